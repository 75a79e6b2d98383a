/*
 * Records a user's repayment by forwarding amount, remark and tPin to the repository; unlike
 * giving credit, no balance type is sent.
 */
package com.ri.rechargeportal.domain.khatabook.usecase

import com.ri.rechargeportal.domain.users.model.ActionResult
import com.ri.rechargeportal.domain.khatabook.repository.KhataBookRepository

class GetRepaymentUseCase(private val repository: KhataBookRepository) {
    suspend fun repayment(userId: String, amount: String, remark: String, tPin: String): ActionResult = repository.repayment(userId, amount, remark, tPin)
}
