/*
 * The auto credit rule list answer; list defaults to empty when not given.
 */
package com.ri.rechargeportal.domain.khatabook.model

data class AutoCredit(
    val status: String,
    val message: String,
    val list: List<AutoCreditDataItem> = emptyList()
)
