/*
 * Fetches the certificate reply from DashboardRepository; the certificate's URL arrives in
 * StatusMessage's value.
 */
package com.ri.rechargeportal.domain.dashboard.usecase

import com.ri.rechargeportal.domain.dashboard.model.StatusMessage
import com.ri.rechargeportal.domain.dashboard.repository.DashboardRepository

class GetCertificateUseCase(private val dashboardRepository: DashboardRepository) {
    suspend fun getCertificate(): StatusMessage = dashboardRepository.getCertificate()
}
