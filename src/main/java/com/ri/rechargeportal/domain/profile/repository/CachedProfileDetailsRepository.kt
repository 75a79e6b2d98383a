/*
 * Contract to store and read a single ProfileDetailsItem; both the write and the read allow null.
 */
package com.ri.rechargeportal.domain.profile.repository

import com.ri.rechargeportal.domain.profile.model.ProfileDetailsItem

interface CachedProfileDetailsRepository {
    fun getCachedProfileDetails(): ProfileDetailsItem?
    fun cacheProfileDetails(profileDetailsItem: ProfileDetailsItem?)
}
