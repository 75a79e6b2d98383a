/*
 * Contract for bank data, with a suspending fetch and a list read that does not suspend.
 */
package com.ri.rechargeportal.domain.profile.repository

import com.ri.rechargeportal.domain.profile.model.Bank
import com.ri.rechargeportal.domain.profile.model.BankItem

interface BankRepository {
    suspend fun getBanks(): Bank
    fun getCachedBanks(): List<BankItem>
}
