/*
 * Passes the filter and page number to ReportRepository unchanged and returns that page of cash
 * deposit rows; the page is not clamped, so 0 or a negative value reaches the repository as is.
 */
package com.ri.rechargeportal.domain.report.usecase

import com.ri.rechargeportal.domain.report.model.ReportFilter
import com.ri.rechargeportal.domain.report.model.ReportPage
import com.ri.rechargeportal.domain.report.model.cashDeposit.CashDepositReportDataItem
import com.ri.rechargeportal.domain.report.repository.ReportRepository

class GetCashDepositReportUseCase(private val reportRepository: ReportRepository) {
    suspend fun getCashDepositReport(filter: ReportFilter, page: Int): ReportPage<CashDepositReportDataItem> = reportRepository.getCashDepositReport(filter, page)
}
