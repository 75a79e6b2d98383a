package com.ri.rechargeportal.data.dthsale.model

import com.squareup.moshi.Json

data class DTHSaleUserResponse(
    @Json(name = "id") val id: String?,
    @Json(name = "fn") val firmName: String?
)
