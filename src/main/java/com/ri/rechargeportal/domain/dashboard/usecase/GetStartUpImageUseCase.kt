/*
 * Loads the start-up image's URL and code from DashboardRepository and returns them unchanged.
 */
package com.ri.rechargeportal.domain.dashboard.usecase

import com.ri.rechargeportal.domain.dashboard.model.StartUpImage
import com.ri.rechargeportal.domain.dashboard.repository.DashboardRepository

class GetStartUpImageUseCase(private val dashboardRepository: DashboardRepository) {
    suspend fun getStartUpImage(): StartUpImage = dashboardRepository.getStartUpImage()
}
