/*
 * Loads the user's packages through PackagesRepository.getMyPackages and returns the MyPackages
 * response untouched.
 */
package com.ri.rechargeportal.domain.packages.usecase

import com.ri.rechargeportal.domain.packages.model.MyPackages
import com.ri.rechargeportal.domain.packages.repository.PackagesRepository

class GetMyPackagesUseCase(private val repository: PackagesRepository) {
    suspend fun getMyPackages(): MyPackages = repository.getMyPackages()
}
