/*
 * Creates a package by forwarding name, userType and remark in that order to
 * PackagesRepository.addPackage, returning its ActionResult.
 */
package com.ri.rechargeportal.domain.packages.usecase

import com.ri.rechargeportal.domain.users.model.ActionResult
import com.ri.rechargeportal.domain.packages.repository.PackagesRepository

class GetAddPackageUseCase(private val repository: PackagesRepository) {
    suspend fun addPackage(name: String, userType: String, remark: String): ActionResult = repository.addPackage(name, userType, remark)
}
