/*
 * Deletes one auto credit rule by its id through the repository; no tPin is sent for this call.
 */
package com.ri.rechargeportal.domain.khatabook.usecase

import com.ri.rechargeportal.domain.users.model.ActionResult
import com.ri.rechargeportal.domain.khatabook.repository.KhataBookRepository

class GetDeleteAutoCreditUseCase(private val repository: KhataBookRepository) {
    suspend fun deleteAutoCredit(autoCreditId: String): ActionResult = repository.deleteAutoCredit(autoCreditId)
}
