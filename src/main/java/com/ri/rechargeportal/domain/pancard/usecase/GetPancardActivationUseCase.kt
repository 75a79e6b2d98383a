/*
 * Calls panCardServiceActivate on the repository and returns its ServiceResponse<Any> unchanged.
 */
package com.ri.rechargeportal.domain.pancard.usecase

import com.ri.rechargeportal.domain.pancard.repository.PanCardRepository

class GetPancardActivationUseCase(private val repository: PanCardRepository) {
    suspend fun panCardServiceActivate() = repository.panCardServiceActivate()
}
