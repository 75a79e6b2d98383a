/*
 * Returns the refer-and-earn summary straight from ReferRepository; nothing here catches errors or
 * caches the result.
 */
package com.ri.rechargeportal.domain.refer.usecase

import com.ri.rechargeportal.domain.refer.model.ReferAndEarn
import com.ri.rechargeportal.domain.refer.repository.ReferRepository

class GetReferAndEarnUseCase(private val referRepository: ReferRepository) {
    suspend fun getReferAndEarn(): ReferAndEarn = referRepository.getReferAndEarn()
}
