/*
 * Copies a gateway status response into the domain model. Amount, balance type, payment mode and
 * inner status become null when the response has no data.
 */
package com.ri.rechargeportal.data.addfund.mapper

import com.ri.rechargeportal.data.addfund.model.GatewayTransactionStatusResponse
import com.ri.rechargeportal.domain.addfund.model.GatewayTransactionStatus

class GatewayTransactionStatusMapper {
    fun map(response: GatewayTransactionStatusResponse) = GatewayTransactionStatus(
        response.status, response.message, response.data?.amount,
        response.data?.balanceType, response.data?.paymentMode, response.data?.status
    )
}
