/*
 * Moshi shape of the bill-fetch reply. bd, bno, dd and amt hold bill date, bill number, due date
 * and amount, all as nullable text, so no date or amount parsing happens here.
 */
package com.ri.rechargeportal.data.operators.model

import com.squareup.moshi.Json

data class FetchBillResponse(
    @Json(name = "status") val status: String?,
    @Json(name = "message") val message: String?,
    @Json(name = "data") val data: FetchBillDataResponse?
)

data class FetchBillDataResponse(
    @Json(name = "name") val name: String?,
    @Json(name = "bd") val billDate: String?,
    @Json(name = "bno") val billNo: String?,
    @Json(name = "dd") val dueDate: String?,
    @Json(name = "amt") val amount: String?
)
