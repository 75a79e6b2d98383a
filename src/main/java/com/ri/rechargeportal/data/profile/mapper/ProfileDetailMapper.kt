/*
 * Converts the profile-details network response into the domain ProfileDetails model. Status and
 * message are copied unchanged, and one ProfileDetailsItem is built from the response's data
 * block. No value is transformed or validated on the way, so the domain model mirrors the response
 * field for field.
 */
package com.ri.rechargeportal.data.profile.mapper

import com.ri.rechargeportal.data.profile.model.ProfileDetailsResponse
import com.ri.rechargeportal.domain.profile.model.ProfileDetails
import com.ri.rechargeportal.domain.profile.model.ProfileDetailsItem

class ProfileDetailMapper {
    /**
     * Stateless: the result depends only on the argument, so a single instance can be shared by
     * any number of callers.
     */
    fun map(profileDetailResponse: ProfileDetailsResponse): ProfileDetails {
        // Arguments are positional, so their order must match the parameter order of the
        // ProfileDetails and ProfileDetailsItem constructors. Where neighbouring parameters share
        // a type, a swapped pair still compiles but silently puts a value into the wrong field, so
        // reorder both sides together.
        return ProfileDetails(
            profileDetailResponse.status,
            profileDetailResponse.message,
            ProfileDetailsItem(
                profileDetailResponse.data.userId,
                profileDetailResponse.data.firmName,
                profileDetailResponse.data.personName,
                profileDetailResponse.data.firstName,
                profileDetailResponse.data.middleName,
                profileDetailResponse.data.lastName,
                profileDetailResponse.data.email,
                profileDetailResponse.data.mobile,
                profileDetailResponse.data.whatsappNo,
                profileDetailResponse.data.address,
                profileDetailResponse.data.city,
                profileDetailResponse.data.stateId,
                profileDetailResponse.data.pincode,
                profileDetailResponse.data.homeAddress,
                profileDetailResponse.data.homeCity,
                profileDetailResponse.data.homeStateId,
                profileDetailResponse.data.homePinCode,
                profileDetailResponse.data.dob,
                profileDetailResponse.data.remark,
                profileDetailResponse.data.panNo,
                profileDetailResponse.data.adhaarNo,
                profileDetailResponse.data.gstNo,
                profileDetailResponse.data.kycStatus,
                profileDetailResponse.data.kycReason,
                profileDetailResponse.data.profileImage,
                profileDetailResponse.data.panImage,
                profileDetailResponse.data.adhaarImageFront,
                profileDetailResponse.data.adhaarImageBack,
                profileDetailResponse.data.gstImage,
                profileDetailResponse.data.shopImage,
                profileDetailResponse.data.bankProofImage,
                profileDetailResponse.data.bankAccountNo,
                profileDetailResponse.data.bankIFSCCode,
                profileDetailResponse.data.bankBranchName,
                profileDetailResponse.data.bankAccountName,
                profileDetailResponse.data.bankId,
            )
        )
    }
}
