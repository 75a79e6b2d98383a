/*
 * Reads the margins for a package and service type from the repository; a null packageId is passed
 * on as null.
 */
package com.ri.rechargeportal.domain.packages.usecase

import com.ri.rechargeportal.domain.margin.model.Margins
import com.ri.rechargeportal.domain.packages.repository.PackagesRepository

class GetPackageMarginsUseCase(private val repository: PackagesRepository) {
    suspend fun getPackageMargins(packageId: String?, serviceType: String): Margins = repository.getPackageMargins(packageId, serviceType)
}
