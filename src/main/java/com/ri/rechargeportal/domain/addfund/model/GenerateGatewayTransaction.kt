/*
 * Holds a gateway transaction response: status, message and a nullable data item.
 */
package com.ri.rechargeportal.domain.addfund.model

data class GenerateGatewayTransaction(
    val status: String,
    val message: String,
    val data: GenerateGatewayTransactionItem?
)
