/*
 * Fetches the state list for the stored user on the IO dispatcher and maps it to the domain State
 * model. It keeps the mapped list in memory for synchronous reads through getCachedStates.
 */
package com.ri.rechargeportal.data.profile.repository

import com.ri.rechargeportal.data.profile.mapper.StatesMapper
import com.ri.rechargeportal.data.services.profile.ProfileApiService
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.profile.model.State
import com.ri.rechargeportal.domain.profile.model.StateItem
import com.ri.rechargeportal.domain.profile.repository.StateRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StateRepositoryImpl(
    private val apiService: ProfileApiService,
    private val statesMapper: StatesMapper,
    private val preferenceHelper: PreferenceHelper
) : StateRepository {
    override suspend fun getStates(): State = withContext(Dispatchers.IO) {
        val userId = preferenceHelper.getStoredUserId().orEmpty()
        val response = apiService.getAllStates(userId)
        val state = statesMapper.map(response)
        // This is written only after a successful request and mapping, so a failure leaves the
        // earlier list in place.
        cachedStates = state.states
        state
    }
    @Volatile
    private var cachedStates: List<StateItem>? = null
    /**
     * Returns an empty list, not null, before getStates has ever succeeded.
     */
    override fun getCachedStates(): List<StateItem> = cachedStates.orEmpty()
}
