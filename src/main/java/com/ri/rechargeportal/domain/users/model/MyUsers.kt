/*
 * Pairs a list of user records with a status and message.
 */
package com.ri.rechargeportal.domain.users.model

/**
 * Omitting users gives an empty list, not null.
 */
data class MyUsers(
    val status: String,
    val message: String,
    val users: List<MyUserItem> = emptyList(),
)
