package com.ri.rechargeportal.domain.matm.model

/**
 * What the Fingpay SDK is started with: field1 and field2 are the merchant's user id and password,
 * field3 the super merchant id, matmSRNO the device serial sent as IMEI.
 */
data class MATMWithdrawMoneyData(
    val matmID: String?,
    val provider: String?,
    val field1: String?,
    val field2: String?,
    val field3: String?,
    val remarks: String?,
    val mobileNo: String?,
    val amount: String?,
    val refNo: String?,
    val matmSRNO: String?,
    val latitude: String?,
    val longitude: String?
)
