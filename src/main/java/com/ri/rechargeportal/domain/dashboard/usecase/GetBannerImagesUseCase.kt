/*
 * Loads the dashboard banner images from DashboardRepository and returns them unchanged.
 */
package com.ri.rechargeportal.domain.dashboard.usecase

import com.ri.rechargeportal.domain.dashboard.model.BannerImages
import com.ri.rechargeportal.domain.dashboard.repository.DashboardRepository

class GetBannerImagesUseCase(private val dashboardRepository: DashboardRepository) {
    suspend fun getBannerImages(): BannerImages = dashboardRepository.getBannerImages()
}
