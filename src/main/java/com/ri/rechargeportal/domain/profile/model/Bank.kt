/*
 * Response with a list of banks that may be null.
 */
package com.ri.rechargeportal.domain.profile.model

data class Bank(
    val status: String,
    val message: String,
    val banks: List<BankItem>?
)
