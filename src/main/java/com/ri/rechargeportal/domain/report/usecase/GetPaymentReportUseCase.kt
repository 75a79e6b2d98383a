/*
 * Forwards a PaymentReportsRequest and page number to ReportRepository; this report takes its own
 * request type instead of ReportFilter, so it has no status, operator or number filter.
 */
package com.ri.rechargeportal.domain.report.usecase

import com.ri.rechargeportal.domain.report.model.ReportPage
import com.ri.rechargeportal.domain.report.model.paymentReport.PaymentReportsDataItem
import com.ri.rechargeportal.domain.report.model.paymentReport.PaymentReportsRequest
import com.ri.rechargeportal.domain.report.repository.ReportRepository

class GetPaymentReportUseCase(private val reportRepository: ReportRepository) {
    suspend fun getPaymentReport(request: PaymentReportsRequest, page: Int): ReportPage<PaymentReportsDataItem> = reportRepository.getPaymentReport(request, page)
}
