/*
 * Holds three nullable strings keyed Hindi, Bangali and English, read and written with Moshi.
 */
package com.ri.rechargeportal.domain.notification.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TransactionLanguage(
    val Hindi: String?,
    val Bangali: String?,
    val English: String?,
)
