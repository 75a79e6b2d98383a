/*
 * Triggers a DTH heavy refresh through the repository, passing mobile and the nullable operator
 * unchanged.
 */
package com.ri.rechargeportal.domain.operators.usecase.heavyRefresh

import com.ri.rechargeportal.domain.operators.repository.OperatorsRepository

class GetDTHHeavyRefreshUseCase(private val repository: OperatorsRepository) {
    suspend fun dthHeavyRefresh(mobile: String, operator: String?) = repository.dthHeavyRefresh(mobile, operator)
}
