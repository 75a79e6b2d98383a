/*
 * Places a new connection request by forwarding it to the repository; the response is
 * ServiceResponse<Any> because no payload is typed.
 */
package com.ri.rechargeportal.domain.dthsale.usecase

import com.ri.rechargeportal.domain.dthsale.model.DTHSaleNewConnectionRequest
import com.ri.rechargeportal.domain.dthsale.repository.DTHSaleRepository

class GetDTHSaleNewConnectionUseCase(private val repository: DTHSaleRepository) {
    suspend fun makeRequest(request: DTHSaleNewConnectionRequest) = repository.newConnection(request)
}
