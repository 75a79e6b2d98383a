/*
 * Returns the operator list as a ReportPage from ReportRepository; with no filter or page
 * argument, every call makes the same request.
 */
package com.ri.rechargeportal.domain.report.usecase

import com.ri.rechargeportal.domain.operators.model.OperatorDataItemResponse
import com.ri.rechargeportal.domain.report.model.ReportPage
import com.ri.rechargeportal.domain.report.repository.ReportRepository

class GetReportOperatorsUseCase(private val reportRepository: ReportRepository) {
    suspend fun getOperators(): ReportPage<OperatorDataItemResponse> = reportRepository.getOperators()
}
