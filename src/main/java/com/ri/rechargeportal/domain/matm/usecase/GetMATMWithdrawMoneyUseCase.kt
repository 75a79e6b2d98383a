/*
 * Starts a withdrawal by forwarding the amount, tpin and location to the repository, returning its
 * MATMWithdrawMoneyData response.
 */
package com.ri.rechargeportal.domain.matm.usecase

import com.ri.rechargeportal.domain.matm.repository.MATMRepository

class GetMATMWithdrawMoneyUseCase(private val repository: MATMRepository) {
    suspend fun withdraw(amount: String?, tpin: String?, latitude: String?, longitude: String?) = repository.withdraw(amount, tpin, latitude, longitude)
}
