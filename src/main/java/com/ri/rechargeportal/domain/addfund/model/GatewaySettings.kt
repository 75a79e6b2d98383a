/*
 * One gateway entry of the settings reply: its status, message and settings data.
 */
package com.ri.rechargeportal.domain.addfund.model

data class GatewaySettings(
    val status: String?,
    val message: String?,
    val data: GatewaySettingsData
)
