/*
 * Loads the signed-in user's margins on the IO dispatcher and converts the answer with
 * PackagesMapper rather than a margin-specific mapper. The user id is read from preferences on
 * each call, with an empty string when none is stored.
 */
package com.ri.rechargeportal.data.margin.repository

import com.ri.rechargeportal.data.packages.mapper.PackagesMapper
import com.ri.rechargeportal.data.services.margin.MarginApiService
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.margin.model.Margins
import com.ri.rechargeportal.domain.margin.repository.MarginRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MarginRepositoryImpl(
    private val apiService: MarginApiService,
    private val mapper: PackagesMapper,
    private val preferenceHelper: PreferenceHelper
) : MarginRepository {
    override suspend fun getMyMargins(): Margins = withContext(Dispatchers.IO) {
        mapper.map(apiService.getMyMargins(preferenceHelper.getStoredUserId().orEmpty()))
    }
}
