/*
 * Reads the ProfileDetailsItem held by CachedProfileDetailsRepository and returns it unchanged; it
 * is the read side paired with CacheProfileDetailsUseCase.
 */
package com.ri.rechargeportal.domain.profile.usecase

import com.ri.rechargeportal.domain.profile.model.ProfileDetailsItem
import com.ri.rechargeportal.domain.profile.repository.CachedProfileDetailsRepository

class GetCachedProfileDetailsUseCase(private val cachedProfileDetailsRepository: CachedProfileDetailsRepository) {
    /**
     * The result may be null, so callers must handle a missing profile.
     */
    fun getCachedProfileDetails():ProfileDetailsItem?{
      return  cachedProfileDetailsRepository.getCachedProfileDetails()
    }
}
