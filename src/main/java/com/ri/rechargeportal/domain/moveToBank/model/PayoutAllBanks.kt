/*
 * The payout bank list answer; banks may be null alongside status and message.
 */
package com.ri.rechargeportal.domain.moveToBank.model

data class PayoutAllBanks(
    val status: String,
    val message: String,
    val banks: List<PayoutAllBanksDataItem>?
)
