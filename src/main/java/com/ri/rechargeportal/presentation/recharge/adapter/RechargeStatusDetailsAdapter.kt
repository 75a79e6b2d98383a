/*
 * A ListAdapter for the label and value rows of a recharge. Each submitted list is diffed against
 * the last one through DiffCallback, and each row binds the key and value of one DetailsData.
 */
package com.ri.rechargeportal.presentation.recharge.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.databinding.KeyValueItemLayoutBinding
import com.ri.rechargeportal.domain.recharge.model.DetailsData

/**
 * The label and value rows of a recharge's status or receipt.
 */
class RechargeStatusDetailsAdapter :
    ListAdapter<DetailsData, RechargeStatusDetailsAdapter.DetailsViewHolder>(DiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        DetailsViewHolder(KeyValueItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: DetailsViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.tvKey.text = item.tvKey
        holder.binding.tvValue.text = item.tvValue
    }

    class DetailsViewHolder(val binding: KeyValueItemLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    object DiffCallback : DiffUtil.ItemCallback<DetailsData>() {
        /**
         * Rows are matched by label, so a changed value under the same label updates that row in
         * place instead of replacing it.
         */
        override fun areItemsTheSame(oldItem: DetailsData, newItem: DetailsData) = oldItem.tvKey == newItem.tvKey
        /**
         * DetailsData's equals decides whether a matched row needs rebinding.
         */
        override fun areContentsTheSame(oldItem: DetailsData, newItem: DetailsData) = oldItem == newItem
    }
}
