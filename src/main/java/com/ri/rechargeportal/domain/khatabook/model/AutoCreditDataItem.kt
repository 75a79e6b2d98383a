package com.ri.rechargeportal.domain.khatabook.model

/** type is "Time" (credit at time) or "Balance" (credit when the balance falls below minimumBalance). */
data class AutoCreditDataItem(
    val id: String,
    val userId: String,
    val firmName: String,
    val type: String,
    val minimumBalance: String,
    val time: String,
    val amount: String,
    val upfrontMargin: String
)
