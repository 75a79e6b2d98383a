/*
 * Holds the last ProfileDetailsItem in a volatile field so any thread sees the newest value.
 * Passing null clears it, and reads return null until something is cached.
 */
package com.ri.rechargeportal.data.profile.repository

import com.ri.rechargeportal.domain.profile.model.ProfileDetailsItem
import com.ri.rechargeportal.domain.profile.repository.CachedProfileDetailsRepository

class CachedProfileDetailsRepositoryImpl :
    CachedProfileDetailsRepository {
    override fun cacheProfileDetails(profileDetailsItem: ProfileDetailsItem?) {
        cachedProfileDetails = profileDetailsItem
    }

    @Volatile
    private var cachedProfileDetails: ProfileDetailsItem? = null
    override fun getCachedProfileDetails(): ProfileDetailsItem? = cachedProfileDetails

}
