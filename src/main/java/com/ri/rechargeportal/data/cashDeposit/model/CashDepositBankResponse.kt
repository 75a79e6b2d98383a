/*
 * Moshi model of one cash deposit bank's optional id and name.
 */
package com.ri.rechargeportal.data.cashDeposit.model

import com.squareup.moshi.Json

data class CashDepositBankResponse(
    @Json(name = "id") val id: String?,
    @Json(name = "name") val name: String?
)
