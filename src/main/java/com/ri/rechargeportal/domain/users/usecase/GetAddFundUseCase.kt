/*
 * Forwards userId, amount, tPin and balanceType to addFund in that order; all four are strings, so
 * a swap would compile silently.
 */
package com.ri.rechargeportal.domain.users.usecase

import com.ri.rechargeportal.domain.users.model.ActionResult
import com.ri.rechargeportal.domain.users.repository.UsersRepository

class GetAddFundUseCase(private val repository: UsersRepository) {
    suspend fun addFund(userId: String, amount: String, tPin: String, balanceType: String): ActionResult = repository.addFund(userId, amount, tPin, balanceType)
}
