/*
 * Pairs a nullable key with its non-null list of PlanDataResponse plans.
 */
package com.ri.rechargeportal.domain.operators.model.roffer

data class ROfferDetailResponse(
    val key : String?,
    val plans : List<PlanDataResponse>
)
