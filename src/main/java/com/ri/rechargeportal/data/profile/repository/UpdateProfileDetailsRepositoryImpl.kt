/*
 * Sends a profile update as a multipart request built from the domain UpdateProfileDetails and
 * returns the service's UpdatedProfileDetailsResponse. Each text field is turned into a plain
 * request body and stored in a map under a short form key. Each optional file path becomes a file
 * part, or null when the path is null. The map and the seven file slots then go to
 * ProfileApiService in a single call. All of this runs inside withContext(Dispatchers.IO), so
 * reading files and building bodies stays off the caller's dispatcher.
 */
package com.ri.rechargeportal.data.profile.repository

import com.ri.rechargeportal.data.extentions.MultipartBodyExtensions.toMultipartBodyPart
import com.ri.rechargeportal.data.extentions.MultipartBodyExtensions.toPlainRequestBody
import com.ri.rechargeportal.data.profile.model.UpdatedProfileDetailsResponse
import com.ri.rechargeportal.data.services.profile.ProfileApiService
import com.ri.rechargeportal.domain.profile.model.UpdateProfileDetails
import com.ri.rechargeportal.domain.profile.repository.UpdateProfileDetailsRepository
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The file list is read by position, so indices 0 to 6 must stay in the order PAN, GST, Aadhaar
 * front, Aadhaar back, profile, shop, bank proof. Reordering listOf would send a file under the
 * wrong service parameter. Null entries are passed through unchanged. For example, if only
 * fileProfileImage is set, the list is [null, null, null, null, part, null, null] and only index 4
 * carries data. firstName is sent twice, under both "fn" and "fname". The part names given to
 * toMultipartBodyPart are used exactly as written, including "fileAdhaarImageFront" and
 * "fileAdhaarImageBack".
 */
class UpdateProfileDetailsRepositoryImpl(
    private val profileApiService: ProfileApiService
) : UpdateProfileDetailsRepository {
    /**
     * Update the profile details
     */
    override suspend fun updateProfileDetails(request: UpdateProfileDetails): UpdatedProfileDetailsResponse =
        withContext(Dispatchers.IO) {
            // Prepare plain body parts
            val plainBodyParts: Map<String, RequestBody> =
                mapOf(
                    "uid" to request.userId.toPlainRequestBody(),
                    "fn" to request.firstName.toPlainRequestBody(),
                    "pn" to request.personName.toPlainRequestBody(),
                    "email" to request.email.toPlainRequestBody(),
                    "tmbl" to request.mobileNumber.toPlainRequestBody(),
                    "city" to request.city.toPlainRequestBody(),
                    "state" to request.state.toPlainRequestBody(),
                    "adrs" to request.address.toPlainRequestBody(),
                    "pc" to request.pinCode.toPlainRequestBody(),
                    "dob" to request.birthDate.toPlainRequestBody(),
                    "panno" to request.panNumber.toPlainRequestBody(),
                    "ano" to request.adharNumber.toPlainRequestBody(),
                    "gstno" to request.gstNumber.toPlainRequestBody(),
                    "hadrs" to request.homeAddress.toPlainRequestBody(),
                    "hcity" to request.homeCity.toPlainRequestBody(),
                    "hstate" to request.homeState.toPlainRequestBody(),
                    "hpc" to request.homePinCode.toPlainRequestBody(),
                    "fname" to request.firstName.toPlainRequestBody(),
                    "mname" to request.middleName.toPlainRequestBody(),
                    "lname" to request.lastName.toPlainRequestBody(),
                    "wano" to request.whatsAppNumber.toPlainRequestBody(),
                    "slt" to request.shopLat.toPlainRequestBody(),
                    "sln" to request.shopLan.toPlainRequestBody(),
                    "bacno" to request.bankAccountNumber.toPlainRequestBody(),
                    "bifsc" to request.ifscCode.toPlainRequestBody()
                )

            // Prepare multipart file parts
            val multiPlanParts: List<MultipartBody.Part?> =
                listOf(
                    request.filePanImage?.let { File(it).toMultipartBodyPart("filePanImage") },
                    request.fileGSTImage?.let { File(it).toMultipartBodyPart("fileGSTImage") },
                    request.fileAdharImageFront?.let { File(it).toMultipartBodyPart("fileAdhaarImageFront") },
                    request.fileAdharImageBack?.let { File(it).toMultipartBodyPart("fileAdhaarImageBack") },
                    request.fileProfileImage?.let { File(it).toMultipartBodyPart("fileProfileImage") },
                    request.fileShopImage?.let { File(it).toMultipartBodyPart("fileShopImage") },
                    request.fileBankProof?.let { File(it).toMultipartBodyPart("fileBankProof") }
                )

            // Call the service method
            profileApiService.updateProfileDetails(
                plainBodyParts,
                multiPlanParts[0],
                multiPlanParts[1],
                multiPlanParts[2],
                multiPlanParts[3],
                multiPlanParts[4],
                multiPlanParts[5],
                multiPlanParts[6]
            )
        }
}
