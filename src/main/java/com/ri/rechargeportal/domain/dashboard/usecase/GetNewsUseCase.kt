/*
 * Loads the news text from DashboardRepository and returns it unchanged.
 */
package com.ri.rechargeportal.domain.dashboard.usecase

import com.ri.rechargeportal.domain.dashboard.model.News
import com.ri.rechargeportal.domain.dashboard.repository.DashboardRepository

class GetNewsUseCase(private val dashboardRepository: DashboardRepository) {
    suspend fun getNews(): News = dashboardRepository.getNews()
}
