/*
 * Wraps AEPSApiService for activation, bank lists, merchant registration and verification,
 * transactions and receipts, each on the IO dispatcher with the stored user id sent first. Bank
 * lists and receipts go through AEPSBankMapper and the shared ReceiptMapper; activation, the
 * merchant calls and transactions return the service's reply unchanged.
 */
package com.ri.rechargeportal.data.aeps.repository

import com.ri.rechargeportal.data.aeps.mapper.AEPSBankMapper
import com.ri.rechargeportal.data.banking.mapper.ReceiptMapper
import com.ri.rechargeportal.data.banking.model.ServiceResponse
import com.ri.rechargeportal.data.banking.model.TransactionIdResponse
import com.ri.rechargeportal.data.services.aeps.AEPSApiService
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.aeps.model.AEPSBankListDataItem
import com.ri.rechargeportal.domain.aeps.model.AEPSTransactionRequest
import com.ri.rechargeportal.domain.aeps.repository.AEPSRepository
import com.ri.rechargeportal.domain.banking.model.TransactionReceipt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AEPSRepositoryImpl(
    private val apiService: AEPSApiService,
    private val bankMapper: AEPSBankMapper,
    private val receiptMapper: ReceiptMapper,
    private val preferenceHelper: PreferenceHelper
) : AEPSRepository {
    /**
     * Read again on every call, so a changed stored id takes effect at once; null becomes an empty
     * string.
     */
    private val userId get() = preferenceHelper.getStoredUserId().orEmpty()

    override suspend fun activate(type: String?): ServiceResponse<Any> = withContext(Dispatchers.IO) {
        apiService.activate(userId, type)
    }

    override suspend fun getBanks(type: String?): ServiceResponse<List<AEPSBankListDataItem>> = withContext(Dispatchers.IO) {
        bankMapper.map(apiService.getBanks(userId, type))
    }

    override suspend fun merchantRegistration(
        latitude: String?, longitude: String?, fingerPrint: String?, type: String?, bank: String?
    ): ServiceResponse<Any> = withContext(Dispatchers.IO) {
        apiService.merchantRegistration(userId, latitude, longitude, fingerPrint, type, bank)
    }

    override suspend fun merchantVerification(
        latitude: String?, longitude: String?, fingerPrint: String?, type: String?
    ): ServiceResponse<Any> = withContext(Dispatchers.IO) {
        apiService.merchantVerification(userId, latitude, longitude, fingerPrint, type)
    }

    /**
     * txnType is sent apart from request.type, and both reach the service.
     */
    override suspend fun transaction(txnType: String, request: AEPSTransactionRequest): ServiceResponse<TransactionIdResponse> =
        withContext(Dispatchers.IO) {
            with(request) {
                // Arguments go by position through with(request), so this order must match
                // AEPSApiService.transaction; reordering fields of one type would still compile.
                apiService.transaction(userId, txnType, aadhaarNo, bankID, bankName, mobileNo, amount, latitude, longitude, fingerPrint, type)
            }
        }

    override suspend fun receipt(id: String?): ServiceResponse<TransactionReceipt> = withContext(Dispatchers.IO) {
        // Details missing from the reply become an empty map in the receipt.
        receiptMapper.map(apiService.receipt(userId, id))
    }
}
