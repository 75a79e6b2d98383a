/*
 * One DTH plan with an integer amount, and the response that carries a nullable list of plans.
 */
package com.ri.rechargeportal.domain.operators.model.dthPlans

data class DTHPlansData(
    val name: String?,
    val amount: Int,
    val description: String?,
    val validity: String?
)

data class DTHPlans(
    val status: String?,
    val message: String?,
    val dthPlans: List<DTHPlansData>?
)
