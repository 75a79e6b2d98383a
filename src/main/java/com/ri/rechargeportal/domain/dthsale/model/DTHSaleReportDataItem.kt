package com.ri.rechargeportal.domain.dthsale.model

/**
 * One new connection request. The margins are per user type; parentName1/2 are the seller's
 * uplines with their user types.
 */
data class DTHSaleReportDataItem(
    val id: String?,
    val operatorName: String?,
    val name: String?,
    val mobileNo: String?,
    val address: String?,
    val pincode: String?,
    val amount: String?,
    val status: String?,
    val date: String?,
    val firmName: String?,
    val usertype: String?,
    val retailerMargin: String?,
    val distributorMargin: String?,
    val masterDistributorMargin: String?,
    val apiMargin: String?,
    val parentName1: String?,
    val parentType1: String?,
    val parentName2: String?,
    val parentType2: String?
)
