/*
 * Holds a service's access and status, both as nullable strings.
 */
package com.ri.rechargeportal.domain.dmt.model

data class DMT1ServiceDetails(
    val access: String?,
    val status: String?
)
