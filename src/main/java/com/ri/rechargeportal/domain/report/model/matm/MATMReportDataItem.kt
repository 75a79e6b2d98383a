package com.ri.rechargeportal.domain.report.model.matm

/** usertype and the margins of the user and up to two parents open the row's margin panel. */
data class MATMReportDataItem(
    val matmID: String,
    val number: String,
    val name: String,
    val account: String,
    val amount: String,
    val status: String,
    val date: String,
    val balance: String,
    val reference: String,
    val usertype: String?,
    val firmName: String?,
    val retailerMargin: String?,
    val distributorMargin: String?,
    val masterDistributorMargin: String?,
    val apiMargin: String?,
    val parentName1: String?,
    val parentType1: String?,
    val parentName2: String?,
    val parentType2: String?
)
