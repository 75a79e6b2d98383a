/*
 * Loads ProfileDetails from the repository and returns them directly; any exception thrown while
 * loading reaches the caller uncaught.
 */
package com.ri.rechargeportal.domain.profile.usecase

import com.ri.rechargeportal.domain.profile.model.ProfileDetails
import com.ri.rechargeportal.domain.profile.repository.ProfileDetailsRepository

class GetProfileDetailsUseCase(private val profileDetailsRepository: ProfileDetailsRepository) {
    suspend fun getProfileDetails(): ProfileDetails {
        return profileDetailsRepository.getProfileDetails()
    }
}
