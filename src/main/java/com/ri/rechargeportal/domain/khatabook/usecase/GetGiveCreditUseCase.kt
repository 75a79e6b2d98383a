/*
 * Gives credit to a user by forwarding balance type, amount, upfront margin, remark and tPin to
 * the repository in order, returning its ActionResult.
 */
package com.ri.rechargeportal.domain.khatabook.usecase

import com.ri.rechargeportal.domain.users.model.ActionResult
import com.ri.rechargeportal.domain.khatabook.repository.KhataBookRepository

class GetGiveCreditUseCase(private val repository: KhataBookRepository) {
    suspend fun giveCredit(userId: String, balanceType: String, amount: String, upfrontMargin: String, remark: String, tPin: String): ActionResult = repository.giveCredit(userId, balanceType, amount, upfrontMargin, remark, tPin)
}
