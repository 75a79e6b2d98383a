/*
 * KYC rows carry no amount: "0" fills the amount slot and that view is then hidden.
 */
package com.ri.rechargeportal.presentation.report.adapter.dmt

import android.view.View
import com.ri.rechargeportal.domain.report.model.dmt.DMTKYCReportDataItem
import com.ri.rechargeportal.presentation.report.adapter.ReportRowsAdapter

class DMTKYCReportAdapter : ReportRowsAdapter<DMTKYCReportDataItem>() {
    override fun bind(row: View, item: DMTKYCReportDataItem) {
        row.texts("KYC ID : #${item.id}", item.status, "Sender : ${item.senderName}\nMobile : ${item.senderNumber}\nType : ${item.type}", "0", item.date)
        // Hidden after texts() runs, so the placeholder amount is never visible.
        row.findViewById<View>(com.ri.rechargeportal.R.id.tvAmount).visibility = View.GONE
    }
}
