/*
 * Contract for the add-fund flow: load the gateway settings, open a gateway transaction from a
 * request, and look up a transaction's status by order id.
 */
package com.ri.rechargeportal.domain.addfund.repository

import com.ri.rechargeportal.domain.addfund.model.GatewayTransactionRequest
import com.ri.rechargeportal.domain.addfund.model.GatewayTransactionStatus
import com.ri.rechargeportal.domain.addfund.model.GenerateGatewayTransaction
import com.ri.rechargeportal.domain.addfund.model.PaymentGatewaySettings

interface AddFundRepository {
    suspend fun getPaymentGatewaySettings(): PaymentGatewaySettings
    suspend fun generateGatewayTransaction(request: GatewayTransactionRequest): GenerateGatewayTransaction
    suspend fun getGatewayTransactionStatus(orderId: String): GatewayTransactionStatus
}
