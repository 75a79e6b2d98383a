/*
 * Fetches recharge, country and complaint data from TransactionsApiService on the IO dispatcher
 * and passes each reply through TransactionsMapper. All calls but getComplainHistory send the user
 * id kept in PreferenceHelper.
 */
package com.ri.rechargeportal.data.transactions.repository

import com.ri.rechargeportal.data.services.transactions.TransactionsApiService
import com.ri.rechargeportal.data.transactions.mapper.TransactionsMapper
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.transactions.repository.TransactionsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TransactionsRepositoryImpl(
    private val apiService: TransactionsApiService,
    private val mapper: TransactionsMapper,
    private val preferenceHelper: PreferenceHelper
) : TransactionsRepository {
    /**
     * A getter, so the stored id is read again on every call rather than once when the repository
     * is built.
     */
    private val uid get() = preferenceHelper.getStoredUserId().orEmpty()

    override suspend fun getRechargeDetails(rechargeId: String) =
        withContext(Dispatchers.IO) { mapper.map(apiService.getRechargeDetails(uid, rechargeId)) }

    override suspend fun getRecentTransactions() =
        withContext(Dispatchers.IO) { mapper.map(apiService.getRecentTransactions(uid)) }

    override suspend fun getCountries() = withContext(Dispatchers.IO) { mapper.map(apiService.getCountries(uid)) }

    override suspend fun makeComplain(rechargeId: String, message: String) =
        withContext(Dispatchers.IO) { mapper.map(apiService.makeComplain(uid, rechargeId, message)) }

    /**
     * Unlike the other calls, this sends the userId it is given instead of the stored one.
     */
    override suspend fun getComplainHistory(userId: String) =
        withContext(Dispatchers.IO) { mapper.map(apiService.getComplainHistory(userId)) }
}
