/*
 * Converts the credit book answers into domain models that carry no nulls: a missing list becomes
 * empty, missing text becomes an empty string and missing money fields become "0". Status and
 * message are copied straight through.
 */
package com.ri.rechargeportal.data.khatabook.mapper

import com.ri.rechargeportal.data.khatabook.model.AutoCreditResponse
import com.ri.rechargeportal.data.khatabook.model.CreditHistoryResponse
import com.ri.rechargeportal.data.khatabook.model.CreditLedgerResponse
import com.ri.rechargeportal.domain.khatabook.model.AutoCredit
import com.ri.rechargeportal.domain.khatabook.model.AutoCreditDataItem
import com.ri.rechargeportal.domain.khatabook.model.CreditHistory
import com.ri.rechargeportal.domain.khatabook.model.CreditHistoryItem
import com.ri.rechargeportal.domain.khatabook.model.CreditLedger
import com.ri.rechargeportal.domain.khatabook.model.CreditLedgerItem

class KhataBookMapper {
    fun map(response: CreditHistoryResponse): CreditHistory =
        CreditHistory(response.status, response.message, response.data.orEmpty().map {
            // For example, an item whose amt and ob are absent maps to amount "0" and outstanding
            // "0", while a missing rm yields an empty remark. Arguments are positional, so their
            // order must follow CreditHistoryItem.
            CreditHistoryItem(it.id.orEmpty(), it.firmName.orEmpty(), it.paymentMode.orEmpty(), it.entryType.orEmpty(),
                it.balanceType.orEmpty(), it.amount ?: "0", it.upfrontAmount ?: "0", it.totalAmount ?: "0",
                it.remark.orEmpty(), it.date.orEmpty(), it.outstanding ?: "0")
        })

    fun map(response: CreditLedgerResponse): CreditLedger =
        CreditLedger(response.status, response.message, response.data.orEmpty().map {
            CreditLedgerItem(it.date.orEmpty(), it.firmName.orEmpty(), it.remark.orEmpty(), it.credit ?: "0",
                it.debit ?: "0", it.balance ?: "0")
        })

    fun map(response: AutoCreditResponse): AutoCredit =
        AutoCredit(response.status, response.message, response.data.orEmpty().map {
            // Here minimumBalance and time default to an empty string, not "0"; only amount and
            // upfrontMargin get "0".
            AutoCreditDataItem(it.id.orEmpty(), it.userId.orEmpty(), it.firmName.orEmpty(), it.type.orEmpty(),
                it.minimumBalance.orEmpty(), it.time.orEmpty(), it.amount ?: "0", it.upfrontMargin ?: "0")
        })
}
