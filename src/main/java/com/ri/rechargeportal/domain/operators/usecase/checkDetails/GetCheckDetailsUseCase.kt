/*
 * Passes mobile and the nullable operator to getDTHDetails and returns the repository's
 * CheckDetails as it is.
 */
package com.ri.rechargeportal.domain.operators.usecase.checkDetails

import com.ri.rechargeportal.domain.operators.repository.OperatorsRepository

class GetCheckDetailsUseCase(private val repository: OperatorsRepository) {
    suspend fun getDTHDetails(mobile: String, operator: String?) = repository.getDTHDetails(mobile, operator)
}
