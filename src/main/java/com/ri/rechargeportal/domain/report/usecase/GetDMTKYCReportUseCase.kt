/*
 * Returns one page of DMT KYC rows from ReportRepository; to read them all, call with page 1, 2
 * and so on until a page comes back with no items.
 */
package com.ri.rechargeportal.domain.report.usecase

import com.ri.rechargeportal.domain.report.model.ReportFilter
import com.ri.rechargeportal.domain.report.model.ReportPage
import com.ri.rechargeportal.domain.report.model.dmt.DMTKYCReportDataItem
import com.ri.rechargeportal.domain.report.repository.ReportRepository

class GetDMTKYCReportUseCase(private val reportRepository: ReportRepository) {
    suspend fun getDMTKYCReport(filter: ReportFilter, page: Int): ReportPage<DMTKYCReportDataItem> = reportRepository.getDMTKYCReport(filter, page)
}
