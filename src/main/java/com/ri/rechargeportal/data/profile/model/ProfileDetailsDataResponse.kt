package com.ri.rechargeportal.data.profile.model

import com.squareup.moshi.Json

/**
 * Keys follow the short server names, the same ones the profile update form sends where they
 * overlap. Every field may be absent.
 */
data class ProfileDetailsDataResponse(
    @Json(name = "userId") val userId: String?,
    @Json(name = "firm") val firmName: String?,
    @Json(name = "pn") val personName: String?,
    @Json(name = "fname") val firstName: String?,
    @Json(name = "mname") val middleName: String?,
    @Json(name = "lname") val lastName: String?,
    @Json(name = "email") val email: String?,
    @Json(name = "mobile") val mobile: String?,
    @Json(name = "wano") val whatsappNo: String?,
    @Json(name = "adrs") val address: String?,
    @Json(name = "city") val city: String?,
    @Json(name = "state") val stateId: String?,
    @Json(name = "pc") val pincode: String?,
    @Json(name = "hadrs") val homeAddress: String?,
    @Json(name = "hcity") val homeCity: String?,
    @Json(name = "hstate") val homeStateId: String?,
    @Json(name = "hpc") val homePinCode: String?,
    @Json(name = "dob") val dob: String?,
    @Json(name = "remark") val remark: String?,
    @Json(name = "panno") val panNo: String?,
    @Json(name = "ano") val adhaarNo: String?,
    @Json(name = "gstno") val gstNo: String?,
    @Json(name = "kycs") val kycStatus: String?,
    @Json(name = "kycr") val kycReason: String?,
    @Json(name = "pi") val profileImage: String?,
    @Json(name = "panImage") val panImage: String?,
    @Json(name = "adhaarImageFront") val adhaarImageFront: String?,
    @Json(name = "adhaarImageBack") val adhaarImageBack: String?,
    @Json(name = "gstImage") val gstImage: String?,
    @Json(name = "shopImage") val shopImage: String?,
    @Json(name = "bankProof") val bankProofImage: String?,
    @Json(name = "bacno") val bankAccountNo: String?,
    @Json(name = "bifsc") val bankIFSCCode: String?,
    @Json(name = "bbranch") val bankBranchName: String?,
    @Json(name = "bname") val bankAccountName: String?,
    @Json(name = "bid") val bankId: String?
)
