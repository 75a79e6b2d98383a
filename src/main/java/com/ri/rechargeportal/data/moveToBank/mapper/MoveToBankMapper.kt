/*
 * Converts the saved bank account and payout bank answers into domain models, copying status and
 * message, plus the charge value for accounts. A missing data list stays null instead of empty,
 * unlike in KhataBookMapper, so callers must handle null.
 */
package com.ri.rechargeportal.data.moveToBank.mapper

import com.ri.rechargeportal.data.moveToBank.model.PayoutAllBanksResponse
import com.ri.rechargeportal.data.moveToBank.model.UserBankAccountsResponse
import com.ri.rechargeportal.domain.moveToBank.model.PayoutAllBanks
import com.ri.rechargeportal.domain.moveToBank.model.PayoutAllBanksDataItem
import com.ri.rechargeportal.domain.moveToBank.model.UserBankAccounts
import com.ri.rechargeportal.domain.moveToBank.model.UserBankAccountsDataItem

class MoveToBankMapper {
    fun map(response: UserBankAccountsResponse) = UserBankAccounts(
        response.status, response.message, response.accountCharge,
        response.data?.map {
            // Arguments are positional, so their order must match the UserBankAccountsDataItem
            // constructor.
            UserBankAccountsDataItem(it.userBankId, it.bankName, it.status, it.accountName, it.accountNumber,
                it.accountType, it.ifscCode, it.ownershipType)
        }
    )

    fun map(response: PayoutAllBanksResponse) = PayoutAllBanks(
        response.status, response.message, response.data?.map { PayoutAllBanksDataItem(it.id, it.bankName) }
    )
}
