/*
 * The admin bank list answer; banks may be null alongside status and message.
 */
package com.ri.rechargeportal.domain.fundRequest.model

data class AdminBanks(
    val status: String,
    val message: String,
    val banks: List<BankItems>?
)
