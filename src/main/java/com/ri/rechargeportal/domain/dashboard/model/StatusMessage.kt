package com.ri.rechargeportal.domain.dashboard.model

/**
 * A reply that carries nothing beyond its status (the default settings are stored on arrival),
 * or a single text such as the certificate's URL.
 */
data class StatusMessage(
    val status: String,
    val message: String,
    val value: String? = null
)
