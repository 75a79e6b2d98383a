/*
 * Returns one page of wallet exchange rows, each with an exchangeType code like
 * "Recharge_Utility"; filter and page pass to ReportRepository unchanged.
 */
package com.ri.rechargeportal.domain.report.usecase

import com.ri.rechargeportal.domain.report.model.ReportFilter
import com.ri.rechargeportal.domain.report.model.ReportPage
import com.ri.rechargeportal.domain.report.model.balanceExchange.BalanceExchangeReportItem
import com.ri.rechargeportal.domain.report.repository.ReportRepository

class GetWalletExchangeReportUseCase(private val reportRepository: ReportRepository) {
    suspend fun getWalletExchangeReport(filter: ReportFilter, page: Int): ReportPage<BalanceExchangeReportItem> = reportRepository.getWalletExchangeReport(filter, page)
}
