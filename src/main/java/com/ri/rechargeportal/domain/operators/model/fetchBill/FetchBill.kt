package com.ri.rechargeportal.domain.operators.model.fetchBill

/**
 * A bill fetch request: the customer number, the operator (productID) and its input fields in
 * order.
 */
data class FetchBill(
    val mobile: String,
    val productID: String?,
    val accountNo: String,
    val cycleNo: String,
    val extra1: String,
    val extra2: String,
    val extra3: String
)

data class FetchBillDetails(
    val status: String?,
    val message: String?,
    val data: Data?
)
