/*
 * Returns the State response from StateRepository.getStates, with no filtering or caching of its
 * own.
 */
package com.ri.rechargeportal.domain.profile.usecase

import com.ri.rechargeportal.domain.profile.model.State
import com.ri.rechargeportal.domain.profile.repository.StateRepository

class GetStatesUseCase(private val stateRepository: StateRepository) {
    suspend fun getStates(): State {
        return stateRepository.getStates()
    }
}
