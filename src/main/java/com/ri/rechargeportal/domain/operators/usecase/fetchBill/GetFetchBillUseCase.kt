/*
 * Sends a FetchBill request to OperatorsRepository.fetchBill and returns the FetchBillDetails it
 * yields, without checking any field.
 */
package com.ri.rechargeportal.domain.operators.usecase.fetchBill

import com.ri.rechargeportal.domain.operators.repository.OperatorsRepository
import com.ri.rechargeportal.domain.operators.model.fetchBill.FetchBill

class GetFetchBillUseCase(private val repository: OperatorsRepository) {
    suspend fun fetchBill(request: FetchBill) = repository.fetchBill(request)
}
