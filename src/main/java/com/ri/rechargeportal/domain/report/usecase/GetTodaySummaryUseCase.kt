/*
 * Asks ReportRepository for a TodaySummary between two date strings; despite the name, the range
 * is whatever dates the caller passes.
 */
package com.ri.rechargeportal.domain.report.usecase

import com.ri.rechargeportal.domain.report.model.todaySummary.TodaySummary
import com.ri.rechargeportal.domain.report.repository.ReportRepository

class GetTodaySummaryUseCase(private val reportRepository: ReportRepository) {
    suspend fun getTodaySummary(fromDate: String, toDate: String): TodaySummary = reportRepository.getTodaySummary(fromDate, toDate)
}
