/*
 * Forwards a mobile number to OperatorsRepository.getOperatorByNumber; the return type is inferred
 * as OperatorByNumber.
 */
package com.ri.rechargeportal.domain.operators.usecase

import com.ri.rechargeportal.domain.operators.repository.OperatorsRepository

class GetOperatorByNumberUseCase(private val repository: OperatorsRepository) {
    suspend fun getOperatorByNumber(mobile: String) = repository.getOperatorByNumber(mobile)
}
