/*
 * Response of a DTH heavy refresh: only status and message.
 */
package com.ri.rechargeportal.domain.operators.model.heavyRefresh

data class HeavyRefresh(
    val status: String?,
    val message: String?
)
