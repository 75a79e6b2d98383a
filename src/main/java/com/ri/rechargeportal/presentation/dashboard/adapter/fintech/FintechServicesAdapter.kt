/*
 * A generic list of service maps that subclasses reuse with their own icon. Rows are diffed by
 * RechargeDiffUtil on the "key" entry. Each row shows the map's "value" entry beside one icon
 * shared by all rows, and passes the whole map to onClick.
 */
package com.ri.rechargeportal.presentation.dashboard.adapter.fintech

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.databinding.ServicesItemLayoutBinding
import com.ri.rechargeportal.presentation.dashboard.adapter.recharge_bill.RechargeDiffUtil

/**
 * Banking services (AEPS, money transfer, micro ATM, cash deposit): the map's value is shown with
 * [icon] and the whole map goes to [onClick], which routes on its key.
 */
open class FintechServicesAdapter(
    private val onClick: (Map<String, Any?>) -> Unit,
    @DrawableRes private val icon: Int = android.R.drawable.ic_menu_manage
) :
    ListAdapter<Map<String, Any?>, FintechServicesAdapter.FintechViewHolder>(RechargeDiffUtil()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FintechViewHolder(ServicesItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: FintechViewHolder, position: Int) = holder.bind(getItem(position))

    inner class FintechViewHolder(private val binding: ServicesItemLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: Map<String, Any?>) {
            // A missing or null "value" shows "N/A". Other types are shown through toString, so an
            // Int 5 shows "5".
            binding.tvServiceItemName.text = item["value"]?.toString() ?: "N/A"
            // Every row gets the same icon, chosen once through the constructor.
            binding.ivServiceItemIcon.setImageResource(icon)
            // The whole map is passed, so the handler can read any entry, not just the key.
            binding.root.setOnClickListener { onClick(item) }
        }
    }
}
