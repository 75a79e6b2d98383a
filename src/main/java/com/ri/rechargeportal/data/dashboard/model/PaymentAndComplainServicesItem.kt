package com.ri.rechargeportal.data.dashboard.model

import androidx.annotation.DrawableRes

/**
 * A dashboard tile of the payment or complaint block; the title is what the dashboard routes on.
 */
data class PaymentAndComplainServicesItem(
    @DrawableRes val serviceIcon: Int,
    val serviceTitle: String
)
