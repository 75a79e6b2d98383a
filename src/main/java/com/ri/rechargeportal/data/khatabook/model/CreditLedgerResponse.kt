/*
 * Moshi shapes for ledger rows carrying date, firm, remark, credit, debit and balance. Values stay
 * strings and may be null, and KhataBookMapper replaces the nulls with "0" or empty text.
 */
package com.ri.rechargeportal.data.khatabook.model

import com.squareup.moshi.Json

data class CreditLedgerResponse(
    @Json(name = "status") val status: String,
    @Json(name = "message") val message: String,
    @Json(name = "data") val data: List<CreditLedgerItemResponse>?
)

data class CreditLedgerItemResponse(
    @Json(name = "dt") val date: String?,
    @Json(name = "fn") val firmName: String?,
    @Json(name = "rm") val remark: String?,
    @Json(name = "cr") val credit: String?,
    @Json(name = "dr") val debit: String?,
    @Json(name = "bal") val balance: String?
)
