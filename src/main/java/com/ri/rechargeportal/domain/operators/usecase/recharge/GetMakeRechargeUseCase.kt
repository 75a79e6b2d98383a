/*
 * Passes a MakeRecharge request straight to OperatorsRepository.makeRecharge and returns the
 * repository's Recharge without inspecting its status.
 */
package com.ri.rechargeportal.domain.operators.usecase.recharge

import com.ri.rechargeportal.domain.operators.repository.OperatorsRepository
import com.ri.rechargeportal.domain.operators.model.recharge.MakeRecharge

class GetMakeRechargeUseCase(private val repository: OperatorsRepository) {
    suspend fun makeRecharge(request: MakeRecharge) = repository.makeRecharge(request)
}
