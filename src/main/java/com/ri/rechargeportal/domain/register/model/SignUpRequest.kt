package com.ri.rechargeportal.domain.register.model

/**
 * Built by the sign-up form. state is the picked state's id, null until one is picked.
 */
data class SignUpRequest(
    val firstName: String,
    val personName: String,
    val mobileNumber: String,
    val whatsAppNumber: String,
    val email: String,
    val address: String,
    val city: String,
    val state: String?,
    val postCode: String,
    val referId: String
) {
    // The names SignUpRepositoryImpl reads.
    val mobile: String get() = mobileNumber
    val pinCode: String get() = postCode
}
