/*
 * One DMT KYC report row; every field, the date included, is a string.
 */
package com.ri.rechargeportal.domain.report.model.dmt

data class DMTKYCReportDataItem(
    val id: String,
    val senderNumber: String,
    val senderName: String,
    val type: String,
    val status: String,
    val date: String
)
