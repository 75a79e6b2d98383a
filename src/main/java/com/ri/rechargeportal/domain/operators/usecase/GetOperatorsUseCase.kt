/*
 * Returns the result of OperatorsRepository.getAllOperators unchanged, with its type inferred as
 * Operators.
 */
package com.ri.rechargeportal.domain.operators.usecase

import com.ri.rechargeportal.domain.operators.repository.OperatorsRepository

class GetOperatorsUseCase(private val repository: OperatorsRepository) {
    suspend fun getAllOperators() = repository.getAllOperators()
}
