/*
 * Converts DMT replies into domain models: remitter details, beneficiary lists, bank lists and a
 * shared result shape. Each method keeps status and message and leaves null data null through
 * ServiceResponse.map.
 */
package com.ri.rechargeportal.data.dmt.mapper

import com.ri.rechargeportal.data.banking.model.ServiceResponse
import com.ri.rechargeportal.data.dmt.model.BeneficiaryResponse
import com.ri.rechargeportal.data.dmt.model.DMTBankResponse
import com.ri.rechargeportal.data.dmt.model.DMTResultResponse
import com.ri.rechargeportal.data.dmt.model.RemitterResponse
import com.ri.rechargeportal.domain.dmt.model.BeneficiaryListDataItem
import com.ri.rechargeportal.domain.dmt.model.DMTBanksDataItem
import com.ri.rechargeportal.domain.dmt.model.DMTResultData
import com.ri.rechargeportal.domain.dmt.model.RemitterDetailsData

class DMTMapper {
    fun mapRemitter(response: ServiceResponse<RemitterResponse>): ServiceResponse<RemitterDetailsData> =
        response.map { RemitterDetailsData(it.mobile, it.name, it.limit, it.kycWadhValue) }

    fun mapBeneficiaries(response: ServiceResponse<List<BeneficiaryResponse>>): ServiceResponse<List<BeneficiaryListDataItem>> =
        response.map { list ->
            list.map {
                // Every beneficiary field, including encryptedData and verified, is copied as
                // received.
                BeneficiaryListDataItem(it.beneficiaryID, it.beneficiaryName, it.accountNo, it.bankID, it.bankName,
                    it.ifscCode, it.txnType, it.encryptedData, it.verified)
            }
        }

    /**
     * Each bank keeps its IFSC code beside id and name.
     */
    fun mapBanks(response: ServiceResponse<List<DMTBankResponse>>): ServiceResponse<List<DMTBanksDataItem>> =
        response.map { banks -> banks.map { DMTBanksDataItem(it.id, it.bankName, it.ifscCode) } }

    /**
     * One result type serves registration, beneficiary verification and addition, margin checks
     * and transfers in DMTRepositoryImpl; fields a reply lacks stay null.
     */
    fun mapResult(response: ServiceResponse<DMTResultResponse>): ServiceResponse<DMTResultData> =
        response.map { DMTResultData(it.otpRefId, it.eKycRefId, it.encryptedId, it.accountOwnerName, it.calculatedMargin) }
}
