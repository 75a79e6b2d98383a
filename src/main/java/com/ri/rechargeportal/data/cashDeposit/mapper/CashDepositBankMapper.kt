/*
 * Turns a cash deposit bank list reply into domain items, copying id and name; status and message
 * pass through and null data stays null.
 */
package com.ri.rechargeportal.data.cashDeposit.mapper

import com.ri.rechargeportal.data.banking.model.ServiceResponse
import com.ri.rechargeportal.data.cashDeposit.model.CashDepositBankResponse
import com.ri.rechargeportal.domain.cashDeposit.model.CashDepositBankListDataItem

class CashDepositBankMapper {
    fun map(response: ServiceResponse<List<CashDepositBankResponse>>): ServiceResponse<List<CashDepositBankListDataItem>> =
        response.map { banks -> banks.map { CashDepositBankListDataItem(it.id, it.name) } }
}
