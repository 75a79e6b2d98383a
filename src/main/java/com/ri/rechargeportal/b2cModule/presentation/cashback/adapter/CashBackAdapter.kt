/*
 * Lists cashback entries through ListAdapter, which diffs each submitted list. Entries with the
 * same id count as the same row, and a row is redrawn only when the whole item differs by equals.
 * Each bound row shows its transaction id, date and rupee amount, and hands its item to the click
 * callback given at construction.
 */
package com.ri.rechargeportal.b2cModule.presentation.cashback.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.databinding.CashbackItemLayoutBinding
import com.ri.rechargeportal.domain.refer.model.CashBackItem

class CashBackAdapter(private val onClick: (CashBackItem) -> Unit) :
    ListAdapter<CashBackItem, CashBackAdapter.CashBackViewHolder>(object : DiffUtil.ItemCallback<CashBackItem>() {
        override fun areItemsTheSame(oldItem: CashBackItem, newItem: CashBackItem) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: CashBackItem, newItem: CashBackItem) = oldItem == newItem
    }) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CashBackViewHolder(CashbackItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: CashBackViewHolder, position: Int) = holder.bind(getItem(position))

    inner class CashBackViewHolder(private val binding: CashbackItemLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: CashBackItem) {
            binding.tvTransactionId.text = item.transactionId
            binding.tvDate.text = item.date
            // A null amount shows as the rupee sign alone.
            binding.tvAmount.text = "₹${item.amount.orEmpty()}"
            binding.root.setOnClickListener { onClick(item) }
        }
    }
}
