/*
 * A new DTH connection order: operator id, customer name, mobile, address and pincode.
 */
package com.ri.rechargeportal.domain.dthsale.model

data class DTHSaleNewConnectionRequest(
    val operatorId: String?,
    val name: String?,
    val mobileNo: String?,
    val address: String?,
    val pincode: String?
)
