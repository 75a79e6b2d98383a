/*
 * Binds each auto credit rule to a row showing its firm, trigger, amount and upfront margin; the
 * list diff keys rows by id.
 */
package com.ri.rechargeportal.presentation.khatabook.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.databinding.AutoCreditItemLayoutBinding
import com.ri.rechargeportal.domain.khatabook.model.AutoCreditDataItem

/** Auto credit rules; the delete icon passes its rule to [onDeleteClick]. */
class AutoCreditAdapter(private val onDeleteClick: (AutoCreditDataItem) -> Unit) :
    ListAdapter<AutoCreditDataItem, AutoCreditAdapter.ViewHolder>(object : DiffUtil.ItemCallback<AutoCreditDataItem>() {
        /**
         * Rows are matched by id, so an edited rule with the same id updates in place.
         */
        override fun areItemsTheSame(oldItem: AutoCreditDataItem, newItem: AutoCreditDataItem) = oldItem.id == newItem.id
        /**
         * Content is compared with equals, so any changed field rebinds the row.
         */
        override fun areContentsTheSame(oldItem: AutoCreditDataItem, newItem: AutoCreditDataItem) = oldItem == newItem
    }) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(AutoCreditItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        with(holder.binding) {
            tvFirmName.text = item.firmName
            // Only the exact type "Time" shows the time; every other type shows the minimum
            // balance line.
            tvRule.text = if (item.type == "Time") "On Time · ${item.time}" else "Minimum Balance · ₹${item.minimumBalance}"
            tvAmounts.text = "₹${item.amount} · UpFront ${item.upfrontMargin}%"
            // Set on every bind so a recycled row passes its current rule, not the one it showed
            // before.
            ivDelete.setOnClickListener { onDeleteClick(item) }
        }
    }

    class ViewHolder(val binding: AutoCreditItemLayoutBinding) : RecyclerView.ViewHolder(binding.root)
}
