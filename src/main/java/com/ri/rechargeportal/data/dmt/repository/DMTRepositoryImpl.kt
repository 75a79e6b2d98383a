/*
 * Wraps DMTApiService for the money transfer flow: activation, remitter lookup and registration,
 * beneficiary listing, verification, addition and deletion, bank lists, margin checks, transfers
 * and receipts. Every call runs on the IO dispatcher and sends the stored user id first. Replies
 * go through DMTMapper, or through ReceiptMapper for receipts, except activation and deletion,
 * which return the service's reply unchanged. The repository holds no state of its own, so any
 * sequencing of steps is left to its callers.
 */
package com.ri.rechargeportal.data.dmt.repository

import com.ri.rechargeportal.data.banking.mapper.ReceiptMapper
import com.ri.rechargeportal.data.banking.model.ServiceResponse
import com.ri.rechargeportal.data.dmt.mapper.DMTMapper
import com.ri.rechargeportal.data.services.dmt.DMTApiService
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.banking.model.TransactionReceipt
import com.ri.rechargeportal.domain.dmt.model.AddBeneficiaryRequest
import com.ri.rechargeportal.domain.dmt.model.BeneficiaryListDataItem
import com.ri.rechargeportal.domain.dmt.model.DMTBanksDataItem
import com.ri.rechargeportal.domain.dmt.model.DMTResultData
import com.ri.rechargeportal.domain.dmt.model.DMTTransferRequest
import com.ri.rechargeportal.domain.dmt.model.RemitterDetailsData
import com.ri.rechargeportal.domain.dmt.model.RemitterRegistrationRequest
import com.ri.rechargeportal.domain.dmt.model.VerifyBeneficiaryRequest
import com.ri.rechargeportal.domain.dmt.repository.DMTRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DMTRepositoryImpl(
    private val apiService: DMTApiService,
    private val mapper: DMTMapper,
    private val receiptMapper: ReceiptMapper,
    private val preferenceHelper: PreferenceHelper
) : DMTRepository {
    /**
     * Read on each call, so a user switch takes effect at once; null is sent as an empty string.
     */
    private val userId get() = preferenceHelper.getStoredUserId().orEmpty()

    override suspend fun activate(type: String?): ServiceResponse<Any> = withContext(Dispatchers.IO) {
        apiService.activate(userId, type)
    }

    /**
     * Returns the remitter's mobile, name, limit and wadh value through mapRemitter.
     */
    override suspend fun remitterDetails(mobile: String?, type: String?): ServiceResponse<RemitterDetailsData> =
        withContext(Dispatchers.IO) { mapper.mapRemitter(apiService.remitterDetails(userId, mobile, type)) }

    /**
     * step travels beside the request, and every request field, including OTP, fingerprint and
     * eKYC reference, is sent on each call whether filled or not.
     */
    override suspend fun registerRemitter(step: String, request: RemitterRegistrationRequest): ServiceResponse<DMTResultData> =
        withContext(Dispatchers.IO) {
            with(request) {
                // Arguments are positional, so this order must match
                // DMTApiService.registerRemitter; the same holds for the other with(request) calls
                // below.
                mapper.mapResult(apiService.registerRemitter(userId, step, mobile, aadhaar, firstName, lastName, latitude,
                    longitude, type, otp, otpRefId, fingerPrint, eKycRefId))
            }
        }

    override suspend fun beneficiaries(mobile: String?, type: String?): ServiceResponse<List<BeneficiaryListDataItem>> =
        withContext(Dispatchers.IO) { mapper.mapBeneficiaries(apiService.beneficiaries(userId, mobile, type)) }

    override suspend fun banks(type: String?): ServiceResponse<List<DMTBanksDataItem>> =
        withContext(Dispatchers.IO) { mapper.mapBanks(apiService.getBanks(userId, type)) }

    override suspend fun verifyBeneficiary(request: VerifyBeneficiaryRequest): ServiceResponse<DMTResultData> =
        withContext(Dispatchers.IO) {
            with(request) {
                mapper.mapResult(apiService.verifyBeneficiary(userId, mobile, beneficiaryName, bankID, accountNo, ifscCode,
                    beneficiaryMobile, beneficiaryID, latitude, longitude, type, bankName))
            }
        }

    override suspend fun addBeneficiary(request: AddBeneficiaryRequest): ServiceResponse<DMTResultData> =
        withContext(Dispatchers.IO) {
            with(request) {
                mapper.mapResult(apiService.addBeneficiary(userId, mobile, name, accountNo, bankID, ifscCode, beneficiaryMobile,
                    otp, otpRefId, type, verified, latitude, longitude))
            }
        }

    override suspend fun deleteBeneficiary(
        mobile: String?, beneficiaryId: String?, otp: String?, otpRefId: String?, type: String?
    ): ServiceResponse<Any> = withContext(Dispatchers.IO) {
        // Deletion takes its fields as separate arguments instead of a request object and returns
        // the raw reply.
        apiService.deleteBeneficiary(userId, mobile, beneficiaryId, otp, otpRefId, type)
    }

    override suspend fun checkMargin(amount: String?, type: String?): ServiceResponse<DMTResultData> =
        withContext(Dispatchers.IO) { mapper.mapResult(apiService.checkMargin(userId, amount, type)) }

    override suspend fun transfer(request: DMTTransferRequest): ServiceResponse<DMTResultData> =
        withContext(Dispatchers.IO) {
            with(request) {
                // tpin and mode go with the transfer; otp and otpRefId are sent too, as held by
                // the request.
                mapper.mapResult(apiService.transfer(userId, mobile, amount, beneficiaryId, latitude, longitude, tpin, mode,
                    type, otp, otpRefId))
            }
        }

    override suspend fun receipt(id: String?): ServiceResponse<TransactionReceipt> = withContext(Dispatchers.IO) {
        // A receipt reply without details yields an empty details map.
        receiptMapper.map(apiService.receipt(userId, id))
    }
}
