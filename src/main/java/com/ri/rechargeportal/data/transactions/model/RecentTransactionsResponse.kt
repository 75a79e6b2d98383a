/*
 * Moshi models for the recent-transactions reply: an envelope of status and message around a list
 * of transactions, each read from short JSON keys.
 */
package com.ri.rechargeportal.data.transactions.model

import com.squareup.moshi.Json

/**
 * Every field is nullable, so a key absent from the reply decodes as null.
 */
data class RecentTransactionsResponse(
    @Json(name = "status") val status: String?,
    @Json(name = "message") val message: String?,
    @Json(name = "data") val data: List<RecentTransactionResponse>?
)

/**
 * Amounts, balance, cashback and dates stay strings as sent; this item's status comes from the rs
 * key, not from the envelope's status.
 */
data class RecentTransactionResponse(
    @Json(name = "rid") val rechargeId: String?,
    @Json(name = "on") val operatorName: String?,
    @Json(name = "logo") val operatorLogo: String?,
    @Json(name = "st") val serviceType: String?,
    @Json(name = "mobile") val number: String?,
    @Json(name = "opid") val operatorId: String?,
    @Json(name = "cb") val cashback: String?,
    @Json(name = "cd") val createdDateTime: String?,
    @Json(name = "ud") val updatedDateTime: String?,
    @Json(name = "bal") val userBalance: String?,
    @Json(name = "amt") val amount: String?,
    @Json(name = "rs") val status: String?,
    @Json(name = "mc") val makeComplain: String?
)
