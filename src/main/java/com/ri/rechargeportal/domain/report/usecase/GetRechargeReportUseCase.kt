/*
 * Forwards the screen's filter and page to ReportRepository.getRechargeReport, the same call
 * GetRechargeReportByNumberUseCase makes with only a number set.
 */
package com.ri.rechargeportal.domain.report.usecase

import com.ri.rechargeportal.domain.report.model.ReportFilter
import com.ri.rechargeportal.domain.report.model.ReportPage
import com.ri.rechargeportal.domain.report.model.rechargeReport.RechargeReportData
import com.ri.rechargeportal.domain.report.repository.ReportRepository

class GetRechargeReportUseCase(private val reportRepository: ReportRepository) {
    suspend fun getRechargeReport(filter: ReportFilter, page: Int): ReportPage<RechargeReportData> = reportRepository.getRechargeReport(filter, page)
}
