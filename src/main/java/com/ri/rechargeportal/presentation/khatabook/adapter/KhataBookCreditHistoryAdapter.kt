/*
 * Renders entries from a plain list that submitList replaces whole, plus one optional footer row
 * at the end driven by showLoadingFooter. The view type depends only on position: every index
 * below items.size is an entry, and the one after is the footer.
 */
package com.ri.rechargeportal.presentation.khatabook.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.databinding.CreditHistoryItemLayoutBinding
import com.ri.rechargeportal.databinding.ItemLoadingFooterBinding
import com.ri.rechargeportal.domain.khatabook.model.CreditHistoryItem

/** Credit history entries, with a spinner row after them while the next page loads. */
class KhataBookCreditHistoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<CreditHistoryItem> = emptyList()
    private var loadingFooter = false

    fun submitList(list: List<CreditHistoryItem>) {
        items = list
        // Redraws every row, since no diff is made between the old and new list.
        notifyDataSetChanged()
    }

    fun showLoadingFooter(show: Boolean) {
        // Skips repeated calls so the footer is never inserted or removed twice.
        if (show == loadingFooter) return
        loadingFooter = show
        // The footer sits right after the entries: with 20 entries it is inserted at, and removed
        // from, position 20.
        if (show) notifyItemInserted(items.size) else notifyItemRemoved(items.size)
    }

    override fun getItemCount() = items.size + if (loadingFooter) 1 else 0

    override fun getItemViewType(position: Int) = if (position < items.size) ENTRY else FOOTER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == ENTRY) EntryHolder(CreditHistoryItemLayoutBinding.inflate(inflater, parent, false))
        else object : RecyclerView.ViewHolder(ItemLoadingFooterBinding.inflate(inflater, parent, false).root) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer row has nothing to bind.
        if (holder !is EntryHolder) return
        val item = items[position]
        with(holder.binding) {
            tvFirmName.text = item.firmName
            tvDate.text = item.date
            // "Loan" is the credit given; "Repayment" what came back.
            tvDetails.text = "${if (item.paymentMode == "Loan") "On Credit" else "Repayment"} · ${item.entryType} · ${item.balanceType}"
            // Values are shown as given, with no formatting or arithmetic here.
            tvAmounts.text = "₹${item.amount} + ₹${item.upfrontAmount} = ₹${item.totalAmount} · Outstanding ₹${item.outstanding}"
            tvRemark.text = item.remark
        }
    }

    class EntryHolder(val binding: CreditHistoryItemLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    private companion object {
        const val ENTRY = 0
        const val FOOTER = 1
    }
}
