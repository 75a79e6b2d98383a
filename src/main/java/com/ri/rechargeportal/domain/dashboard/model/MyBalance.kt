/*
 * The user's main, utility, AEPS and outstanding balances, each as nullable text.
 */
package com.ri.rechargeportal.domain.dashboard.model

data class MyBalance(
    val status: String,
    val message: String,
    val mainBal: String?,
    val utilityBal: String?,
    val aepsBal: String?,
    val outstandingBal: String?
)
