package com.ri.rechargeportal.b2cModule.domain.model

/**
 * Built by the quick sign-up flow; stateId is the picked state's id.
 */
data class QuickSignUpRequest(
    val mobileNo: String?,
    val fcmToken: String?,
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    val stateId: String?,
    val referralCode: String?,
    val whatsAppNo: String?
)
