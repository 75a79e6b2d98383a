/*
 * Moshi model of one DMT beneficiary: id, name, account, bank, IFSC, transfer type, an encrypted
 * value and a verified flag, all optional strings.
 */
package com.ri.rechargeportal.data.dmt.model

import com.squareup.moshi.Json

data class BeneficiaryResponse(
    @Json(name = "id") val beneficiaryID: String?,
    @Json(name = "name") val beneficiaryName: String?,
    @Json(name = "acno") val accountNo: String?,
    @Json(name = "bid") val bankID: String?,
    @Json(name = "bn") val bankName: String?,
    @Json(name = "ifsc") val ifscCode: String?,
    @Json(name = "tt") val txnType: String?,
    @Json(name = "enc") val encryptedData: String?,
    @Json(name = "vf") val verified: String?
)
