/*
 * One bank in the money transfer bank list, with its id, name and IFSC code.
 */
package com.ri.rechargeportal.domain.dmt.model

data class DMTBanksDataItem(
    val id: String?,
    val bankName: String?,
    val ifscCode: String?
)
