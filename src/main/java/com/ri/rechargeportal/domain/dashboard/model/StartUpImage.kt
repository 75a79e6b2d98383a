/*
 * Reply of the start-up image call: an image URL and code, both nullable.
 */
package com.ri.rechargeportal.domain.dashboard.model

data class StartUpImage(
    val status: String,
    val message: String,
    val imageURL: String?,
    val imageCODE: String?
)
