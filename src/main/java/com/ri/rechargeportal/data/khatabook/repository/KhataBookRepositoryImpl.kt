/*
 * Wraps the credit book API: each method switches to the IO dispatcher, passes the stored caller
 * id first and converts the answer. List answers go through KhataBookMapper, while users and every
 * write action go through UsersMapper, which yields ActionResult for writes. Two ids meet here:
 * uid is the stored id, and the userId parameters are a separate value passed after it.
 */
package com.ri.rechargeportal.data.khatabook.repository

import com.ri.rechargeportal.data.khatabook.mapper.KhataBookMapper
import com.ri.rechargeportal.data.services.khatabook.KhataBookApiService
import com.ri.rechargeportal.data.users.mapper.UsersMapper
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.khatabook.model.AutoCredit
import com.ri.rechargeportal.domain.khatabook.model.CreditHistory
import com.ri.rechargeportal.domain.khatabook.model.CreditLedger
import com.ri.rechargeportal.domain.khatabook.model.KhataBookUsers
import com.ri.rechargeportal.domain.khatabook.model.SaveAutoCredit
import com.ri.rechargeportal.domain.khatabook.repository.KhataBookRepository
import com.ri.rechargeportal.domain.users.model.ActionResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class KhataBookRepositoryImpl(
    private val apiService: KhataBookApiService,
    private val mapper: KhataBookMapper,
    private val usersMapper: UsersMapper,
    private val preferenceHelper: PreferenceHelper
) : KhataBookRepository {
    /**
     * It is named uid so it does not clash with the userId parameters below. The id is read from
     * preferences on each access and falls back to an empty string.
     */
    private val uid get() = preferenceHelper.getStoredUserId().orEmpty()

    override suspend fun getUsers(): KhataBookUsers = withContext(Dispatchers.IO) {
        usersMapper.mapKhataBookUsers(apiService.getUsers(uid))
    }

    override suspend fun giveCredit(userId: String, balanceType: String, amount: String, upfrontMargin: String,
                                    remark: String, tPin: String): ActionResult = withContext(Dispatchers.IO) {
        // All arguments are positional strings, so swapping amount and upfrontMargin would still
        // compile but send the wrong values; keep the order the service declares.
        usersMapper.map(apiService.giveCredit(uid, userId, balanceType, amount, upfrontMargin, remark, tPin))
    }

    override suspend fun repayment(userId: String, amount: String, remark: String, tPin: String): ActionResult =
        withContext(Dispatchers.IO) { usersMapper.map(apiService.repayment(uid, userId, amount, remark, tPin)) }

    override suspend fun changeCreditLimit(userId: String, limit: String, tPin: String): ActionResult =
        withContext(Dispatchers.IO) { usersMapper.map(apiService.changeCreditLimit(uid, userId, limit, tPin)) }

    override suspend fun getCreditHistory(fromDate: String, toDate: String, paymentMode: String, userId: String,
                                          entryType: String, page: Int): CreditHistory = withContext(Dispatchers.IO) {
        // The filter strings and page reach the service unchanged, and KhataBookMapper then turns
        // a missing data list into an empty one.
        mapper.map(apiService.getCreditHistory(uid, fromDate, toDate, paymentMode, userId, entryType, page))
    }

    override suspend fun getCreditLedger(fromDate: String, toDate: String, userId: String): CreditLedger =
        withContext(Dispatchers.IO) { mapper.map(apiService.getCreditLedger(uid, fromDate, toDate, userId)) }

    override suspend fun getAutoCredits(): AutoCredit = withContext(Dispatchers.IO) {
        mapper.map(apiService.getAutoCredits(uid))
    }

    override suspend fun addAutoCredit(autoCredit: SaveAutoCredit): ActionResult = withContext(Dispatchers.IO) {
        usersMapper.map(with(autoCredit) {
            // Inside with(autoCredit), userId is the SaveAutoCredit field, while uid is still the
            // repository's stored id.
            apiService.addAutoCredit(uid, userId, type, minimumBalance, time, amount, upfrontMargin, tPin)
        })
    }

    override suspend fun deleteAutoCredit(autoCreditId: String): ActionResult = withContext(Dispatchers.IO) {
        usersMapper.map(apiService.deleteAutoCredit(uid, autoCreditId))
    }
}
