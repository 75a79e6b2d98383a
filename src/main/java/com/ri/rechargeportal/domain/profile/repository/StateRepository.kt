/*
 * Contract for state data, which can be fetched by a suspending call or read as a list without
 * suspending.
 */
package com.ri.rechargeportal.domain.profile.repository

import com.ri.rechargeportal.domain.profile.model.State
import com.ri.rechargeportal.domain.profile.model.StateItem

interface StateRepository {
    suspend fun getStates():State
    fun getCachedStates(): @JvmSuppressWildcards List<StateItem>
}
