/*
 * Returns ReferRepository's MyReferrals as is, so any exception thrown there reaches the caller
 * unhandled.
 */
package com.ri.rechargeportal.domain.refer.usecase

import com.ri.rechargeportal.domain.refer.model.MyReferrals
import com.ri.rechargeportal.domain.refer.repository.ReferRepository

class GetMyReferralsUseCase(private val referRepository: ReferRepository) {
    suspend fun getMyReferrals(): MyReferrals = referRepository.getMyReferrals()
}
