/*
 * Shows one RechargeItem as a fixed list of fourteen title/amount cards in a RecyclerView.
 * Construction runs submitSummaryList, which reads the item's string fields, adds three pairs of
 * them, formats every value as rupees and hands the list to ListAdapter. After that, binding only
 * copies each Pair into a card and colours the card by its title. The row set stays as built
 * unless submitList is called again from outside.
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
import com.ri.rechargeportal.domain.report.model.todaySummary.RechargeItem

class RechargeSummaryAdapter(
    rechargeItem: RechargeItem?
) : ListAdapter<Pair<String, String>, RechargeSummaryAdapter.ViewHolder>(RechargeSummaryDiffCallback()) {

    init {
        submitSummaryList(rechargeItem)
    }

    private fun submitSummaryList(rechargeItem: RechargeItem?) {
        // Every operand falls back to 0.0 when the item or field is null or does not parse. With
        // margin "2.5" and childMargin "1", "Total Margin" is 3.5, which prints as "₹ 3.50".
        val success = rechargeItem?.success?.toDoubleOrNull() ?: 0.0
        val failure = rechargeItem?.failure?.toDoubleOrNull() ?: 0.0
        val marginRefund = rechargeItem?.marginRefund?.toDoubleOrNull() ?: 0.0
        val childMarginRefund = rechargeItem?.childMarginRefund?.toDoubleOrNull() ?: 0.0
        val margin = rechargeItem?.margin?.toDoubleOrNull() ?: 0.0
        val childMargin = rechargeItem?.childMargin?.toDoubleOrNull() ?: 0.0

        // The labels double as keys for the colour choice in onBindViewHolder, so each one must
        // match the strings there exactly.
        val list = listOf(
            "Opening Balance" to format(rechargeItem?.openingBalance),
            "Closing Balance" to format(rechargeItem?.closing),
            "Add Balance" to format(rechargeItem?.paymentsIN),
            "Balance Transfer" to format(rechargeItem?.paymentsOUT),
            "Total Recharge" to format((success + failure).toString()),
            "Total Refunded" to format(rechargeItem?.refunded),
            "Total Margin" to format((margin + childMargin).toString()),
            "Total Margin Refund" to format((marginRefund + childMarginRefund).toString()),
            "Surcharge" to format(rechargeItem?.surcharge),
            "Refund Surcharge" to format(rechargeItem?.refundSurcharge),
            "TDS" to format(rechargeItem?.tds),
            "TDS Refund" to format(rechargeItem?.tdsRefund),
            "GST" to format(rechargeItem?.gst),
            "GST Refund" to format(rechargeItem?.gstRefund)
        )

        submitList(list)
    }

    private fun format(value: String?): String {
        val number = value?.toDoubleOrNull() ?: 0.0
        return "₹ ${String.format("%.2f", number)}"
    }

    /**
     * The three views are looked up once per holder and reused each time the holder is recycled.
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
        // Destructures the Pair into the label shown in tvTitle and the already formatted amount.
        val (title, amount) = item
        holder.tvTitle.text = title
        holder.tvAmount.text = amount
        // Titles in the first group get Froly, titles in the second group get Tara, and any other
        // title gets white.
        val color = when (title) {
            "Closing Balance", "Total Margin Refund","Surcharge","Total Recharge","Balance Transfer","TDS","GST" -> ContextCompat.getColor(
                holder.itemView.context, R.color.Froly
            )
            "Opening Balance","TDS Refund","Refund Surcharge","GST Refund","Total Margin","Total Refunded","Add Balance" -> ContextCompat.getColor(
                holder.itemView.context, R.color.Tara
            )
            else -> ContextCompat.getColor(holder.itemView.context, R.color.white)
        }

        // The tint is set on every bind, so a reused card does not keep the previous row's colour.
        holder.root.backgroundTintList = ColorStateList.valueOf(color)
    }
}
