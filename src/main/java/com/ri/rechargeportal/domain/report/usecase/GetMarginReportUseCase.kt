/*
 * Fetches one page of margin report rows; ReportFilter fields such as status or operatorId pass on
 * untouched for the repository to apply.
 */
package com.ri.rechargeportal.domain.report.usecase

import com.ri.rechargeportal.domain.report.model.ReportFilter
import com.ri.rechargeportal.domain.report.model.ReportPage
import com.ri.rechargeportal.domain.report.model.marginReport.MarginReportItem
import com.ri.rechargeportal.domain.report.repository.ReportRepository

class GetMarginReportUseCase(private val reportRepository: ReportRepository) {
    suspend fun getMarginReport(filter: ReportFilter, page: Int): ReportPage<MarginReportItem> = reportRepository.getMarginReport(filter, page)
}
