package com.ri.rechargeportal.domain.moveToUser.model

/**
 * The user who receives the money, found by mobile number once the OTP is verified.
 */
data class ReceiverDataItem(
    val personName: String?,
    val firmName: String?,
    val city: String?,
    val email: String?
)
