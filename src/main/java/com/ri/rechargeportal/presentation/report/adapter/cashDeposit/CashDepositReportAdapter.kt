/*
 * Binds cash-deposit rows into the shared report row. The ids, status, details and amount are set
 * first, then the receipt and margin buttons, whose taps go to the listener.
 */
package com.ri.rechargeportal.presentation.report.adapter.cashDeposit

import android.view.View
import com.ri.rechargeportal.R
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.report.model.cashDeposit.CashDepositReportDataItem
import com.ri.rechargeportal.presentation.report.adapter.ReportRowsAdapter

/** The margin button shows only when the user may see margins (SM is "Yes"). */
class CashDepositReportAdapter(
    private val listener: OnTransactionClickListener,
    private val preference: PreferenceHelper
) : ReportRowsAdapter<CashDepositReportDataItem>() {

    override fun bind(row: View, item: CashDepositReportDataItem) {
        // An empty reference shows as "N/A". The balance and amount get the rupee sign.
        row.texts(
            "Deposit ID : #${item.cashDepositID}", item.status,
            "Mobile : ${item.number}\nName : ${item.name}\nA/c : ${item.account}\nRef : ${item.reference.ifEmpty { "N/A" }}\nBalance : \u20b9${item.balance}",
            item.amount, item.date
        )
        // The margin tap passes the row view along, so the listener can toggle that row's panel in
        // place.
        row.receiptAndMargin(preference, { listener.onReceiptButtonClick(item) }, { listener.onMarginClick(item, row) })
    }

    /**
     * Implemented by the screen that shows the cash-deposit report.
     */
    interface OnTransactionClickListener {
        fun onMarginClick(item: CashDepositReportDataItem, view: View)
        fun onReceiptButtonClick(item: CashDepositReportDataItem)
    }
}
