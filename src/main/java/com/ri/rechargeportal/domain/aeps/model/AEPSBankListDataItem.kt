/*
 * A bank offered for AEPS, given as its id and name.
 */
package com.ri.rechargeportal.domain.aeps.model

data class AEPSBankListDataItem(
    val id: String?,
    val name: String?
)
