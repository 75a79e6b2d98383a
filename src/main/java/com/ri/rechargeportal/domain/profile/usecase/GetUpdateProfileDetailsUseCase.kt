/*
 * Sends an UpdateProfileDetails request through UpdateProfileDetailsRepository and returns the
 * data-layer UpdatedProfileDetailsResponse as received. Nothing maps it to a domain model, so
 * callers depend on that data type.
 */
package com.ri.rechargeportal.domain.profile.usecase

import com.ri.rechargeportal.data.profile.model.UpdatedProfileDetailsResponse
import com.ri.rechargeportal.domain.profile.model.UpdateProfileDetails
import com.ri.rechargeportal.domain.profile.repository.UpdateProfileDetailsRepository

class GetUpdateProfileDetailsUseCase(private val updateProfileDetailsRepository: UpdateProfileDetailsRepository) {
    suspend fun updateProfileDetails(updateProfileDetails: UpdateProfileDetails): UpdatedProfileDetailsResponse {
        return updateProfileDetailsRepository.updateProfileDetails(updateProfileDetails)
    }
}
