/*
 * Declares the suspend calls behind moving money to a bank: listing the user's payout accounts,
 * adding and deleting one, listing payout banks and sending a transfer. Each use case in this
 * package forwards to one of these calls.
 */
package com.ri.rechargeportal.domain.moveToBank.repository

import com.ri.rechargeportal.data.users.model.StatusResponse
import com.ri.rechargeportal.domain.moveToBank.model.AddBankAccountRequest
import com.ri.rechargeportal.domain.moveToBank.model.PayoutAllBanks
import com.ri.rechargeportal.domain.moveToBank.model.PayoutTransferRequest
import com.ri.rechargeportal.domain.moveToBank.model.UserBankAccounts

interface MoveToBankRepository {
    suspend fun getUserBankAccounts(): UserBankAccounts
    suspend fun addBankAccount(request: AddBankAccountRequest): StatusResponse
    suspend fun deleteBankAccount(userBankId: String): StatusResponse
    suspend fun getPayoutBanks(): PayoutAllBanks
    suspend fun payoutTransfer(request: PayoutTransferRequest): StatusResponse
}
