/*
 * A country's name, code and dial code, plus the status-wrapped list of them.
 */
package com.ri.rechargeportal.domain.transactions.model

data class Country(
    val name: String,
    val code: String,
    val dialCode: String,
    val flag: String?
)

data class Countries(
    val status: String?,
    val message: String?,
    val countries: List<Country>?
)
