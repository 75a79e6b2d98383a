/*
 * One margin report row; amount, margin and date arrive as text, not numbers.
 */
package com.ri.rechargeportal.domain.report.model.marginReport

data class MarginReportItem(
    val id: String,
    val operatorName: String,
    val number: String,
    val amount: String,
    val margin: String,
    val status: String,
    val date: String
)
