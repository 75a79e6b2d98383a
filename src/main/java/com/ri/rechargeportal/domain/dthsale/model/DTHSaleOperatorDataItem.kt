/*
 * One operator offered for new connections, with its description and amount.
 */
package com.ri.rechargeportal.domain.dthsale.model

data class DTHSaleOperatorDataItem(
    val id: String?,
    val name: String?,
    val description: String?,
    val amount: String?
)
