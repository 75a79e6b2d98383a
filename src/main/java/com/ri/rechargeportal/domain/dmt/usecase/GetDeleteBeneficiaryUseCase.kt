/*
 * Forwards a beneficiary deletion, with its otp and otpRefId, to the repository in the same
 * argument order and returns its response.
 */
package com.ri.rechargeportal.domain.dmt.usecase

import com.ri.rechargeportal.domain.dmt.repository.DMTRepository

class GetDeleteBeneficiaryUseCase(private val repository: DMTRepository) {
    suspend fun deleteBeneficiary(mobile: String?, beneficiaryId: String?, otp: String?, otpRefId: String?, type: String?) = repository.deleteBeneficiary(mobile, beneficiaryId, otp, otpRefId, type)
}
