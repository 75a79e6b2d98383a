/*
 * Binds money-transfer rows into the shared report row. The sender number, name, account,
 * reference and balance go into the details, and the receipt and margin taps go to the listener.
 */
package com.ri.rechargeportal.presentation.report.adapter.dmt

import android.view.View
import com.ri.rechargeportal.R
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.report.model.dmt.DMTReportDataItem
import com.ri.rechargeportal.presentation.report.adapter.ReportRowsAdapter

/** The margin button shows only when the user may see margins (SM is "Yes"). */
class DMTReportAdapter(
    private val listener: OnTransactionClickListener,
    private val preference: PreferenceHelper
) : ReportRowsAdapter<DMTReportDataItem>() {

    override fun bind(row: View, item: DMTReportDataItem) {
        row.texts(
            "DMT ID : #${item.dmtID}", item.status,
            "Sender : ${item.number}\nName : ${item.name}\nA/c : ${item.account}\nRef : ${item.reference.ifEmpty { "N/A" }}\nBalance : \u20b9${item.balance}",
            item.amount, item.date
        )
        // The row view is passed with margin taps so the listener can toggle that row's margin
        // panel.
        row.receiptAndMargin(preference, { listener.onReceiptClick(item) }, { listener.onMarginClick(item, row) })
    }

    /**
     * Implemented by the screen showing this report.
     */
    interface OnTransactionClickListener {
        fun onMarginClick(item: DMTReportDataItem, view: View)
        fun onReceiptClick(item: DMTReportDataItem)
    }
}
