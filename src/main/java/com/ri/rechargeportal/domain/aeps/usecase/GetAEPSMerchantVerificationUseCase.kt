/*
 * Verifies the merchant for AEPS, passing location, fingerprint and type through to AEPSRepository
 * unchanged.
 */
package com.ri.rechargeportal.domain.aeps.usecase

import com.ri.rechargeportal.domain.aeps.repository.AEPSRepository

class GetAEPSMerchantVerificationUseCase(private val repository: AEPSRepository) {
    suspend fun verify(latitude: String?, longitude: String?, fingerPrint: String?, type: String?) = repository.merchantVerification(latitude, longitude, fingerPrint, type)
}
