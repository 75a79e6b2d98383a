/*
 * Declares how exchange settings are loaded and how an amount is moved between wallets by exchange
 * type with a tPin.
 */
package com.ri.rechargeportal.domain.moveToWallet.repository

import com.ri.rechargeportal.data.users.model.StatusResponse
import com.ri.rechargeportal.domain.moveToWallet.model.ExchangeSettings

interface MoveToWalletRepository {
    suspend fun getExchangeSettings(): ExchangeSettings
    suspend fun moveToWallet(exchangeType: String, amount: String, tPin: String): StatusResponse
}
