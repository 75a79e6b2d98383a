/*
 * A bank offered for cash deposit, given as its id and name.
 */
package com.ri.rechargeportal.domain.cashDeposit.model

data class CashDepositBankListDataItem(
    val id: String?,
    val name: String?
)
