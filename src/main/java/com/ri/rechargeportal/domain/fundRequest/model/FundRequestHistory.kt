package com.ri.rechargeportal.domain.fundRequest.model

/**
 * One page of the history; an empty or short page means there is no more.
 */
data class FundRequestHistory(
    val status: String,
    val message: String,
    val requests: List<FundRequestHistoryData>?
)
