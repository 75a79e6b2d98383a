package com.ri.rechargeportal.domain.addfund.usecase

import com.ri.rechargeportal.domain.addfund.model.GatewayTransactionRequest
import com.ri.rechargeportal.domain.addfund.model.GenerateGatewayTransaction
import com.ri.rechargeportal.domain.addfund.repository.AddFundRepository

/**
 * Forwards a GatewayTransactionRequest to AddFundRepository to open a gateway payment and returns
 * the repository's result as is.
 */
class GetGenerateGatewayTransactionUseCase(private val repository: AddFundRepository) {
    suspend fun generateGatewayTransaction(request: GatewayTransactionRequest): GenerateGatewayTransaction =
        repository.generateGatewayTransaction(request)
}
