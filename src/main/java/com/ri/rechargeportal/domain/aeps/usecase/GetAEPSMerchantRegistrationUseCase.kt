/*
 * Registers the merchant for AEPS by passing location, fingerprint, type and bank through to
 * AEPSRepository in the same order.
 */
package com.ri.rechargeportal.domain.aeps.usecase

import com.ri.rechargeportal.domain.aeps.repository.AEPSRepository

class GetAEPSMerchantRegistrationUseCase(private val repository: AEPSRepository) {
    suspend fun register(latitude: String?, longitude: String?, fingerPrint: String?, type: String?, bank: String?) = repository.merchantRegistration(latitude, longitude, fingerPrint, type, bank)
}
