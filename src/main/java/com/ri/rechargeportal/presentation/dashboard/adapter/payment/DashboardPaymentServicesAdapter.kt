/*
 * Shows payment and complaint service entries as icon-and-title tiles in a RecyclerView. Submitted
 * lists are diffed by DashboardPaymentServicesDiffCallback. Each holder inflates
 * ServicesItemLayoutBinding. Binding sets the icon from the item's serviceIcon resource id and the
 * label from serviceTitle, then forwards taps to the caller's callback.
 */
package com.ri.rechargeportal.presentation.dashboard.adapter.payment

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.ri.rechargeportal.data.dashboard.model.PaymentAndComplainServicesItem
import com.ri.rechargeportal.databinding.ServicesItemLayoutBinding

open class DashboardPaymentServicesAdapter(
    private val itemClickCallback: (PaymentAndComplainServicesItem) -> Unit,
    private val context: Context
) :
    ListAdapter<PaymentAndComplainServicesItem, DashboardPaymentServicesAdapter.PaymentViewHolder>(
        DashboardPaymentServicesDiffCallback()
    ) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentViewHolder {
        val binding = ServicesItemLayoutBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return PaymentViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PaymentViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    inner class PaymentViewHolder(private val binding: ServicesItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: PaymentAndComplainServicesItem) {
            binding.ivServiceItemIcon.setImageResource(item.serviceIcon)
            binding.tvServiceItemName.text = item.serviceTitle
            // The listener is set again on every bind. A recycled holder therefore reports the
            // item it shows now, not the item it was created for.
            binding.root.setOnClickListener {
                itemClickCallback(item)
            }
        }
    }
}
