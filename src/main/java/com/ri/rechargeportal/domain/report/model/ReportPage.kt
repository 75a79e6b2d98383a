package com.ri.rechargeportal.domain.report.model

/** One answer of a report route: its status, message and rows (empty past the last page). */
data class ReportPage<T>(
    val status: String,
    val message: String,
    val items: List<T> = emptyList()
)

/**
 * A report's filters as its screen gives them. Dates are dd-MM-yyyy; a blank date, user, status
 * ("ALL" too), operator, number or type filters nothing.
 */
data class ReportFilter(
    val fromDate: String = "",
    val toDate: String = "",
    val userId: String? = null,
    val status: String? = null,
    val operatorId: String? = null,
    val number: String? = null,
    val type: String? = null
)
