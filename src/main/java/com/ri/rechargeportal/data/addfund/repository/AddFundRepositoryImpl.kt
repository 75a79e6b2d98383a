/*
 * Fetches gateway settings, starts gateway transactions and reads their status through
 * AddFundApiService, passing each reply to its own mapper to build the domain model. Each call
 * runs on the IO dispatcher and sends the stored user id read at that moment.
 */
package com.ri.rechargeportal.data.addfund.repository

import com.ri.rechargeportal.data.addfund.mapper.GatewayTransactionStatusMapper
import com.ri.rechargeportal.data.addfund.mapper.GenerateGatewayTransactionMapper
import com.ri.rechargeportal.data.addfund.mapper.PaymentGatewaySettingsMapper
import com.ri.rechargeportal.data.services.addfund.AddFundApiService
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.addfund.model.GatewayTransactionRequest
import com.ri.rechargeportal.domain.addfund.model.GatewayTransactionStatus
import com.ri.rechargeportal.domain.addfund.model.GenerateGatewayTransaction
import com.ri.rechargeportal.domain.addfund.model.PaymentGatewaySettings
import com.ri.rechargeportal.domain.addfund.repository.AddFundRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddFundRepositoryImpl(
    private val apiService: AddFundApiService,
    private val settingsMapper: PaymentGatewaySettingsMapper,
    private val transactionMapper: GenerateGatewayTransactionMapper,
    private val statusMapper: GatewayTransactionStatusMapper,
    private val preferenceHelper: PreferenceHelper
) : AddFundRepository {
    /**
     * A getter, not a stored value, so a user id saved after construction is used on the next
     * call; a missing id is sent as an empty string.
     */
    private val userId get() = preferenceHelper.getStoredUserId().orEmpty()

    override suspend fun getPaymentGatewaySettings(): PaymentGatewaySettings = withContext(Dispatchers.IO) {
        settingsMapper.map(apiService.getPaymentGatewaySettings(userId))
    }

    override suspend fun generateGatewayTransaction(request: GatewayTransactionRequest): GenerateGatewayTransaction =
        withContext(Dispatchers.IO) {
            // Request fields go by position, so their order must match the service method's
            // parameters; swapping two fields of the same type would still compile.
            transactionMapper.map(
                apiService.generateGatewayTransaction(userId, request.amount, request.balanceType, request.paymentMode,
                    request.gatewayCode, request.btnType, request.flow, request.flowData)
            )
        }

    override suspend fun getGatewayTransactionStatus(orderId: String): GatewayTransactionStatus = withContext(Dispatchers.IO) {
        statusMapper.map(apiService.getGatewayTransactionStatus(userId, orderId))
    }
}
