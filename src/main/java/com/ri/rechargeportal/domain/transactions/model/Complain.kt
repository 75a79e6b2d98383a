/*
 * Results of filing a complaint and of reading complaint history; only complainId is non-null, so
 * history rows need a fallback for every other field.
 */
package com.ri.rechargeportal.domain.transactions.model

data class Complain(
    val status: String?,
    val message: String?
)

data class ComplainHistoryData(
    val complainId: String,
    val rechargeId: String?,
    val message: String?,
    val status: String?,
    val reply: String?,
    val createdDateTime: String?
)

data class ComplainHistory(
    val status: String?,
    val message: String?,
    val complains: List<ComplainHistoryData>?
)
