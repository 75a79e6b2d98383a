/*
 * Forwards a ReportFilter to ReportRepository.getAccountLedger and returns its ReportPage; with no
 * page parameter, callers cannot ask this use case for a later page.
 */
package com.ri.rechargeportal.domain.report.usecase

import com.ri.rechargeportal.domain.report.model.ReportFilter
import com.ri.rechargeportal.domain.report.model.ReportPage
import com.ri.rechargeportal.domain.report.model.accountLedger.AccountLedgerItem
import com.ri.rechargeportal.domain.report.repository.ReportRepository

class GetAccountLedgerUseCase(private val reportRepository: ReportRepository) {
    suspend fun getAccountLedger(filter: ReportFilter): ReportPage<AccountLedgerItem> = reportRepository.getAccountLedger(filter)
}
