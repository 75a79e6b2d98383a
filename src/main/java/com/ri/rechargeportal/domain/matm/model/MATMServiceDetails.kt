/*
 * Access, status and a nullable numeric charge for the service.
 */
package com.ri.rechargeportal.domain.matm.model

data class MATMServiceDetails(
    val access: String?,
    val status: String?,
    val charge: Double?
)
