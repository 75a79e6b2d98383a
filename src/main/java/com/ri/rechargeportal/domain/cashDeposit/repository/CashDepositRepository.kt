/*
 * Contract for cash deposit: activate the service, list the banks, make a transaction and fetch
 * its receipt, with each reply wrapped in ServiceResponse.
 */
package com.ri.rechargeportal.domain.cashDeposit.repository

import com.ri.rechargeportal.data.banking.model.ServiceResponse
import com.ri.rechargeportal.data.banking.model.TransactionIdResponse
import com.ri.rechargeportal.domain.banking.model.TransactionReceipt
import com.ri.rechargeportal.domain.cashDeposit.model.CashDepositBankListDataItem
import com.ri.rechargeportal.domain.cashDeposit.model.MakeTransactionRequest

interface CashDepositRepository {
    suspend fun activate(type: String?): ServiceResponse<Any>
    suspend fun getBanks(type: String?): ServiceResponse<List<CashDepositBankListDataItem>>
    suspend fun makeTransaction(request: MakeTransactionRequest): ServiceResponse<TransactionIdResponse>
    /**
     * Returns the same TransactionReceipt type as the AEPS receipt call.
     */
    suspend fun receipt(id: String?): ServiceResponse<TransactionReceipt>
}
