/*
 * Starts a balance check by forwarding the tpin and location to the repository, returning its
 * MATMBalanceData response.
 */
package com.ri.rechargeportal.domain.matm.usecase

import com.ri.rechargeportal.domain.matm.repository.MATMRepository

class GetMATMBalanceUseCase(private val repository: MATMRepository) {
    suspend fun balance(tpin: String?, latitude: String?, longitude: String?) = repository.balance(tpin, latitude, longitude)
}
