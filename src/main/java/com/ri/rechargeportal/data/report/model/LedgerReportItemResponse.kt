package com.ri.rechargeportal.data.report.model

import com.squareup.moshi.Json

/** A wallet entry as the payment, wallet exchange and account ledger reports list it. */
data class LedgerReportItemResponse(
    @Json(name = "id") val id: String,
    @Json(name = "enc") val encryptedId: String?,
    @Json(name = "cd") val date: String?,
    @Json(name = "fn") val firmName: String?,
    @Json(name = "wt") val wallet: String?,
    @Json(name = "mode") val mode: String?,
    @Json(name = "et") val entryType: String?,
    @Json(name = "amt") val amount: String?,
    @Json(name = "upf") val upfrontAmount: String?,
    @Json(name = "cr") val credit: String?,
    @Json(name = "dr") val debit: String?,
    @Json(name = "bal") val balance: String?,
    @Json(name = "ubal") val userBalance: String?,
    @Json(name = "rmk") val remark: String?
)
