/*
 * Changes a user's credit limit by forwarding the user id, new limit and tPin to the repository,
 * and returns its ActionResult.
 */
package com.ri.rechargeportal.domain.khatabook.usecase

import com.ri.rechargeportal.domain.users.model.ActionResult
import com.ri.rechargeportal.domain.khatabook.repository.KhataBookRepository

class GetChangeCreditLimitUseCase(private val repository: KhataBookRepository) {
    suspend fun changeCreditLimit(userId: String, limit: String, tPin: String): ActionResult = repository.changeCreditLimit(userId, limit, tPin)
}
