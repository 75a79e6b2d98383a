/*
 * Contract for the AEPS service: activation, the bank list, merchant registration and
 * verification, transactions and their receipts, each reply wrapped in ServiceResponse.
 */
package com.ri.rechargeportal.domain.aeps.repository

import com.ri.rechargeportal.data.banking.model.ServiceResponse
import com.ri.rechargeportal.data.banking.model.TransactionIdResponse
import com.ri.rechargeportal.domain.aeps.model.AEPSBankListDataItem
import com.ri.rechargeportal.domain.aeps.model.AEPSTransactionRequest
import com.ri.rechargeportal.domain.banking.model.TransactionReceipt

interface AEPSRepository {
    suspend fun activate(type: String?): ServiceResponse<Any>
    suspend fun getBanks(type: String?): ServiceResponse<List<AEPSBankListDataItem>>
    suspend fun merchantRegistration(latitude: String?, longitude: String?, fingerPrint: String?, type: String?, bank: String?): ServiceResponse<Any>
    suspend fun merchantVerification(latitude: String?, longitude: String?, fingerPrint: String?, type: String?): ServiceResponse<Any>
    /**
     * txnType picks the kind of transaction; the use cases pass "Balance", "Statement",
     * "Withdrawal" or "Aadhaar Pay" along with the same request shape.
     */
    suspend fun transaction(txnType: String, request: AEPSTransactionRequest): ServiceResponse<TransactionIdResponse>
    suspend fun receipt(id: String?): ServiceResponse<TransactionReceipt>
}
