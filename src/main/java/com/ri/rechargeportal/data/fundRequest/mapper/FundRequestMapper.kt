/*
 * Turns the fund request answers into domain models by copying status and message and converting
 * each list item. When the server omits data, the domain list stays null rather than empty, so
 * screens must handle null.
 */
package com.ri.rechargeportal.data.fundRequest.mapper

import com.ri.rechargeportal.data.fundRequest.model.AdminBanksResponse
import com.ri.rechargeportal.data.fundRequest.model.FundRequestHistoryResponse
import com.ri.rechargeportal.domain.fundRequest.model.AdminBanks
import com.ri.rechargeportal.domain.fundRequest.model.BankItems
import com.ri.rechargeportal.domain.fundRequest.model.FundRequestHistory
import com.ri.rechargeportal.domain.fundRequest.model.FundRequestHistoryData

class FundRequestMapper {
    fun map(response: AdminBanksResponse) = AdminBanks(
        status = response.status,
        message = response.message,
        banks = response.data?.map { BankItems(it.id, it.bankName, it.accountName, it.accountNumber, it.ifscCode) }
    )

    fun map(response: FundRequestHistoryResponse) = FundRequestHistory(
        status = response.status,
        message = response.message,
        requests = response.data?.map {
            // Arguments are positional, so their order must match the FundRequestHistoryData
            // constructor.
            FundRequestHistoryData(it.bankName, it.accountNumber, it.refNumber, it.reMark, it.createdDatetime,
                it.amount, it.paymentType, it.status)
        }
    )
}
