/*
 * One state entry with a nullable id and a nullable name.
 */
package com.ri.rechargeportal.domain.profile.model

data class StateItem(
    val id: String?,
    val name: String?
)
