/*
 * One credit history answer; list defaults to empty when not given.
 */
package com.ri.rechargeportal.domain.khatabook.model

data class CreditHistory(
    val status: String,
    val message: String,
    val list: List<CreditHistoryItem> = emptyList()
)
