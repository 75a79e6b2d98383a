/*
 * Sends PAN and Aadhaar checks on the IO dispatcher with the stored user id and returns each reply
 * unchanged. Aadhaar takes two steps: generateAadhaarOTP, then verifyAadhaarOTP with the same
 * number. The repository holds nothing between those two steps.
 */
package com.ri.rechargeportal.data.profile.repository

import com.ri.rechargeportal.data.services.profile.KYCApiService
import com.ri.rechargeportal.data.users.model.StatusResponse
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.profile.repository.KYCRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A verified PAN or Aadhaar is remembered as "Yes" in the stored P_KYC / A_KYC refs, which the KYC
 * screen reads to show the section as verified.
 */
class KYCRepositoryImpl(
    private val apiService: KYCApiService,
    private val preferenceHelper: PreferenceHelper
) : KYCRepository {
    private val userId get() = preferenceHelper.getStoredUserId().orEmpty()

    override suspend fun verifyPan(panNumber: String): StatusResponse = withContext(Dispatchers.IO) {
        apiService.verifyPan(userId, panNumber).also {
            // The comparison is exact and case-sensitive, so a status of "success" leaves the flag
            // unstored, though the reply is still returned.
            if (it.status == "Success") preferenceHelper.storePKYCRef("Yes")
        }
    }

    /**
     * This step only requests the OTP, and no flag is stored here.
     */
    override suspend fun generateAadhaarOTP(aadhaarNumber: String): StatusResponse = withContext(Dispatchers.IO) {
        apiService.generateAadhaarOTP(userId, aadhaarNumber)
    }

    override suspend fun verifyAadhaarOTP(aadhaarNumber: String, otp: String): StatusResponse =
        withContext(Dispatchers.IO) {
            apiService.verifyAadhaarOTP(userId, aadhaarNumber, otp).also {
                // The A_KYC flag is stored only once the OTP step reports "Success". A failed
                // attempt leaves any earlier stored value as it was.
                if (it.status == "Success") preferenceHelper.storeAKYCRef("Yes")
            }
        }
}
