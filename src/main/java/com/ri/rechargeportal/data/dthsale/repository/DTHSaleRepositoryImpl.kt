/*
 * Runs each DTH sale call on the IO dispatcher, adds the stored user id, and hands list answers to
 * DTHSaleMapper. The domain request objects are unpacked field by field into the API service's
 * parameters, so the argument order here must match that service's signatures.
 */
package com.ri.rechargeportal.data.dthsale.repository

import com.ri.rechargeportal.data.banking.model.ServiceResponse
import com.ri.rechargeportal.data.dthsale.mapper.DTHSaleMapper
import com.ri.rechargeportal.data.services.dthsale.DTHSaleApiService
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.dthsale.model.DTHSaleNewConnectionRequest
import com.ri.rechargeportal.domain.dthsale.model.DTHSaleOperatorDataItem
import com.ri.rechargeportal.domain.dthsale.model.DTHSaleReportDataItem
import com.ri.rechargeportal.domain.dthsale.model.DTHSaleReportRequest
import com.ri.rechargeportal.domain.dthsale.repository.DTHSaleRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DTHSaleRepositoryImpl(
    private val apiService: DTHSaleApiService,
    private val mapper: DTHSaleMapper,
    private val preferenceHelper: PreferenceHelper
) : DTHSaleRepository {
    /**
     * This is a getter rather than a stored value, so the id is read from preferences on every
     * call and follows a later sign-in; with no stored id, an empty string is sent.
     */
    private val userId get() = preferenceHelper.getStoredUserId().orEmpty()

    override suspend fun operators(): ServiceResponse<List<DTHSaleOperatorDataItem>> =
        withContext(Dispatchers.IO) { mapper.mapOperators(apiService.operators(userId)) }

    override suspend fun newConnection(request: DTHSaleNewConnectionRequest): ServiceResponse<Any> =
        withContext(Dispatchers.IO) {
            with(request) { apiService.newConnection(userId, operatorId, name, mobileNo, address, pincode) }
        }

    override suspend fun report(request: DTHSaleReportRequest, page: Int): ServiceResponse<List<DTHSaleReportDataItem>> =
        withContext(Dispatchers.IO) {
            // request.userId is a filter value separate from the signed-in userId passed first;
            // page is forwarded unchecked.
            mapper.mapReport(apiService.report(userId, request.fromDate, request.toDate, request.userId, request.operatorId,
                request.status, page))
        }
}
