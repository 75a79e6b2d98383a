package com.ri.rechargeportal.domain.users.model

/** The add-user form; role_id is the picked package and state_id the picked state. */
data class AddUser(
    val userType: String,
    val bank_id: String,
    val role_id: String,
    val name: String,
    val email: String,
    val mobile: String,
    val shop: String,
    val city: String,
    val state_id: String?,
    val pin: String
)
