/*
 * Binds margin-report rows: the operator, number and earned margin go into the details. These rows
 * have no buttons, so all of them stay hidden.
 */
package com.ri.rechargeportal.presentation.report.adapter.marginReport

import android.view.View
import com.ri.rechargeportal.domain.report.model.marginReport.MarginReportItem
import com.ri.rechargeportal.presentation.report.adapter.ReportRowsAdapter

class MarginReportsAdapter : ReportRowsAdapter<MarginReportItem>() {
    override fun bind(row: View, item: MarginReportItem) = row.texts(
        "Recharge ID : #${item.id}", item.status,
        "Operator : ${item.operatorName}\nMobile : ${item.number}\nMargin : \u20b9${item.margin}", item.amount, item.date
    )
}
