/*
 * Forwards an AEPS activation for the given type to AEPSRepository unchanged.
 */
package com.ri.rechargeportal.domain.aeps.usecase

import com.ri.rechargeportal.domain.aeps.repository.AEPSRepository

class GetAEPSActivationUseCase(private val repository: AEPSRepository) {
    suspend fun aepsServiceActivate(type: String?) = repository.activate(type)
}
