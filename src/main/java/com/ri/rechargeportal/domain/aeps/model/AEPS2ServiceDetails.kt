package com.ri.rechargeportal.domain.aeps.model

/**
 * Stored by PreferenceHelper as JSON, so property names are the stored keys.
 */
data class AEPS2ServiceDetails(
    val access: String?,
    val status: String?,
    val provider: String?
)
