package com.ri.rechargeportal.data.report.model

import com.squareup.moshi.Json

/** A recorded transaction as the recharge, DMT, MATM, cash deposit, payout and margin reports list it. */
data class TransactionReportItemResponse(
    @Json(name = "id") val id: String,
    @Json(name = "ut") val userType: String?,
    @Json(name = "fn") val firmName: String?,
    @Json(name = "num") val number: String?,
    @Json(name = "name") val name: String?,
    @Json(name = "acc") val account: String?,
    @Json(name = "type") val type: String?,
    @Json(name = "opn") val operatorName: String?,
    @Json(name = "ref") val operatorRef: String?,
    @Json(name = "amt") val amount: String?,
    @Json(name = "st") val status: String?,
    @Json(name = "cd") val created: String?,
    @Json(name = "ud") val updated: String?,
    @Json(name = "bal") val balance: String?,
    @Json(name = "cb") val cashback: String?,
    @Json(name = "cmp") val makeComplain: String?,
    @Json(name = "rm") val retailerMargin: String?,
    @Json(name = "dm") val distributorMargin: String?,
    @Json(name = "mdm") val masterDistributorMargin: String?,
    @Json(name = "am") val apiMargin: String?,
    @Json(name = "p1n") val parentName1: String?,
    @Json(name = "p1t") val parentType1: String?,
    @Json(name = "p2n") val parentName2: String?,
    @Json(name = "p2t") val parentType2: String?
)
