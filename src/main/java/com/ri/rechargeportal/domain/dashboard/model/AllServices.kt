package com.ri.rechargeportal.domain.dashboard.model

/**
 * The dashboard's service lists, each entry a {key, value} map.
 */
data class AllServices(
    val status: String,
    val message: String,
    val rechargeServices: List<Map<String, Any>>,
    val fintechServices: List<Map<String, Any>>,
    val otherServices: List<Map<String, Any>>
)
