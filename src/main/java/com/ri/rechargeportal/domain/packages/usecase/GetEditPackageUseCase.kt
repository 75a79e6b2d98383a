/*
 * Forwards packageId, name, userType and remark to PackagesRepository.editPackage in the same
 * order and returns the ActionResult with no further handling.
 */
package com.ri.rechargeportal.domain.packages.usecase

import com.ri.rechargeportal.domain.users.model.ActionResult
import com.ri.rechargeportal.domain.packages.repository.PackagesRepository

class GetEditPackageUseCase(private val repository: PackagesRepository) {
    suspend fun editPackage(packageId: String, name: String, userType: String, remark: String): ActionResult = repository.editPackage(packageId, name, userType, remark)
}
