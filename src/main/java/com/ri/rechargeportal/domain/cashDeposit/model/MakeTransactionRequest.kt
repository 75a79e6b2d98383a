/*
 * The inputs of one cash-deposit transaction, all nullable strings, amount and coordinates
 * included.
 */
package com.ri.rechargeportal.domain.cashDeposit.model

data class MakeTransactionRequest(
    val bankID: String?,
    val mobileNo: String?,
    val aadharNo: String?,
    val amount: String?,
    val mLatActual: String?,
    val mLongActual: String?,
    val fingerPrint: String?,
    val type: String?
)
