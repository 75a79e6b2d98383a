/*
 * Response listing all operators; the list itself may be null.
 */
package com.ri.rechargeportal.domain.operators.model

data class Operators(
    val status: String?,
    val message: String?,
    val operators: List<OperatorDataItemResponse>?
)
