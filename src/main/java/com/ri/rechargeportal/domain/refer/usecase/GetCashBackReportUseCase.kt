/*
 * Forwards the from and to dates to ReferRepository unchanged and returns its CashBackReport;
 * nothing here checks or reformats the dates.
 */
package com.ri.rechargeportal.domain.refer.usecase

import com.ri.rechargeportal.domain.refer.model.CashBackReport
import com.ri.rechargeportal.domain.refer.repository.ReferRepository

class GetCashBackReportUseCase(private val referRepository: ReferRepository) {
    suspend fun getCashBackReport(fromDate: String, toDate: String): CashBackReport =
        referRepository.getCashBackReport(fromDate, toDate)
}
