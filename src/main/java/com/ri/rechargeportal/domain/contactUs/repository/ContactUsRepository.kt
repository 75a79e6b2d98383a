/*
 * A single call that loads the contact details as a ContactUs.
 */
package com.ri.rechargeportal.domain.contactUs.repository

import com.ri.rechargeportal.domain.contactUs.model.ContactUs

interface ContactUsRepository {
    suspend fun getContactUs(): ContactUs
}
