package com.ri.rechargeportal.domain.recharge.model

/**
 * One label and value row of a recharge's details.
 */
data class DetailsData(
    val tvKey: String,
    val tvValue: String?
)
