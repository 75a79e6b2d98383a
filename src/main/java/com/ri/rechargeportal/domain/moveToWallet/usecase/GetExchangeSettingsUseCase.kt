/*
 * Loads ExchangeSettings through MoveToWalletRepository.getExchangeSettings; the allowed types,
 * charges and bonus come back as the repository gives them.
 */
package com.ri.rechargeportal.domain.moveToWallet.usecase

import com.ri.rechargeportal.domain.moveToWallet.model.ExchangeSettings
import com.ri.rechargeportal.domain.moveToWallet.repository.MoveToWalletRepository

class GetExchangeSettingsUseCase(private val repository: MoveToWalletRepository) {
    suspend fun getExchangeSettings(): ExchangeSettings = repository.getExchangeSettings()
}
