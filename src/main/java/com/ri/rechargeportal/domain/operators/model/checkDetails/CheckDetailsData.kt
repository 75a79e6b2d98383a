/*
 * Holds DTH account details such as name, balance, plan and next recharge date, together with the
 * status response that wraps them.
 */
package com.ri.rechargeportal.domain.operators.model.checkDetails

data class CheckDetailsData(
    val name: String?,
    val balance: String?,
    val plan: String?,
    val monthlyRecharge: String?,
    val nextRechargeDate: String?
)

data class CheckDetails(
    val status: String?,
    val message: String?,
    val data: CheckDetailsData?
)
