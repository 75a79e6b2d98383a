package com.ri.rechargeportal.presentation.dashboard.adapter.other

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.databinding.ServicesItemLayoutBinding
import com.ri.rechargeportal.presentation.dashboard.adapter.recharge_bill.RechargeDiffUtil

/**
 * Other services (PAN card, Google Play, DTH sale): shown by value, routed by key.
 */
class OtherServicesAdapter(
    private val onClick: (Map<String, Any?>) -> Unit,
    private val context: Context
) : ListAdapter<Map<String, Any?>, OtherServicesAdapter.OtherViewHolder>(RechargeDiffUtil()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        OtherViewHolder(ServicesItemLayoutBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: OtherViewHolder, position: Int) = holder.bind(getItem(position))

    inner class OtherViewHolder(private val binding: ServicesItemLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: Map<String, Any?>) {
            binding.tvServiceItemName.text = item["value"]?.toString() ?: "N/A"
            binding.ivServiceItemIcon.setImageResource(android.R.drawable.ic_menu_more)
            binding.root.setOnClickListener { onClick(item) }
        }
    }
}
