/*
 * Response naming the operator found for a mobile number; every field is nullable.
 */
package com.ri.rechargeportal.domain.operators.model

data class OperatorByNumber(
    val status: String?,
    val message: String?,
    val operatorId: String?
)
