package com.ri.rechargeportal.domain.users.usecase

import com.ri.rechargeportal.domain.profile.model.State
import com.ri.rechargeportal.domain.profile.repository.StateRepository

/** The states a new user's address can be in. */
class GetUserStatesUseCase(private val stateRepository: StateRepository) {
    suspend fun getStates(): State = stateRepository.getStates()
}
