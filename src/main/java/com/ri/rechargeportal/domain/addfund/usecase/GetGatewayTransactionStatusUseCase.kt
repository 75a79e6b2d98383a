package com.ri.rechargeportal.domain.addfund.usecase

import com.ri.rechargeportal.domain.addfund.model.GatewayTransactionStatus
import com.ri.rechargeportal.domain.addfund.repository.AddFundRepository

/**
 * Passes an order id straight to AddFundRepository and returns its gateway transaction status
 * unchanged, adding no checks of its own.
 */
class GetGatewayTransactionStatusUseCase(private val repository: AddFundRepository) {
    suspend fun getGatewayTransactionStatus(orderId: String): GatewayTransactionStatus =
        repository.getGatewayTransactionStatus(orderId)
}
