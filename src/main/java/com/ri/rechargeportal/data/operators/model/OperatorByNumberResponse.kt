/*
 * Moshi shape of the operator lookup by number. Its only data is the oid key, which
 * OperatorsMapper lifts to the top level.
 */
package com.ri.rechargeportal.data.operators.model

import com.squareup.moshi.Json

data class OperatorByNumberResponse(
    @Json(name = "status") val status: String?,
    @Json(name = "message") val message: String?,
    @Json(name = "data") val data: OperatorByNumberDataResponse?
)

data class OperatorByNumberDataResponse(
    @Json(name = "oid") val operatorId: String?
)
