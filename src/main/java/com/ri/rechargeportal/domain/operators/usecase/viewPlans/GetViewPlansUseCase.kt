/*
 * Requests ViewPlans for a mobile and an operator through the repository; either of them may be
 * null.
 */
package com.ri.rechargeportal.domain.operators.usecase.viewPlans

import com.ri.rechargeportal.domain.operators.repository.OperatorsRepository

class GetViewPlansUseCase(private val repository: OperatorsRepository) {
    suspend fun getViewPlans(mobile: String?, operator: String?) = repository.getViewPlans(mobile, operator)
}
