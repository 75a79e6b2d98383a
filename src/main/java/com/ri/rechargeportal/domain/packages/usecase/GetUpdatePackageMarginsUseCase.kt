/*
 * Sends the whole margin list for a package and service type to
 * PackagesRepository.updatePackageMargins in one call and returns its ActionResult; the list is
 * not checked here.
 */
package com.ri.rechargeportal.domain.packages.usecase

import com.ri.rechargeportal.domain.users.model.ActionResult
import com.ri.rechargeportal.domain.margin.model.Margin
import com.ri.rechargeportal.domain.packages.repository.PackagesRepository

class GetUpdatePackageMarginsUseCase(private val repository: PackagesRepository) {
    suspend fun updatePackageMargins(packageId: String?, margins: List<Margin>, serviceType: String): ActionResult = repository.updatePackageMargins(packageId, margins, serviceType)
}
