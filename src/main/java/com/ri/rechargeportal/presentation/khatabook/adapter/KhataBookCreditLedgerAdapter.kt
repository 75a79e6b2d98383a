/*
 * Shows credit ledger entries, one row per entry, as date, remark, and credit, debit and balance
 * amounts.
 */
package com.ri.rechargeportal.presentation.khatabook.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.databinding.CreditLedgerItemLayoutBinding
import com.ri.rechargeportal.domain.khatabook.model.CreditLedgerItem

/** Ledger entries in date order, each with the outstanding after it. */
class KhataBookCreditLedgerAdapter : ListAdapter<CreditLedgerItem, KhataBookCreditLedgerAdapter.ViewHolder>(
    object : DiffUtil.ItemCallback<CreditLedgerItem>() {
        /**
         * With no id, rows are matched by full equality, so a changed entry counts as one row
         * removed and another inserted rather than updated in place.
         */
        override fun areItemsTheSame(oldItem: CreditLedgerItem, newItem: CreditLedgerItem) = oldItem == newItem
        /**
         * Same test as above, so any row matched here already has equal content.
         */
        override fun areContentsTheSame(oldItem: CreditLedgerItem, newItem: CreditLedgerItem) = oldItem == newItem
    }) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(CreditLedgerItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        with(holder.binding) {
            tvDate.text = item.date
            tvRemark.text = item.remark
            // The amounts are shown as given, with no sums computed here.
            tvAmounts.text = "Credit ₹${item.credit} · Debit ₹${item.debit} · Balance ₹${item.balance}"
        }
    }

    class ViewHolder(val binding: CreditLedgerItemLayoutBinding) : RecyclerView.ViewHolder(binding.root)
}
