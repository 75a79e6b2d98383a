/*
 * Moshi model holding the id a transaction reply returns, possibly absent.
 */
package com.ri.rechargeportal.data.banking.model

import com.squareup.moshi.Json

data class TransactionIdResponse(
    @Json(name = "id") val id: String?
)
