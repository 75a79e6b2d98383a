/*
 * Exposes StateRepository's cached state list without suspending.
 */
package com.ri.rechargeportal.domain.profile.usecase

import com.ri.rechargeportal.domain.profile.model.StateItem
import com.ri.rechargeportal.domain.profile.repository.StateRepository

class GetCachedStatesUseCase(private val stateRepository: StateRepository) {

    /**
     * Although it is named getStates, it calls getCachedStates and not the suspending
     * StateRepository.getStates fetch.
     */
    fun getStates(): @JvmSuppressWildcards List<StateItem>{
       return stateRepository.getCachedStates()
    }
}
