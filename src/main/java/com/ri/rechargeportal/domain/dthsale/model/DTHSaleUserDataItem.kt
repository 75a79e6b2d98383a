/*
 * A user's id paired with the firm name shown for that user.
 */
package com.ri.rechargeportal.domain.dthsale.model

data class DTHSaleUserDataItem(
    val id: String?,
    val firmName: String?
)
