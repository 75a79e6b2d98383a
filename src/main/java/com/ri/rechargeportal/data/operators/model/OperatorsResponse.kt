/*
 * Moshi shape of the operator list, where each operator carries its own list of input fields.
 * Every property is nullable, and filtering is left to OperatorsMapper.
 */
package com.ri.rechargeportal.data.operators.model

import com.squareup.moshi.Json

data class OperatorsResponse(
    @Json(name = "status") val status: String?,
    @Json(name = "message") val message: String?,
    @Json(name = "data") val data: List<OperatorItemResponse>?
)

/**
 * psl carries the plan sheet link and fb the fetch-bill flag. fb stays text and is not decoded as
 * a Boolean.
 */
data class OperatorItemResponse(
    @Json(name = "id") val id: String?,
    @Json(name = "name") val name: String?,
    @Json(name = "type") val type: String?,
    @Json(name = "logo") val logo: String?,
    @Json(name = "psl") val planSheetFileLink: String?,
    @Json(name = "fb") val isFetchBill: String?,
    @Json(name = "fields") val inputFields: List<InputFieldResponse>?
)

/**
 * opt is also text, and the mapper passes it on without interpreting it.
 */
data class InputFieldResponse(
    @Json(name = "name") val name: String?,
    @Json(name = "type") val type: String?,
    @Json(name = "opt") val isOptional: String?
)
