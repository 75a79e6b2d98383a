/*
 * One bank entry with a nullable id and a nullable name.
 */
package com.ri.rechargeportal.domain.profile.model

data class BankItem(
    val bankId: String?,
    val bankName: String?
)
