/*
 * Returns the services the last getAllServices stored; it does not suspend, since it only reads
 * stored data, and is empty before any fetch.
 */
package com.ri.rechargeportal.domain.dashboard.usecase

import com.ri.rechargeportal.domain.dashboard.model.AllServices
import com.ri.rechargeportal.domain.dashboard.repository.DashboardRepository

class GetCachedServicesUseCase(private val dashboardRepository: DashboardRepository) {
    fun getCachedServices(): AllServices = dashboardRepository.getCachedServices()
}
