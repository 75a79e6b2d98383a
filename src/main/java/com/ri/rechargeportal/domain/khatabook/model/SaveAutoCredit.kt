package com.ri.rechargeportal.domain.khatabook.model

/** An auto credit rule as the add form submits it. */
data class SaveAutoCredit(
    val userId: String,
    val type: String,
    val minimumBalance: String,
    val time: String,
    val amount: String,
    val upfrontMargin: String,
    val tPin: String
)
