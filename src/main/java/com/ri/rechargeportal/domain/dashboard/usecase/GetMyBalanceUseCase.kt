/*
 * Loads the user's balances from DashboardRepository and returns the MyBalance reply unchanged.
 */
package com.ri.rechargeportal.domain.dashboard.usecase

import com.ri.rechargeportal.domain.dashboard.model.MyBalance
import com.ri.rechargeportal.domain.dashboard.repository.DashboardRepository

class GetMyBalanceUseCase(private val dashboardRepository: DashboardRepository) {
    suspend fun getMyBalance(): MyBalance = dashboardRepository.getMyBalance()
}
