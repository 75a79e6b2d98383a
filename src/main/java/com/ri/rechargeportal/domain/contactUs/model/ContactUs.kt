package com.ri.rechargeportal.domain.contactUs.model

/**
 * data is never null: a reply without it maps to a ContactUsData of nulls.
 */
data class ContactUs(
    val status: String,
    val message: String,
    val data: ContactUsData
)
