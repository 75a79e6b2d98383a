/*
 * Drives MATM operations on the IO dispatcher: activation, starting a balance check or withdrawal,
 * reporting the result back and fetching a receipt. Balance and withdrawal share one initiate call
 * and differ only in the operation string and amount. Their answers go through MATMDataMapper, and
 * receipts go through ReceiptMapper.
 */
package com.ri.rechargeportal.data.matm.repository

import com.ri.rechargeportal.data.banking.mapper.ReceiptMapper
import com.ri.rechargeportal.data.banking.model.ServiceResponse
import com.ri.rechargeportal.data.banking.model.TransactionIdResponse
import com.ri.rechargeportal.data.matm.mapper.MATMDataMapper
import com.ri.rechargeportal.data.services.matm.MATMApiService
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.banking.model.TransactionReceipt
import com.ri.rechargeportal.domain.matm.model.MATMBalanceData
import com.ri.rechargeportal.domain.matm.model.MATMWithdrawMoneyData
import com.ri.rechargeportal.domain.matm.repository.MATMRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MATMRepositoryImpl(
    private val apiService: MATMApiService,
    private val dataMapper: MATMDataMapper,
    private val receiptMapper: ReceiptMapper,
    private val preferenceHelper: PreferenceHelper
) : MATMRepository {
    private val userId get() = preferenceHelper.getStoredUserId().orEmpty()

    override suspend fun activate(): ServiceResponse<Any> = withContext(Dispatchers.IO) { apiService.activate(userId) }

    override suspend fun balance(tpin: String?, latitude: String?, longitude: String?): ServiceResponse<MATMBalanceData> =
        withContext(Dispatchers.IO) {
            // "Balance" and "Withdrawal" are the literal operation names sent to initiate, and a
            // balance check sends an empty amount string.
            dataMapper.mapBalance(apiService.initiate(userId, "Balance", "", tpin, latitude, longitude))
        }

    override suspend fun withdraw(amount: String?, tpin: String?, latitude: String?, longitude: String?): ServiceResponse<MATMWithdrawMoneyData> =
        withContext(Dispatchers.IO) {
            dataMapper.mapWithdraw(apiService.initiate(userId, "Withdrawal", amount, tpin, latitude, longitude))
        }

    override suspend fun sendResponse(status: Boolean, response: String?, provider: String?, matmId: String?): ServiceResponse<TransactionIdResponse> =
        withContext(Dispatchers.IO) { apiService.sendResponse(userId, status.toString(), response, provider, matmId) }

    override suspend fun receipt(id: String?): ServiceResponse<TransactionReceipt> = withContext(Dispatchers.IO) {
        receiptMapper.map(apiService.receipt(userId, id))
    }
}
