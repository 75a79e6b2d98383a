/*
 * Fetches contact details for the stored user from ContactUsApiService on the IO dispatcher and
 * copies them into the domain ContactUs model, including both contact persons.
 */
package com.ri.rechargeportal.data.contactUs.repository

import com.ri.rechargeportal.data.contactUs.model.ContactPersonResponse
import com.ri.rechargeportal.data.services.contactUs.ContactUsApiService
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.contactUs.model.ContactPerson
import com.ri.rechargeportal.domain.contactUs.model.ContactUs
import com.ri.rechargeportal.domain.contactUs.model.ContactUsData
import com.ri.rechargeportal.domain.contactUs.repository.ContactUsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ContactUsRepositoryImpl(
    private val apiService: ContactUsApiService,
    private val preferenceHelper: PreferenceHelper
) : ContactUsRepository {
    override suspend fun getContactUs(): ContactUs = withContext(Dispatchers.IO) {
        val response = apiService.getContactUs(preferenceHelper.getStoredUserId().orEmpty())
        val data = response.data
        // A ContactUsData is built even when the reply has no data, with every field null.
        ContactUs(
            response.status, response.message,
            ContactUsData(data?.mobileNumber, data?.whatsAppNumber, data?.email, data?.address, data?.pos.map(), data?.parent.map())
        )
    }

    /**
     * A missing person maps to null rather than to an empty ContactPerson.
     */
    private fun ContactPersonResponse?.map() = this?.let { ContactPerson(it.name, it.firmName, it.mobileNo) }
}
