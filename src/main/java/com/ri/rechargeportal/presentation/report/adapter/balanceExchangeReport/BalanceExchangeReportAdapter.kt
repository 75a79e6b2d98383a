package com.ri.rechargeportal.presentation.report.adapter.balanceExchangeReport

import android.view.View
import com.ri.rechargeportal.domain.report.model.balanceExchange.BalanceExchangeReportItem
import com.ri.rechargeportal.presentation.report.adapter.ReportRowsAdapter

class BalanceExchangeReportAdapter : ReportRowsAdapter<BalanceExchangeReportItem>() {
    /** Shows the exchange code the way the screen's list names it, such as "Main -> Utility". */
    override fun bind(row: View, item: BalanceExchangeReportItem) = row.texts(
        "Exchange ID : #${item.id}",
        item.exchangeType.replace("Recharge", "Main").replace("_", " -> "),
        "${item.remark}\nBalance : \u20b9${item.balance}", item.amount, item.date
    )
}
