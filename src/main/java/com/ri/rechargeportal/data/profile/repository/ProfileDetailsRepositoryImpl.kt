/*
 * Loads the current user's profile details on the IO dispatcher and maps the response to the
 * domain model. Before returning, it stores the user item in the shared cached-profile repository,
 * so callers can read it synchronously later.
 */
package com.ri.rechargeportal.data.profile.repository

import com.ri.rechargeportal.data.profile.mapper.ProfileDetailMapper
import com.ri.rechargeportal.data.services.profile.ProfileApiService
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.profile.model.ProfileDetails
import com.ri.rechargeportal.domain.profile.repository.CachedProfileDetailsRepository
import com.ri.rechargeportal.domain.profile.repository.ProfileDetailsRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProfileDetailsRepositoryImpl(
    private val profileApiService: ProfileApiService,
    private val profileDetailMapper: ProfileDetailMapper,
    private val cachedProfileDetailsRepository: CachedProfileDetailsRepository,
    private val preferenceHelper: PreferenceHelper

) : ProfileDetailsRepository {

    override suspend fun getProfileDetails(): ProfileDetails = withContext(Dispatchers.IO) {
        // A missing stored user id becomes an empty string and is still sent, instead of failing
        // before the request.
        val userId = preferenceHelper.getStoredUserId().orEmpty()

        val profileDetailsResponse = profileApiService.getProfileDetails(userId)
        // If the request or the mapping throws, the cache below is never reached and keeps its
        // previous item.
        val profileDetails = profileDetailMapper.map(profileDetailsResponse)
        // ✅ Cache it
        cachedProfileDetailsRepository.cacheProfileDetails(profileDetails.user)
        profileDetails
    }
}
