/*
 * Turns one AEPSItem of today's totals into fourteen label-and-amount rows and shows them as
 * tinted cards in a RecyclerView. The constructor builds the whole list once and submits it to the
 * ListAdapter, so the rows change only if submitList is called again from outside. Each row is a
 * Pair of a label and a formatted rupee string. onBindViewHolder fills a card from that Pair and
 * picks the card's tint from the label text alone.
 */
package com.ri.rechargeportal.presentation.report.adapter.todaySummary

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.ri.rechargeportal.R
import com.ri.rechargeportal.domain.report.model.todaySummary.AEPSItem

class AEPSSummaryAdapter(
    aepsItem: AEPSItem?
) : ListAdapter<Pair<String, String>, AEPSSummaryAdapter.ViewHolder>(AEPSSummaryDiffCallback()) {

    init {
        submitSummaryList(aepsItem)
    }

    private fun submitSummaryList(aepsItem: AEPSItem?) {
        // Each raw field is a string. A null item, a null field or text that is not a number all
        // count as 0.0, so the sums below never throw. For example, success "120.5" and failure
        // "30" give 150.5, which shows as "₹ 150.50".
        val success = aepsItem?.success?.toDoubleOrNull() ?: 0.0
        val failure = aepsItem?.failure?.toDoubleOrNull() ?: 0.0
        val marginRefund = aepsItem?.marginRefund?.toDoubleOrNull() ?: 0.0
        val childMarginRefund = aepsItem?.childMarginRefund?.toDoubleOrNull() ?: 0.0
        val margin = aepsItem?.margin?.toDoubleOrNull() ?: 0.0
        val childMargin = aepsItem?.childMargin?.toDoubleOrNull() ?: 0.0

        // The order of rows here is the order shown on screen. The three totals are added as
        // doubles and turned back into strings only so they go through format like the raw fields.
        val list = listOf(
            "Opening Balance" to format(aepsItem?.openingBalance),
            "Closing Balance" to format(aepsItem?.closing),
            "Add Balance" to format(aepsItem?.paymentsIN),
            "Balance Transfer" to format(aepsItem?.paymentsOUT),
            "Total Recharge" to format((success + failure).toString()),
            "Total Refunded" to format(aepsItem?.refunded),
            "Total Margin" to format((margin + childMargin).toString()),
            "Total Margin Refund" to format((marginRefund + childMarginRefund).toString()),
            "Surcharge" to format(aepsItem?.surcharge),
            "Refund Surcharge" to format(aepsItem?.refundSurcharge),
            "TDS" to format(aepsItem?.tds),
            "TDS Refund" to format(aepsItem?.tdsRefund),
            "GST" to format(aepsItem?.gst),
            "GST Refund" to format(aepsItem?.gstRefund)
        )

        submitList(list)
    }

    /**
     * Parses the string again and prints two decimals with the default locale. A null, blank or
     * non-numeric value therefore shows as "₹ 0.00", and the decimal separator follows the device
     * locale.
     */
    private fun format(value: String?): String {
        val number = value?.toDoubleOrNull() ?: 0.0
        return "₹ ${String.format("%.2f", number)}"
    }

    /**
     * Looks up the three views once, when the holder is created, so each bind only sets text and
     * tint.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: AppCompatTextView = view.findViewById(R.id.tvTitle)
        val tvAmount: AppCompatTextView = view.findViewById(R.id.tvAmount)
        val root: MaterialCardView = view.findViewById(R.id.root)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.today_summary_report_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        val (title, amount) = item
        holder.tvTitle.text = title
        holder.tvAmount.text = amount
        // The tint is chosen by exact match on the title strings built in submitSummaryList. If a
        // label there is renamed and not changed here too, that row falls to the white branch.
        val color = when (title) {
            "Closing Balance", "Total Margin Refund","Surcharge","Total Recharge","Balance Transfer","TDS","GST" -> ContextCompat.getColor(
                holder.itemView.context, R.color.Froly
            )
            "Opening Balance","TDS Refund","Refund Surcharge","GST Refund","Total Margin","Total Refunded","Add Balance" -> ContextCompat.getColor(
                holder.itemView.context, R.color.Tara
            )
            else -> ContextCompat.getColor(holder.itemView.context, R.color.white)
        }

        // The tint is set on every bind because a recycled holder still carries the previous row's
        // tint.
        holder.root.backgroundTintList = ColorStateList.valueOf(color)
    }
}
