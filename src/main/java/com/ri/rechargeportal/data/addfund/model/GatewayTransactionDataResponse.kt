/*
 * Holds the payment-gateway details that Moshi decodes from one JSON object. Every field is a
 * nullable String, so a key absent from a given response becomes null.
 */
package com.ri.rechargeportal.data.addfund.model

import com.squareup.moshi.Json

/**
 * Property names mostly match their JSON keys, except that "token" maps to payToken and "paytmurl"
 * to paytmUrl. orderAmount arrives as a String, not a number.
 */
data class GatewayTransactionDataResponse(
    @Json(name = "url") val url: String?,
    @Json(name = "upiString") val upiString: String?,
    @Json(name = "paymentId") val paymentId: String?,
    @Json(name = "gatewayName") val gatewayName: String?,
    @Json(name = "orderID") val orderID: String?,
    @Json(name = "gatewayPaymentId") val gatewayPaymentId: String?,
    @Json(name = "gatewayMID") val gatewayMID: String?,
    @Json(name = "email") val email: String?,
    @Json(name = "mobileNo") val mobileNo: String?,
    @Json(name = "token") val payToken: String?,
    @Json(name = "merchantId") val merchantId: String?,
    @Json(name = "checksum") val checksum: String?,
    @Json(name = "clientCode") val clientCode: String?,
    @Json(name = "orderAmount") val orderAmount: String?,
    @Json(name = "personName") val personName: String?,
    @Json(name = "paisaKey") val paisaKey: String?,
    @Json(name = "upiQRImage") val upiQRImage: String?,
    @Json(name = "paytmurl") val paytmUrl: String?
)
