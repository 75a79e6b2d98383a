package com.ri.rechargeportal.presentation.dashboard.adapter.recharge_bill

import androidx.recyclerview.widget.DiffUtil

/**
 * Service entries are {key, value} maps: the key names the service, the whole map its content.
 */
class RechargeDiffUtil : DiffUtil.ItemCallback<Map<String, Any?>>() {
    override fun areItemsTheSame(oldItem: Map<String, Any?>, newItem: Map<String, Any?>) = oldItem["key"] == newItem["key"]
    override fun areContentsTheSame(oldItem: Map<String, Any?>, newItem: Map<String, Any?>) = oldItem == newItem
}
