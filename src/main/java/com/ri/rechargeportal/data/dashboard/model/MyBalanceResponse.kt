package com.ri.rechargeportal.data.dashboard.model

import com.squareup.moshi.Json

data class MyBalanceResponse(
    @Json(name = "status") val status: String,
    @Json(name = "message") val message: String,
    @Json(name = "data") val data: MyBalanceDataResponse?
)

/**
 * ob (outstanding) is sent only to users who buy on credit.
 */
data class MyBalanceDataResponse(
    @Json(name = "mb") val mainBal: String?,
    @Json(name = "ub") val utilityBal: String?,
    @Json(name = "ab") val aepsBal: String?,
    @Json(name = "ob") val outstandingBal: String?
)
