/*
 * Moshi models for the contact reply: the company's numbers, email and address, plus two optional
 * contact persons, pos and parent, each with name, firm and mobile.
 */
package com.ri.rechargeportal.data.contactUs.model

import com.squareup.moshi.Json

data class ContactUsResponse(
    @Json(name = "status") val status: String,
    @Json(name = "message") val message: String,
    @Json(name = "data") val data: ContactUsDataResponse?
)

data class ContactUsDataResponse(
    @Json(name = "mn") val mobileNumber: String?,
    @Json(name = "wn") val whatsAppNumber: String?,
    @Json(name = "email") val email: String?,
    @Json(name = "adrs") val address: String?,
    @Json(name = "pos") val pos: ContactPersonResponse?,
    @Json(name = "parent") val parent: ContactPersonResponse?
)

/**
 * Both the pos and parent keys decode into this same shape.
 */
data class ContactPersonResponse(
    @Json(name = "pn") val name: String?,
    @Json(name = "fn") val firmName: String?,
    @Json(name = "mn") val mobileNo: String?
)
