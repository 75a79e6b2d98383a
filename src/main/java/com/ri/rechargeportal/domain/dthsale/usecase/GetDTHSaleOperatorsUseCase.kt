/*
 * Fetches the list of operators available for new connections from the repository.
 */
package com.ri.rechargeportal.domain.dthsale.usecase

import com.ri.rechargeportal.domain.dthsale.repository.DTHSaleRepository

class GetDTHSaleOperatorsUseCase(private val repository: DTHSaleRepository) {
    suspend fun getOperators() = repository.operators()
}
