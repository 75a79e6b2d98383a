/*
 * Fetches the bank list for the stored user on the IO dispatcher and maps it to the domain Bank
 * model. It keeps the mapped list in memory for synchronous reads through getCachedBanks.
 */
package com.ri.rechargeportal.data.profile.repository

import com.ri.rechargeportal.data.profile.mapper.BanksMapper
import com.ri.rechargeportal.data.services.profile.ProfileApiService
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.profile.model.Bank
import com.ri.rechargeportal.domain.profile.model.BankItem
import com.ri.rechargeportal.domain.profile.repository.BankRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BankRepositoryImpl(
    private val apiService: ProfileApiService,
    private val banksMapper: BanksMapper,
    private val preferenceHelper: PreferenceHelper
) : BankRepository {
    override suspend fun getBanks(): Bank = withContext(Dispatchers.IO) {
        val userId = preferenceHelper.getStoredUserId().orEmpty()
        val response = apiService.getAllBanks(userId)
        val bank = banksMapper.map(response)
        // This runs only after the request and the mapping both succeed, so a thrown error keeps
        // the previous list. Until the first success, getCachedBanks returns an empty list.
        cachedBanks = bank.banks
        bank
    }
    @Volatile
    private var cachedBanks: List<BankItem>? = null
    override fun getCachedBanks(): List<BankItem> = cachedBanks.orEmpty()

}
