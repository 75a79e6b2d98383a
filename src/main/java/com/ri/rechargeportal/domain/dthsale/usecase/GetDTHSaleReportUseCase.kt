/*
 * Fetches one page of the sale report, forwarding the filter and page number to the repository
 * unchanged.
 */
package com.ri.rechargeportal.domain.dthsale.usecase

import com.ri.rechargeportal.domain.dthsale.model.DTHSaleReportRequest
import com.ri.rechargeportal.domain.dthsale.repository.DTHSaleRepository

class GetDTHSaleReportUseCase(private val repository: DTHSaleRepository) {
    suspend fun getReport(request: DTHSaleReportRequest, page: Int) = repository.report(request, page)
}
