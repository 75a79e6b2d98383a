package com.ri.rechargeportal.domain.khatabook.model

/**
 * The credit users answer; users defaults to empty when not given.
 */
data class KhataBookUsers(
    val status: String,
    val message: String,
    val users: List<KhataBookUsersItem> = emptyList()
)
