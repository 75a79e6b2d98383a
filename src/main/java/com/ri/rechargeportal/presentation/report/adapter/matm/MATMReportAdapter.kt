/*
 * Binds mATM rows into the shared report row. The number, name, account, reference and balance go
 * into the details, and the receipt and margin taps go to the listener.
 */
package com.ri.rechargeportal.presentation.report.adapter.matm

import android.view.View
import com.ri.rechargeportal.R
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.report.model.matm.MATMReportDataItem
import com.ri.rechargeportal.presentation.report.adapter.ReportRowsAdapter

/** The margin button shows only when the user may see margins (SM is "Yes"). */
class MATMReportAdapter(
    private val listener: OnTransactionClickListener,
    private val preference: PreferenceHelper
) : ReportRowsAdapter<MATMReportDataItem>() {

    override fun bind(row: View, item: MATMReportDataItem) {
        row.texts(
            "MATM ID : #${item.matmID}", item.status,
            "Mobile : ${item.number}\nName : ${item.name}\nA/c : ${item.account}\nRef : ${item.reference.ifEmpty { "N/A" }}\nBalance : \u20b9${item.balance}",
            item.amount, item.date
        )
        // Margin taps carry the row view so its panel can be toggled in place.
        row.receiptAndMargin(preference, { listener.onReceiptClick(item) }, { listener.onMarginClick(item, row) })
    }

    /**
     * Implemented by the screen showing this report.
     */
    interface OnTransactionClickListener {
        fun onMarginClick(item: MATMReportDataItem, view: View)
        fun onReceiptClick(item: MATMReportDataItem)
    }
}
