/*
 * Diffs payment and complaint service items. Two items with the same serviceTitle count as the
 * same row, and any other difference under equals rebinds that row in place.
 */
package com.ri.rechargeportal.presentation.dashboard.adapter.payment

import androidx.recyclerview.widget.DiffUtil
import com.ri.rechargeportal.data.dashboard.model.PaymentAndComplainServicesItem

class DashboardPaymentServicesDiffCallback : DiffUtil.ItemCallback<PaymentAndComplainServicesItem>() {
    override fun areItemsTheSame(oldItem: PaymentAndComplainServicesItem, newItem: PaymentAndComplainServicesItem) =
        oldItem.serviceTitle == newItem.serviceTitle

    override fun areContentsTheSame(oldItem: PaymentAndComplainServicesItem, newItem: PaymentAndComplainServicesItem) =
        oldItem == newItem
}
