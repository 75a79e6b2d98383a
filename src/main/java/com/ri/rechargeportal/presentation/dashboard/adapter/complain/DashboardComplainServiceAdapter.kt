package com.ri.rechargeportal.presentation.dashboard.adapter.complain

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.data.dashboard.model.PaymentAndComplainServicesItem
import com.ri.rechargeportal.databinding.ServicesItemLayoutBinding
import com.ri.rechargeportal.presentation.dashboard.adapter.payment.DashboardPaymentServicesDiffCallback

class DashboardComplainServiceAdapter(
    private val onClick: (PaymentAndComplainServicesItem) -> Unit,
    private val context: Context
) : ListAdapter<PaymentAndComplainServicesItem, DashboardComplainServiceAdapter.ComplainViewHolder>(
    DashboardPaymentServicesDiffCallback()
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ComplainViewHolder(ServicesItemLayoutBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ComplainViewHolder, position: Int) = holder.bind(getItem(position))

    inner class ComplainViewHolder(private val binding: ServicesItemLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: PaymentAndComplainServicesItem) {
            binding.ivServiceItemIcon.setImageResource(item.serviceIcon)
            binding.tvServiceItemName.text = item.serviceTitle
            binding.root.setOnClickListener { onClick(item) }
        }
    }
}
