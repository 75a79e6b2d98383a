/*
 * Response wrapping the user's profile; user is declared non-null.
 */
package com.ri.rechargeportal.domain.profile.model

data class ProfileDetails(
    val status: String,
    val message: String,
    val user: ProfileDetailsItem
)
