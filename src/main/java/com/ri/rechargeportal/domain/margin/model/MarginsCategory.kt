package com.ri.rechargeportal.domain.margin.model

/** One service (Mobile, DTH, ...) and its operators' margins. */
data class MarginsCategory(
    val category: String,
    val margins: List<Margin>
)
