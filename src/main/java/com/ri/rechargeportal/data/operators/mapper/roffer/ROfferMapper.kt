/*
 * Converts an ROfferResponse from the data layer into domain ROffers by walking the nesting from
 * the top down. The status and message are copied, each detail keeps its key, and each plan is cut
 * down to amount, description and validity. No state is held, so one instance can be reused.
 */
package com.ri.rechargeportal.data.operators.mapper.roffer

import com.ri.rechargeportal.data.operators.model.roffer.Plan
import com.ri.rechargeportal.data.operators.model.roffer.ROfferDetail
import com.ri.rechargeportal.data.operators.model.roffer.ROfferResponse
import com.ri.rechargeportal.domain.operators.model.roffer.PlanDataResponse
import com.ri.rechargeportal.domain.operators.model.roffer.ROfferDetailResponse
import com.ri.rechargeportal.domain.operators.model.roffer.ROffers

class ROfferMapper {

    fun map(response: ROfferResponse): ROffers {
        val responseCode = response.status
        val message = response.message
        // Order is kept, and an empty detail list gives an empty list rather than null.
        val details = response.data.rOfferDetails.map { mapROfferDetail(it) }
        return ROffers(responseCode, message, details)
    }

    private fun mapROfferDetail(detail: ROfferDetail): ROfferDetailResponse {
        val key = detail.key
        // A detail with no plans maps to one with an empty plan list.
        val plans = detail.plans.map { mapPlan(it) }
        return ROfferDetailResponse(key = key, plans = plans)
    }

    private fun mapPlan(plan: Plan): PlanDataResponse {
        return PlanDataResponse(
            amount = plan.amount,
            description = plan.description,
            validity = plan.validity
        )
    }
}
