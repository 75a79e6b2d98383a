package com.ri.rechargeportal.data.fundRequest.model

import com.squareup.moshi.Json

/**
 * The plain answer of the wallet actions (fund request, bank account, payout, OTP, transfers):
 * status "Success" or "Error" and the message to show.
 */
data class WalletActionResponse(
    @Json(name = "status") val status: String,
    @Json(name = "message") val message: String
)
