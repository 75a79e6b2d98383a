package com.ri.rechargeportal.domain.khatabook.model

/** Amounts are strings as the portal sends them; parse before arithmetic. */
data class KhataBookUsersItem(
    val id: String,
    val firmName: String,
    val mobileNo: String,
    val userType: String,
    val balanceOutstanding: String,
    val balanceOutstandingLimit: String,
    val upfrontMargin: String
)
