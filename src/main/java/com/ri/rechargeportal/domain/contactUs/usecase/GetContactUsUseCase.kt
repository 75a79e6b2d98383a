/*
 * Loads the contact details through ContactUsRepository; contactUsAPI returns the repository's
 * ContactUs unchanged.
 */
package com.ri.rechargeportal.domain.contactUs.usecase

import com.ri.rechargeportal.domain.contactUs.model.ContactUs
import com.ri.rechargeportal.domain.contactUs.repository.ContactUsRepository

class GetContactUsUseCase(private val contactUsRepository: ContactUsRepository) {
    suspend fun contactUsAPI(): ContactUs = contactUsRepository.getContactUs()
}
