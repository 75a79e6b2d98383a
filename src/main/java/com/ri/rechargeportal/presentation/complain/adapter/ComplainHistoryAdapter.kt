/*
 * RecyclerView adapter that binds each complaint into one item layout and lets DiffUtil update the
 * list by complaint id.
 */
package com.ri.rechargeportal.presentation.complain.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.databinding.ComplainHistoryItemLayoutBinding
import com.ri.rechargeportal.domain.transactions.model.ComplainHistoryData

class ComplainHistoryAdapter :
    ListAdapter<ComplainHistoryData, ComplainHistoryAdapter.ComplainViewHolder>(DiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ComplainViewHolder(ComplainHistoryItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ComplainViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.apply {
            tvComplainId.text = "Complaint : #${item.complainId}"
            // Null or empty values fall back to a fixed text: a rechargeId of "" shows "Recharge
            // ID : N/A", and a missing reply shows "Reply : Awaited".
            tvRechargeId.text = "Recharge ID : ${item.rechargeId?.ifEmpty { null } ?: "N/A"}"
            tvMessage.text = item.message
            tvReply.text = "Reply : ${item.reply?.ifEmpty { null } ?: "Awaited"}"
            tvStatus.text = item.status
            tvCreatedDate.text = "Created : ${item.createdDateTime}"
        }
    }

    class ComplainViewHolder(val binding: ComplainHistoryItemLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    object DiffCallback : DiffUtil.ItemCallback<ComplainHistoryData>() {
        /**
         * Rows are matched by complainId, and a matched row is rebound only when the two items are
         * not equal, so a changed reply or status redraws in place.
         */
        override fun areItemsTheSame(oldItem: ComplainHistoryData, newItem: ComplainHistoryData) = oldItem.complainId == newItem.complainId
        override fun areContentsTheSame(oldItem: ComplainHistoryData, newItem: ComplainHistoryData) = oldItem == newItem
    }
}
