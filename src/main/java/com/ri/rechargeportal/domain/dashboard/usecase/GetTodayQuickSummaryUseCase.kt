/*
 * Loads today's quick summary from DashboardRepository; its data may be null when the reply
 * carries none.
 */
package com.ri.rechargeportal.domain.dashboard.usecase

import com.ri.rechargeportal.domain.dashboard.model.TodayQuickSummary
import com.ri.rechargeportal.domain.dashboard.repository.DashboardRepository

class GetTodayQuickSummaryUseCase(private val dashboardRepository: DashboardRepository) {
    suspend fun getTodayQuickSummary(): TodayQuickSummary = dashboardRepository.getTodayQuickSummary()
}
