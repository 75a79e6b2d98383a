package com.ri.rechargeportal.domain.users.model

/** Outcome of an action on the portal: status "Success" or "Error" and the portal's message. */
data class ActionResult(
    val status: String,
    val message: String
)
