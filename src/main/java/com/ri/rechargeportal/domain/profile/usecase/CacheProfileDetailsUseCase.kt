/*
 * Hands a ProfileDetailsItem straight to CachedProfileDetailsRepository for storage and adds no
 * logic of its own.
 */
package com.ri.rechargeportal.domain.profile.usecase

import com.ri.rechargeportal.domain.profile.model.ProfileDetailsItem
import com.ri.rechargeportal.domain.profile.repository.CachedProfileDetailsRepository

class CacheProfileDetailsUseCase(private val cachedProfileDetailsRepository: CachedProfileDetailsRepository) {
    /**
     * Null is passed through unchanged, so the repository implementation decides what storing null
     * means.
     */
    fun setCachedProfileDetails(profileDetailsItem: ProfileDetailsItem?){
        cachedProfileDetailsRepository.cacheProfileDetails(profileDetailsItem)
    }
}
