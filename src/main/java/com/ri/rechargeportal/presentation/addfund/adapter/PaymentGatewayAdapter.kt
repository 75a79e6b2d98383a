package com.ri.rechargeportal.presentation.addfund.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.databinding.SelectItemLayoutBinding
import com.ri.rechargeportal.domain.addfund.model.GatewaySettings

/** The payment gateways the server allows, by name; a tap picks one. */
class PaymentGatewayAdapter(
    private val onItemClick: (GatewaySettings) -> Unit
) : ListAdapter<GatewaySettings, PaymentGatewayAdapter.ViewHolder>(DiffCallback) {

    inner class ViewHolder(val binding: SelectItemLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(SelectItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.tvItemTitle.text = item.data.details?.name ?: item.message
        holder.binding.root.setOnClickListener { onItemClick(item) }
    }

    companion object DiffCallback : DiffUtil.ItemCallback<GatewaySettings>() {
        override fun areItemsTheSame(oldItem: GatewaySettings, newItem: GatewaySettings) =
            oldItem.data.details?.value == newItem.data.details?.value
        override fun areContentsTheSame(oldItem: GatewaySettings, newItem: GatewaySettings) = oldItem == newItem
    }
}
