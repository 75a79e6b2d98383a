/*
 * Declares the money transfer backend operations as suspend calls, each answering with a
 * ServiceResponse that wraps a typed payload, or Any where none is typed. A registration goes
 * through registerRemitter, once with step "KYC" and once with step "OTP". A transfer likewise
 * goes through transfer: first with otp and otpRefId cleared to ask for an OTP, then as given.
 */
package com.ri.rechargeportal.domain.dmt.repository

import com.ri.rechargeportal.data.banking.model.ServiceResponse
import com.ri.rechargeportal.domain.banking.model.TransactionReceipt
import com.ri.rechargeportal.domain.dmt.model.AddBeneficiaryRequest
import com.ri.rechargeportal.domain.dmt.model.BeneficiaryListDataItem
import com.ri.rechargeportal.domain.dmt.model.DMTBanksDataItem
import com.ri.rechargeportal.domain.dmt.model.DMTResultData
import com.ri.rechargeportal.domain.dmt.model.DMTTransferRequest
import com.ri.rechargeportal.domain.dmt.model.RemitterDetailsData
import com.ri.rechargeportal.domain.dmt.model.RemitterRegistrationRequest
import com.ri.rechargeportal.domain.dmt.model.VerifyBeneficiaryRequest

interface DMTRepository {
    suspend fun activate(type: String?): ServiceResponse<Any>
    suspend fun remitterDetails(mobile: String?, type: String?): ServiceResponse<RemitterDetailsData>

    /**
     * step is "KYC" (fingerprint) or "OTP" (the OTP that finishes a registration).
     */
    suspend fun registerRemitter(step: String, request: RemitterRegistrationRequest): ServiceResponse<DMTResultData>
    suspend fun beneficiaries(mobile: String?, type: String?): ServiceResponse<List<BeneficiaryListDataItem>>
    suspend fun banks(type: String?): ServiceResponse<List<DMTBanksDataItem>>
    suspend fun verifyBeneficiary(request: VerifyBeneficiaryRequest): ServiceResponse<DMTResultData>
    suspend fun addBeneficiary(request: AddBeneficiaryRequest): ServiceResponse<DMTResultData>
    /**
     * Takes otp and otpRefId along with the beneficiary id, so a deletion carries an OTP and its
     * reference.
     */
    suspend fun deleteBeneficiary(mobile: String?, beneficiaryId: String?, otp: String?, otpRefId: String?, type: String?): ServiceResponse<Any>
    suspend fun checkMargin(amount: String?, type: String?): ServiceResponse<DMTResultData>
    /**
     * Serves both the OTP request and the final transfer; the two use cases differ only in whether
     * otp and otpRefId are cleared first.
     */
    suspend fun transfer(request: DMTTransferRequest): ServiceResponse<DMTResultData>
    suspend fun receipt(id: String?): ServiceResponse<TransactionReceipt>
}
