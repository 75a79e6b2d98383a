/*
 * Fetches the margins from the repository; grouping by service happens later through
 * Margins.categories, not here.
 */
package com.ri.rechargeportal.domain.margin.usecase

import com.ri.rechargeportal.domain.margin.model.Margins
import com.ri.rechargeportal.domain.margin.repository.MarginRepository

class GetMyMarginsUseCase(private val repository: MarginRepository) {
    suspend fun getMyMargins(): Margins = repository.getMyMargins()
}
