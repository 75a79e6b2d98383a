/*
 * A person's name, firm and mobile number; any of them may be null.
 */
package com.ri.rechargeportal.domain.contactUs.model

data class ContactPerson(
    val name: String?,
    val firmName: String?,
    val mobileNo: String?
)
