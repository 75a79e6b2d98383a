/*
 * Declares the DTH sale backend: the operator list, placing a new connection, and a paged report.
 * report takes the filter and the page number as separate arguments, so the same
 * DTHSaleReportRequest can be sent again for each page.
 */
package com.ri.rechargeportal.domain.dthsale.repository

import com.ri.rechargeportal.data.banking.model.ServiceResponse
import com.ri.rechargeportal.domain.dthsale.model.DTHSaleNewConnectionRequest
import com.ri.rechargeportal.domain.dthsale.model.DTHSaleOperatorDataItem
import com.ri.rechargeportal.domain.dthsale.model.DTHSaleReportDataItem
import com.ri.rechargeportal.domain.dthsale.model.DTHSaleReportRequest

interface DTHSaleRepository {
    suspend fun operators(): ServiceResponse<List<DTHSaleOperatorDataItem>>
    suspend fun newConnection(request: DTHSaleNewConnectionRequest): ServiceResponse<Any>
    suspend fun report(request: DTHSaleReportRequest, page: Int): ServiceResponse<List<DTHSaleReportDataItem>>
}
