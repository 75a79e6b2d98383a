/*
 * Assigns a package to a user via changeUserPackage; userId comes first and packageId second, and
 * both are plain strings, so the order matters.
 */
package com.ri.rechargeportal.domain.packages.usecase

import com.ri.rechargeportal.domain.users.model.ActionResult
import com.ri.rechargeportal.domain.packages.repository.PackagesRepository

class GetChangeUserPackageUseCase(private val repository: PackagesRepository) {
    suspend fun changeUserPackage(userId: String, packageId: String): ActionResult = repository.changeUserPackage(userId, packageId)
}
