/*
 * getDTHPlan forwards to the repository's getDTHPlans, passing the nullable mobile and operator
 * through unchanged.
 */
package com.ri.rechargeportal.domain.operators.usecase.dthPlans

import com.ri.rechargeportal.domain.operators.repository.OperatorsRepository

class GetDTHViewPlansUseCase(private val repository: OperatorsRepository) {
    suspend fun getDTHPlan(mobile: String?, operator: String?) = repository.getDTHPlans(mobile, operator)
}
