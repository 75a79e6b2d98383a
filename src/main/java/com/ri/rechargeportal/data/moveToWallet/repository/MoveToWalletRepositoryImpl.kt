/*
 * Fetches exchange settings and submits wallet moves on the IO dispatcher. Each request carries
 * the user id read from preferences at call time. Settings pass through ExchangeSettingsMapper,
 * while the move reply is returned as decoded.
 */
package com.ri.rechargeportal.data.moveToWallet.repository

import com.ri.rechargeportal.data.moveToWallet.mapper.ExchangeSettingsMapper
import com.ri.rechargeportal.data.services.moveToWallet.MoveToWalletApiService
import com.ri.rechargeportal.data.users.model.StatusResponse
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.moveToWallet.model.ExchangeSettings
import com.ri.rechargeportal.domain.moveToWallet.repository.MoveToWalletRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MoveToWalletRepositoryImpl(
    private val apiService: MoveToWalletApiService,
    private val mapper: ExchangeSettingsMapper,
    private val preferenceHelper: PreferenceHelper
) : MoveToWalletRepository {
    private val userId get() = preferenceHelper.getStoredUserId().orEmpty()

    override suspend fun getExchangeSettings(): ExchangeSettings = withContext(Dispatchers.IO) {
        mapper.map(apiService.getExchangeSettings(userId))
    }

    /**
     * exchangeType and tPin are sent as given. Nothing here checks the type against the list
     * returned by getExchangeSettings.
     */
    override suspend fun moveToWallet(exchangeType: String, amount: String, tPin: String): StatusResponse =
        withContext(Dispatchers.IO) { apiService.moveToWallet(userId, exchangeType, amount, tPin) }
}
