/*
 * Wraps CashDepositApiService for activation, bank lists, deposits and receipts, running each call
 * on the IO dispatcher with the stored user id. Bank lists pass through CashDepositBankMapper and
 * receipts through the shared ReceiptMapper; activation and deposits return the service's reply as
 * is.
 */
package com.ri.rechargeportal.data.cashDeposit.repository

import com.ri.rechargeportal.data.banking.mapper.ReceiptMapper
import com.ri.rechargeportal.data.banking.model.ServiceResponse
import com.ri.rechargeportal.data.banking.model.TransactionIdResponse
import com.ri.rechargeportal.data.cashDeposit.mapper.CashDepositBankMapper
import com.ri.rechargeportal.data.services.cashDeposit.CashDepositApiService
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.banking.model.TransactionReceipt
import com.ri.rechargeportal.domain.cashDeposit.model.CashDepositBankListDataItem
import com.ri.rechargeportal.domain.cashDeposit.model.MakeTransactionRequest
import com.ri.rechargeportal.domain.cashDeposit.repository.CashDepositRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CashDepositRepositoryImpl(
    private val apiService: CashDepositApiService,
    private val bankMapper: CashDepositBankMapper,
    private val receiptMapper: ReceiptMapper,
    private val preferenceHelper: PreferenceHelper
) : CashDepositRepository {
    /**
     * A getter, so each call reads the current stored id; a missing id goes out as an empty
     * string.
     */
    private val userId get() = preferenceHelper.getStoredUserId().orEmpty()

    override suspend fun activate(type: String?): ServiceResponse<Any> = withContext(Dispatchers.IO) {
        apiService.activate(userId, type)
    }

    override suspend fun getBanks(type: String?): ServiceResponse<List<CashDepositBankListDataItem>> = withContext(Dispatchers.IO) {
        bankMapper.map(apiService.getBanks(userId, type))
    }

    override suspend fun makeTransaction(request: MakeTransactionRequest): ServiceResponse<TransactionIdResponse> =
        withContext(Dispatchers.IO) {
            with(request) {
                // Positional arguments taken from the request must stay in the order
                // CashDepositApiService.makeTransaction declares; a swap between fields of the
                // same type would still compile.
                apiService.makeTransaction(userId, bankID, mobileNo, aadharNo, amount, mLatActual, mLongActual, fingerPrint, type)
            }
        }

    override suspend fun receipt(id: String?): ServiceResponse<TransactionReceipt> = withContext(Dispatchers.IO) {
        receiptMapper.map(apiService.receipt(userId, id))
    }
}
