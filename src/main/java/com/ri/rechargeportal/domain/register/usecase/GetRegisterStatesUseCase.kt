package com.ri.rechargeportal.domain.register.usecase

import com.ri.rechargeportal.domain.profile.model.State
import com.ri.rechargeportal.domain.profile.repository.StateRepository

class GetRegisterStatesUseCase(private val stateRepository: StateRepository) {
    suspend fun getStates(): State = stateRepository.getStates()
}
