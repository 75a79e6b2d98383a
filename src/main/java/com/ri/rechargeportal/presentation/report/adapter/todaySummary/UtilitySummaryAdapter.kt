/*
 * Turns one nullable UtilityItem into a fixed list of fourteen rows, each a title and a rupee
 * amount, and shows each row as a tinted card in a RecyclerView. The init block submits the list
 * once, so the rows exist before any binding happens. onBindViewHolder then writes the pair into
 * the card and picks its tint from the title text. Because of this, the title strings act as keys
 * that submitSummaryList and onBindViewHolder must share exactly.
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
import com.ri.rechargeportal.domain.report.model.todaySummary.UtilityItem

class UtilitySummaryAdapter(
    utilityItem: UtilityItem?
) : ListAdapter<Pair<String, String>, UtilitySummaryAdapter.ViewHolder>(UtilitySummaryDiffCallback()) {

    init {
        submitSummaryList(utilityItem)
    }

    /**
     * A null item, or any field that is null or not a number, counts as 0.0, so every row still
     * appears. Four rows add two fields together: with success "120.5" and failure "30", Total
     * Recharge becomes 150.5, turns back into the string "150.5", and format yields "₹ 150.50".
     */
    private fun submitSummaryList(utilityItem: UtilityItem?) {
        val success = utilityItem?.success?.toDoubleOrNull() ?: 0.0
        val failure = utilityItem?.failure?.toDoubleOrNull() ?: 0.0
        val margin = utilityItem?.margin?.toDoubleOrNull() ?: 0.0
        val childMargin = utilityItem?.childMargin?.toDoubleOrNull() ?: 0.0
        val marginRefund = utilityItem?.marginRefund?.toDoubleOrNull() ?: 0.0
        val childMarginRefund = utilityItem?.childMarginRefund?.toDoubleOrNull() ?: 0.0

        // The order of this list is the order shown on screen. A title renamed here must be
        // renamed the same way in onBindViewHolder, or that row falls through to the white tint.
        submitList(listOf(
            "Opening Balance" to format(utilityItem?.openingBalance),
            "Closing Balance" to format(utilityItem?.closing),
            "Add Balance" to format(utilityItem?.paymentsIN),
            "Balance Transfer" to format(utilityItem?.paymentsOUT),
            "Total Recharge" to format((success + failure).toString()),
            "Total Refunded" to format(utilityItem?.refunded),
            "Total Margin" to format((margin + childMargin).toString()),
            "Total Margin Refund" to format((marginRefund + childMarginRefund).toString()),
            "Surcharge" to format(utilityItem?.surcharge),
            "Refund Surcharge" to format(utilityItem?.refundSurcharge),
            "TDS" to format(utilityItem?.tds),
            "TDS Refund" to format(utilityItem?.tdsRefund),
            "GST" to format(utilityItem?.gst),
            "GST Refund" to format(utilityItem?.gstRefund)
        ))
    }

    /**
     * Always gives two decimals with the rupee sign: "7" becomes "₹ 7.00", and null or "abc"
     * becomes "₹ 0.00".
     */
    private fun format(value: String?): String {
        val doubleValue = value?.toDoubleOrNull() ?: 0.0
        return "₹ %.2f".format(doubleValue)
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

        // Set background color based on title
        val bgColorRes = when (title) {
            "Total Recharge", "Balance Transfer", "Closing Balance", "Surcharge",
            "Total Margin Refund", "TDS", "GST" -> R.color.Froly

            "Add Balance", "TDS Refund", "GST Refund", "Refund Surcharge",
            "Opening Balance", "Total Margin", "Total Refunded" -> R.color.Tara

            else -> R.color.white
        }

        // Each of the fourteen titles appears in exactly one branch above, seven per color. The
        // chosen color is applied as the card's background tint.
        val color = ContextCompat.getColor(holder.itemView.context, bgColorRes)
        holder.root.backgroundTintList = ColorStateList.valueOf(color)
    }

    /**
     * Looks up the three views once per holder, so binding does no view lookups. The inflated
     * layout must define tvTitle, tvAmount and root.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: AppCompatTextView = view.findViewById(R.id.tvTitle)
        val tvAmount: AppCompatTextView = view.findViewById(R.id.tvAmount)
        val root: MaterialCardView = view.findViewById(R.id.root)
    }
}
