package com.ri.rechargeportal.domain.dthsale.model

/**
 * Dates are dd-MM-yyyy; userId "ALLUSER" asks for every user under the signed-in one, an empty
 * operatorId for every operator.
 */
data class DTHSaleReportRequest(
    val fromDate: String?,
    val toDate: String?,
    val userId: String?,
    val operatorId: String?,
    val status: String?
)
