/*
 * Shows recharge and bill-payment services as tiles, where each item is a loosely typed map and
 * only its "value" entry drives the display. Lists are diffed by RechargeDiffUtil. Binding writes
 * the value as the label, derives a lookup key from it to pick an icon, and passes the whole map
 * back on tap.
 */
package com.ri.rechargeportal.presentation.dashboard.adapter.recharge_bill

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ServicesItemLayoutBinding
import com.ri.rechargeportal.utils.Constants

class RechargeAndBillPaymentAdapter(
    private val onItemClick: (Map<String, Any?>) -> Unit,
    private val context: Context
) : ListAdapter<Map<String, Any?>, RechargeAndBillPaymentAdapter.RechargeViewHolder>(RechargeDiffUtil()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RechargeViewHolder {
        val binding = ServicesItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RechargeViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RechargeViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    inner class RechargeViewHolder(private val binding: ServicesItemLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: Map<String, Any?>) {
            val valueStr = item["value"]?.toString() ?: "N/A"
            binding.tvServiceItemName.text = valueStr
            // The key is the label lowercased with plain spaces removed, e.g. "Mobile Recharge"
            // becomes "mobilerecharge"; a missing value gives "N/A", then "n/a".
            val normalizedKey = valueStr.lowercase()
                .replace(" ","")

            // Any key absent from SERVICES_ICONS falls back to the app logo.
            val iconRes = Constants.SERVICES_ICONS[normalizedKey] ?: R.drawable.logo
            binding.ivServiceItemIcon.setImageResource(iconRes)

            binding.root.setOnClickListener {
                onItemClick(item)
            }
        }
    }
}
