/*
 * One plan entry with amount, description and validity, all nullable strings.
 */
package com.ri.rechargeportal.domain.operators.model.roffer

data class PlanDataResponse(
    val amount: String?,
    val description: String?,
    val validity: String?
)
