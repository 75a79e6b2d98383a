package com.ri.rechargeportal.domain.addfund.usecase

import com.ri.rechargeportal.domain.addfund.model.PaymentGatewaySettings
import com.ri.rechargeportal.domain.addfund.repository.AddFundRepository

/**
 * Loads the payment gateway settings from AddFundRepository and returns them unchanged; it keeps
 * no state.
 */
class GetPaymentGatewaySettingsUseCase(private val repository: AddFundRepository) {
    suspend fun getPaymentGatewaySettings(): PaymentGatewaySettings = repository.getPaymentGatewaySettings()
}
