package com.ri.rechargeportal.domain.contactUs.model

/**
 * pos and parent are the two managers shown on the contact screen; either may be missing.
 */
data class ContactUsData(
    val mobileNumber: String?,
    val whatsAppNumber: String?,
    val email: String?,
    val address: String?,
    val pos: ContactPerson?,
    val parent: ContactPerson?
)
