/*
 * Moshi model of the complaint history answer; JSON keys are short (cid, rid, msg, cs, cd) and
 * every field is nullable, so a missing key decodes to null instead of failing.
 */
package com.ri.rechargeportal.data.transactions.model

import com.squareup.moshi.Json

data class ComplainHistoryResponse(
    @Json(name = "status") val status: String?,
    @Json(name = "message") val message: String?,
    @Json(name = "data") val data: List<ComplainItemResponse>?
)

data class ComplainItemResponse(
    @Json(name = "cid") val complainId: String?,
    @Json(name = "rid") val rechargeId: String?,
    @Json(name = "msg") val message: String?,
    @Json(name = "cs") val status: String?,
    @Json(name = "reply") val reply: String?,
    @Json(name = "cd") val createdDateTime: String?
)
