/*
 * Binds payout rows: the payee's name, account, reference (or "N/A" when empty) and balance go
 * into the details. No buttons are shown.
 */
package com.ri.rechargeportal.presentation.report.adapter.payout

import android.view.View
import com.ri.rechargeportal.domain.report.model.payout.PayoutReportItem
import com.ri.rechargeportal.presentation.report.adapter.ReportRowsAdapter

class PayoutReportAdapter : ReportRowsAdapter<PayoutReportItem>() {
    override fun bind(row: View, item: PayoutReportItem) = row.texts(
        "Payout ID : #${item.id}", item.status,
        "${item.name}\nA/c : ${item.account}\nRef : ${item.reference.ifEmpty { "N/A" }}\nBalance : \u20b9${item.balance}",
        item.amount, item.date
    )
}
