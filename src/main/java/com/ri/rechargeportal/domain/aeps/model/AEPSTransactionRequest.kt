package com.ri.rechargeportal.domain.aeps.model

/**
 * fingerPrint is the RD service's PID XML; amount is empty for balance and statement.
 */
data class AEPSTransactionRequest(
    val aadhaarNo: String?,
    val bankID: String?,
    val bankName: String?,
    val mobileNo: String?,
    val amount: String?,
    val latitude: String?,
    val longitude: String?,
    val fingerPrint: String?,
    val type: String?
)
