package com.ri.rechargeportal.domain.report.usecase

import com.ri.rechargeportal.domain.report.model.ReportResult
import com.ri.rechargeportal.domain.report.repository.ReportRepository

class GetReversePaymentUseCase(private val reportRepository: ReportRepository) {
    suspend fun reversePayment(amount: String, referenceId: String, tPin: String, remark: String): ReportResult = reportRepository.reversePayment(amount, referenceId, tPin, remark)
}
