package com.ri.rechargeportal.data.banking.model

import com.squareup.moshi.Json

/**
 * The portal's envelope for the banking services: status "Success" (or a step such as "OTP" or
 * "KYC"), the message to show, and the answer's data.
 */
data class ServiceResponse<T>(
    @Json(name = "status") val status: String?,
    @Json(name = "message") val message: String?,
    @Json(name = "data") val data: T? = null
) {
    fun <R> map(transform: (T) -> R): ServiceResponse<R> = ServiceResponse(status, message, data?.let(transform))
}
