/*
 * Returns one page of MATM report rows from ReportRepository; any exception the repository throws
 * reaches the caller, since nothing here catches it.
 */
package com.ri.rechargeportal.domain.report.usecase

import com.ri.rechargeportal.domain.report.model.ReportFilter
import com.ri.rechargeportal.domain.report.model.ReportPage
import com.ri.rechargeportal.domain.report.model.matm.MATMReportDataItem
import com.ri.rechargeportal.domain.report.repository.ReportRepository

class GetMATMReportUseCase(private val reportRepository: ReportRepository) {
    suspend fun getMATMReport(filter: ReportFilter, page: Int): ReportPage<MATMReportDataItem> = reportRepository.getMATMReport(filter, page)
}
