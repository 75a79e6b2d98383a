/*
 * A login answer with status, message, a nullable user and a nullable encData.
 */
package com.ri.rechargeportal.domain.login.model

data class Login(
    val status: String,
    val message: String,
    val user: LoginUser?,
    val encData: String?
)
