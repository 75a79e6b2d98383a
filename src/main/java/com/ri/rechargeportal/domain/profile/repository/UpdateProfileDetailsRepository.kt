/*
 * Declares sending an UpdateProfileDetails request; the reply is the data-layer
 * UpdatedProfileDetailsResponse rather than a domain model.
 */
package com.ri.rechargeportal.domain.profile.repository

import com.ri.rechargeportal.data.profile.model.UpdatedProfileDetailsResponse
import com.ri.rechargeportal.domain.profile.model.UpdateProfileDetails

interface UpdateProfileDetailsRepository {
    suspend fun updateProfileDetails(request: UpdateProfileDetails): UpdatedProfileDetailsResponse
}
