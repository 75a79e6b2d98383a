/*
 * Fetches the default settings through DashboardRepository, which stores them with the fetch time
 * before returning the status.
 */
package com.ri.rechargeportal.domain.dashboard.usecase

import com.ri.rechargeportal.domain.dashboard.model.StatusMessage
import com.ri.rechargeportal.domain.dashboard.repository.DashboardRepository

class GetDefaultSettingsUseCase(private val dashboardRepository: DashboardRepository) {
    suspend fun getDefaultSettings(): StatusMessage = dashboardRepository.getDefaultSettings()
}
