/*
 * Declares the micro ATM backend as suspend calls that answer with ServiceResponse. balance and
 * withdraw each return the data an SDK session is started with. sendResponse takes a success flag,
 * a raw response string, and the provider and matmId that those data carry, and answers with a
 * TransactionIdResponse. receipt fetches a receipt by id.
 */
package com.ri.rechargeportal.domain.matm.repository

import com.ri.rechargeportal.data.banking.model.ServiceResponse
import com.ri.rechargeportal.data.banking.model.TransactionIdResponse
import com.ri.rechargeportal.domain.banking.model.TransactionReceipt
import com.ri.rechargeportal.domain.matm.model.MATMBalanceData
import com.ri.rechargeportal.domain.matm.model.MATMWithdrawMoneyData

interface MATMRepository {
    suspend fun activate(): ServiceResponse<Any>
    suspend fun balance(tpin: String?, latitude: String?, longitude: String?): ServiceResponse<MATMBalanceData>
    suspend fun withdraw(amount: String?, tpin: String?, latitude: String?, longitude: String?): ServiceResponse<MATMWithdrawMoneyData>
    suspend fun sendResponse(status: Boolean, response: String?, provider: String?, matmId: String?): ServiceResponse<TransactionIdResponse>
    suspend fun receipt(id: String?): ServiceResponse<TransactionReceipt>
}
