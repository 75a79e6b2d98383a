/*
 * Forwards filter and page for the DMT report; for example ReportFilter() with page 1 asks for the
 * first page with no date, user or status filter.
 */
package com.ri.rechargeportal.domain.report.usecase

import com.ri.rechargeportal.domain.report.model.ReportFilter
import com.ri.rechargeportal.domain.report.model.ReportPage
import com.ri.rechargeportal.domain.report.model.dmt.DMTReportDataItem
import com.ri.rechargeportal.domain.report.repository.ReportRepository

class GetDMTReportUseCase(private val reportRepository: ReportRepository) {
    suspend fun getDMTReport(filter: ReportFilter, page: Int): ReportPage<DMTReportDataItem> = reportRepository.getDMTReport(filter, page)
}
