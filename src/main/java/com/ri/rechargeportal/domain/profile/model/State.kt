/*
 * Response with a nullable list of states.
 */
package com.ri.rechargeportal.domain.profile.model

data class State(
    val status: String,
    val message: String,
    val states: List<StateItem>?
)
