package com.ri.rechargeportal.domain.users.model

/** A package offered when adding a user; userType is the type as the form shows it. */
data class UserPackageItem(
    val id: String,
    val packageName: String,
    val userType: String
)
