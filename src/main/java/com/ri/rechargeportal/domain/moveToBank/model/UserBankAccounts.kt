package com.ri.rechargeportal.domain.moveToBank.model

/**
 * accountCharge is what adding an account costs, shown on the add-account screen.
 */
data class UserBankAccounts(
    val status: String,
    val message: String,
    val accountCharge: String?,
    val accounts: List<UserBankAccountsDataItem>?
)
