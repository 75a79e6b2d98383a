package com.ri.rechargeportal.domain.margin.model

/** An operator's margin and surcharge; types are "Percentage" or "Flat". */
data class Margin(
    val operatorId: String,
    val operatorName: String,
    val service: String,
    val margin: String,
    val marginType: String,
    val surcharge: String,
    val surchargeType: String
)
