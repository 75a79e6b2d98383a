package com.ri.rechargeportal.domain.recharge.model

/**
 * rechargeStatus is "Pending", "Success" or "Failure"; serviceType is the recharge type key.
 */
data class RechargeDetails(
    val status: String?,
    val message: String?,
    val rechargeStatus: String?,
    val serviceType: String?,
    val cashback: String?,
    val details: List<DetailsData>?
)
