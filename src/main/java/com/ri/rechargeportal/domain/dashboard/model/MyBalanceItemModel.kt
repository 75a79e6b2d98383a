package com.ri.rechargeportal.domain.dashboard.model

import androidx.annotation.DrawableRes

/**
 * One balance of the dashboard's balance views: its icon, label and amount as shown.
 */
data class MyBalanceItemModel(
    @DrawableRes val resource: Int,
    val label: String,
    val amount: String?
)
