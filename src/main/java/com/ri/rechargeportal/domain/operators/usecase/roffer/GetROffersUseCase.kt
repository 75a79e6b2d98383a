/*
 * Forwards the nullable mobile and operator to getROffers; the result type comes from the
 * repository.
 */
package com.ri.rechargeportal.domain.operators.usecase.roffer

import com.ri.rechargeportal.domain.operators.repository.OperatorsRepository

class GetROffersUseCase(private val repository: OperatorsRepository) {
    suspend fun getROffers(mobile: String?, operator: String?) = repository.getROffers(mobile, operator)
}
