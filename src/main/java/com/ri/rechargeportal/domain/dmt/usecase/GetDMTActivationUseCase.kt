/*
 * Forwards a service activation for the given type to the repository and returns its response.
 */
package com.ri.rechargeportal.domain.dmt.usecase

import com.ri.rechargeportal.domain.dmt.repository.DMTRepository

class GetDMTActivationUseCase(private val repository: DMTRepository) {
    suspend fun dmtServiceActivate(type: String?) = repository.activate(type)
}
