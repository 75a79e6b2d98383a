/*
 * Saves a new auto credit rule by forwarding the SaveAutoCredit, tPin included, to the repository
 * and returning its ActionResult.
 */
package com.ri.rechargeportal.domain.khatabook.usecase

import com.ri.rechargeportal.domain.users.model.ActionResult
import com.ri.rechargeportal.domain.khatabook.model.SaveAutoCredit
import com.ri.rechargeportal.domain.khatabook.repository.KhataBookRepository

class GetAddAutoCreditUseCase(private val repository: KhataBookRepository) {
    suspend fun addAutoCredit(autoCredit: SaveAutoCredit): ActionResult = repository.addAutoCredit(autoCredit)
}
