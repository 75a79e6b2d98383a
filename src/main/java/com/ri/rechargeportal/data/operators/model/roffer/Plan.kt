/*
 * One plan entry inside a keyed group. rs is text here, and OperatorsMapper drops view plans whose
 * rs is null.
 */
package com.ri.rechargeportal.data.operators.model.roffer

import com.squareup.moshi.Json

data class Plan(
    @Json(name = "rs") val amount: String?,
    @Json(name = "desc") val description: String?,
    @Json(name = "validity") val validity: String?
)
