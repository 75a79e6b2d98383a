/*
 * Result of verifyOTP: status, message and the receiver, which may be null.
 */
package com.ri.rechargeportal.domain.moveToUser.model

data class Receiver(
    val status: String,
    val message: String,
    val data: ReceiverDataItem?
)
