/*
 * One payout bank, with just its id and name.
 */
package com.ri.rechargeportal.domain.moveToBank.model

data class PayoutAllBanksDataItem(
    val id: String?,
    val bankName: String?
)
