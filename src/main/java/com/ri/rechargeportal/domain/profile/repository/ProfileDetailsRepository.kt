/*
 * Declares loading the user's profile details as a single suspend call.
 */
package com.ri.rechargeportal.domain.profile.repository

import com.ri.rechargeportal.domain.profile.model.ProfileDetails

interface ProfileDetailsRepository {
    suspend fun getProfileDetails(): ProfileDetails
}
