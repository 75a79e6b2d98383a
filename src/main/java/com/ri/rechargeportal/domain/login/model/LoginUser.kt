/*
 * Holds a signed-in user's profile, KYC state, app token and version as one immutable value.
 */
package com.ri.rechargeportal.domain.login.model

/**
 * Only profileImage and the two force-change flags may be null; equality and copy() cover all
 * sixteen fields.
 */
data class LoginUser(
    val userId: String,
    val userType: String,
    val firmName: String,
    val firstName: String,
    val lastName: String,
    val personName: String,
    val profileImage: String?,
    val forcePasswordChange: String?,
    val forcePINChange: String?,
    val email: String,
    val mobile: String,
    val kycStatus: String,
    val kycReason: String,
    val appToken: String,
    val version: String,
    val refCode: String,
)
