/*
 * Returns one page of payout rows; filter and page go straight to ReportRepository, so dates must
 * already be dd-MM-yyyy when they reach this class.
 */
package com.ri.rechargeportal.domain.report.usecase

import com.ri.rechargeportal.domain.report.model.ReportFilter
import com.ri.rechargeportal.domain.report.model.ReportPage
import com.ri.rechargeportal.domain.report.model.payout.PayoutReportItem
import com.ri.rechargeportal.domain.report.repository.ReportRepository

class GetPayoutReportUseCase(private val reportRepository: ReportRepository) {
    suspend fun getPayoutReport(filter: ReportFilter, page: Int): ReportPage<PayoutReportItem> = reportRepository.getPayoutReport(filter, page)
}
