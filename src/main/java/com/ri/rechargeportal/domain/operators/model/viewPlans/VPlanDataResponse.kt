/*
 * One plan in a ViewPlansDetail; amount is required and the other fields are nullable.
 */
package com.ri.rechargeportal.domain.operators.model.viewPlans

data class VPlanDataResponse(
    val amount: String,
    val description: String?,
    val validity: String?
)
