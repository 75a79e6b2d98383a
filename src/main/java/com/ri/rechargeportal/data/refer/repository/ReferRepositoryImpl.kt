/*
 * Fetches the refer-and-earn summary, the user's referrals and the cashback report from
 * ReferApiService, and turns each reply into its domain model. Every call runs on Dispatchers.IO
 * and sends the stored user id. Status and message are copied through unchanged, so callers judge
 * success from them.
 */
package com.ri.rechargeportal.data.refer.repository

import com.ri.rechargeportal.data.services.refer.ReferApiService
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.refer.model.CashBackItem
import com.ri.rechargeportal.domain.refer.model.CashBackReport
import com.ri.rechargeportal.domain.refer.model.MyReferrals
import com.ri.rechargeportal.domain.refer.model.ReferAndEarn
import com.ri.rechargeportal.domain.refer.model.Referral
import com.ri.rechargeportal.domain.refer.repository.ReferRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReferRepositoryImpl(
    private val apiService: ReferApiService,
    private val preferenceHelper: PreferenceHelper
) : ReferRepository {

    /**
     * A getter, so the id is read from PreferenceHelper on each call rather than cached here; with
     * no stored id, "" is sent.
     */
    private val userId get() = preferenceHelper.getStoredUserId().orEmpty()

    override suspend fun getReferAndEarn() = withContext(Dispatchers.IO) {
        val response = apiService.getReferAndEarn(userId)
        val data = response.data
        // A null data object gives null code, earning and reward but 0 referrals.
        ReferAndEarn(response.status, response.message, data?.referralCode, data?.totalReferrals ?: 0,
            data?.totalEarning, data?.rewardPerReferral)
    }

    override suspend fun getMyReferrals() = withContext(Dispatchers.IO) {
        val response = apiService.getMyReferrals(userId)
        // A null list gives an empty one, and rows keep their order.
        MyReferrals(response.status, response.message,
            response.data.orEmpty().map { Referral(it.name, it.mobile, it.joinedOn) })
    }

    /** Entries without an id can't be told apart, so they are dropped. */
    override suspend fun getCashBackReport(fromDate: String, toDate: String) = withContext(Dispatchers.IO) {
        // The dates go to the API exactly as given.
        val response = apiService.getCashBackReport(userId, fromDate, toDate)
        CashBackReport(response.status, response.message, response.data.orEmpty().mapNotNull {
            CashBackItem(it.id ?: return@mapNotNull null, it.transactionId, it.amount, it.date)
        })
    }
}
