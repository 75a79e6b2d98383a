/*
 * Forwards amount, reference id, tPin and remark to reversePayment in that order; all four are
 * strings, so swapped arguments would still compile.
 */
package com.ri.rechargeportal.domain.report.usecase

import com.ri.rechargeportal.domain.report.repository.ReportRepository
import com.ri.rechargeportal.domain.users.model.ActionResult

class GetReversePaymentUseCase(private val reportRepository: ReportRepository) {
    suspend fun reversePayment(amount: String, referenceId: String, tPin: String, remark: String): ActionResult = reportRepository.reversePayment(amount, referenceId, tPin, remark)
}
