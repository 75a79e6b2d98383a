/*
 * Moshi shape of the data that initiate returns, used for both balance and withdrawal. Every field
 * is a nullable string, coordinates included, and the keys f1 to f3 fill field1 to field3.
 */
package com.ri.rechargeportal.data.matm.model

import com.squareup.moshi.Json

data class MATMDataResponse(
    @Json(name = "mid") val matmID: String?,
    @Json(name = "pr") val provider: String?,
    @Json(name = "f1") val field1: String?,
    @Json(name = "f2") val field2: String?,
    @Json(name = "f3") val field3: String?,
    @Json(name = "rmk") val remarks: String?,
    @Json(name = "mn") val mobileNo: String?,
    @Json(name = "amt") val amount: String?,
    @Json(name = "ref") val refNo: String?,
    @Json(name = "srno") val matmSRNO: String?,
    @Json(name = "lat") val latitude: String?,
    @Json(name = "lng") val longitude: String?
)
