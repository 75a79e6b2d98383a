/*
 * Forwards a service activation to the repository; unlike the money transfer activation, it takes
 * no type.
 */
package com.ri.rechargeportal.domain.matm.usecase

import com.ri.rechargeportal.domain.matm.repository.MATMRepository

class GetMATMActivationUseCase(private val repository: MATMRepository) {
    suspend fun matmServiceActivate() = repository.activate()
}
