/*
 * Binds payment rows, with the entry type standing in the status slot. Only credit entries get a
 * reverse button.
 */
package com.ri.rechargeportal.presentation.report.adapter.paymentReport

import android.view.View
import com.ri.rechargeportal.R
import com.ri.rechargeportal.domain.report.model.paymentReport.PaymentReportsDataItem
import com.ri.rechargeportal.presentation.report.adapter.ReportRowsAdapter

/** A credited payment can be reversed: its button hands the row to [onReverseClick]. */
class PaymentReportsAdapter(
    private val onReverseClick: (PaymentReportsDataItem) -> Unit
) : ReportRowsAdapter<PaymentReportsDataItem>() {

    override fun bind(row: View, item: PaymentReportsDataItem) {
        row.texts(
            "Payment ID : #${item.id}", item.entryType,
            "${item.firmName}\nMode : ${item.mode}\nUpFront : \u20b9${item.upfrontAmount}\nTotal : \u20b9${item.totalAmount}\n${item.remark}",
            item.amount, item.date
        )
        // The match is exact and case-sensitive: only "Credit" shows the button.
        if (item.entryType == "Credit") {
            row.findViewById<View>(R.id.btnReverse).apply {
                visibility = View.VISIBLE
                setOnClickListener { onReverseClick(item) }
            }
        } else {
            // Removing the click listener too means a recycled row that last showed a credit
            // cannot fire a reverse for this entry.
            row.findViewById<View>(R.id.btnReverse).apply {
                visibility = View.GONE
                setOnClickListener(null)
            }
        }
    }
}
