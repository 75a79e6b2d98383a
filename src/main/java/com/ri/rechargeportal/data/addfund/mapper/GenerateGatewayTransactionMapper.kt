/*
 * Converts the gateway transaction response into the domain model. It copies status and message
 * and moves the fields of response.data into a GenerateGatewayTransactionItem.
 */
package com.ri.rechargeportal.data.addfund.mapper

import com.ri.rechargeportal.data.addfund.model.GenerateGatewayTransactionResponse
import com.ri.rechargeportal.domain.addfund.model.GenerateGatewayTransaction
import com.ri.rechargeportal.domain.addfund.model.GenerateGatewayTransactionItem

class GenerateGatewayTransactionMapper {
    fun map(response: GenerateGatewayTransactionResponse): GenerateGatewayTransaction {
        // The item is built even when response.data is null, in which case every field is null.
        // Its arguments are positional, so their order must match the
        // GenerateGatewayTransactionItem constructor exactly.
        return GenerateGatewayTransaction(
            status = response.status,
            message = response.message,
            data = GenerateGatewayTransactionItem(
                response.data?.url,
                response.data?.upiString,
                response.data?.paymentId,
                response.data?.gatewayName,
                response.data?.orderID,
                response.data?.gatewayPaymentId,
                response.data?.gatewayMID,
                response.data?.email,
                response.data?.mobileNo,
                response.data?.payToken,
                response.data?.merchantId,
                response.data?.checksum,
                response.data?.clientCode,
                response.data?.orderAmount,
                response.data?.personName,
                response.data?.paisaKey,
                response.data?.upiQRImage,
                response.data?.paytmUrl

            )
        )
    }

}
