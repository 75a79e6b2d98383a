package com.ri.rechargeportal.domain.operators.model.viewPlans

/**
 * Plans grouped by category key ("Data", "Talktime", ...), in the server's order.
 */
data class ViewPlans(
    val status: String?,
    val message: String?,
    val plansDetails: List<ViewPlansDetail>?
)

data class ViewPlansDetail(
    val key: String,
    val plans: List<VPlanDataResponse>
)
