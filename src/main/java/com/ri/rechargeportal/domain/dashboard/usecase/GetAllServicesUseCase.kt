/*
 * Fetches all services through DashboardRepository, which by its contract also stores the lists,
 * the details and the fetch time.
 */
package com.ri.rechargeportal.domain.dashboard.usecase

import com.ri.rechargeportal.domain.dashboard.model.AllServices
import com.ri.rechargeportal.domain.dashboard.repository.DashboardRepository

class GetAllServicesUseCase(private val dashboardRepository: DashboardRepository) {
    suspend fun getAllServices(): AllServices = dashboardRepository.getAllServices()
}
