/*
 * Activates the PAN card service for the signed-in user on the IO dispatcher. The service reply is
 * returned as decoded, without any mapping.
 */
package com.ri.rechargeportal.data.pancard.repository

import com.ri.rechargeportal.data.banking.model.ServiceResponse
import com.ri.rechargeportal.data.services.pancard.PanCardApiService
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.pancard.repository.PanCardRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PanCardRepositoryImpl(
    private val apiService: PanCardApiService,
    private val preferenceHelper: PreferenceHelper
) : PanCardRepository {
    /**
     * The user id is read at call time and is not cached. A missing id is sent as an empty string.
     */
    override suspend fun panCardServiceActivate(): ServiceResponse<Any> = withContext(Dispatchers.IO) {
        apiService.activate(preferenceHelper.getStoredUserId().orEmpty())
    }
}
