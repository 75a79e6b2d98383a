/*
 * Declares the package management calls: listing, adding and editing packages, assigning one to a
 * user, and reading or updating a package's margins for a service type.
 */
package com.ri.rechargeportal.domain.packages.repository

import com.ri.rechargeportal.domain.margin.model.Margin
import com.ri.rechargeportal.domain.margin.model.Margins
import com.ri.rechargeportal.domain.packages.model.MyPackages
import com.ri.rechargeportal.domain.users.model.ActionResult

interface PackagesRepository {
    suspend fun getMyPackages(): MyPackages
    suspend fun addPackage(name: String, userType: String, remark: String): ActionResult
    suspend fun editPackage(packageId: String, name: String, userType: String, remark: String): ActionResult
    suspend fun changeUserPackage(userId: String, packageId: String): ActionResult
    /**
     * packageId is nullable in both margin calls, and serviceType is passed alongside it in each.
     */
    suspend fun getPackageMargins(packageId: String?, serviceType: String): Margins
    suspend fun updatePackageMargins(packageId: String?, margins: List<Margin>, serviceType: String): ActionResult
}
