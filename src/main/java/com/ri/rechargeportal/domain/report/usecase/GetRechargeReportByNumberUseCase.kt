/*
 * Builds a ReportFilter whose only non-default field is number and runs the general recharge
 * report with it.
 */
package com.ri.rechargeportal.domain.report.usecase

import com.ri.rechargeportal.domain.report.model.ReportFilter
import com.ri.rechargeportal.domain.report.model.ReportPage
import com.ri.rechargeportal.domain.report.model.rechargeReport.RechargeReportData
import com.ri.rechargeportal.domain.report.repository.ReportRepository

/** Recharges of one number (or part of one) on any date. */
class GetRechargeReportByNumberUseCase(private val reportRepository: ReportRepository) {
    /**
     * For "98" the filter has blank dates and a null status, so only the number narrows the
     * results; page passes through unchanged.
     */
    suspend fun getRechargeReportByNumber(number: String, page: Int): ReportPage<RechargeReportData> =
        reportRepository.getRechargeReport(ReportFilter(number = number), page)
}
