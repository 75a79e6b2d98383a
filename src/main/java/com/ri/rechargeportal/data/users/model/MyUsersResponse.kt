/*
 * Moshi envelope of the my-users reply; status and message are non-null, and data may be null.
 */
package com.ri.rechargeportal.data.users.model

import com.squareup.moshi.Json

data class MyUsersResponse(
    @Json(name = "status") val status: String,
    @Json(name = "message") val message: String,
    @Json(name = "data") val data: List<MyUserItemResponse>?
)
