/*
 * Copies the bank list into domain items, renaming id and name. A null list stays null and does
 * not become empty.
 */
package com.ri.rechargeportal.data.profile.mapper

import com.ri.rechargeportal.data.profile.model.BanksResponse
import com.ri.rechargeportal.domain.profile.model.Bank
import com.ri.rechargeportal.domain.profile.model.BankItem

class BanksMapper {
    fun map(response: BanksResponse): Bank {
        return Bank(
            status = response.status,
            message = response.message,
            banks = response.data?.map { BankItem(bankId = it.id, bankName = it.name) }
        )
    }
}
