/*
 * Handles package and margin calls for the signed-in user, each run on the IO dispatcher with the
 * stored user id as the first argument. Listings go through PackagesMapper. Add, edit, package
 * change and margin update replies go through UsersMapper into an ActionResult. Margin updates are
 * sent as a JSON string built here with Moshi from the reverse-mapped domain margins.
 */
package com.ri.rechargeportal.data.packages.repository

import com.ri.rechargeportal.data.packages.mapper.PackagesMapper
import com.ri.rechargeportal.data.packages.model.MarginItemResponse
import com.ri.rechargeportal.data.services.packages.PackagesApiService
import com.ri.rechargeportal.data.users.mapper.UsersMapper
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.margin.model.Margin
import com.ri.rechargeportal.domain.margin.model.Margins
import com.ri.rechargeportal.domain.packages.model.MyPackages
import com.ri.rechargeportal.domain.packages.repository.PackagesRepository
import com.ri.rechargeportal.domain.users.model.ActionResult
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PackagesRepositoryImpl(
    private val apiService: PackagesApiService,
    private val mapper: PackagesMapper,
    private val usersMapper: UsersMapper,
    private val moshi: Moshi,
    private val preferenceHelper: PreferenceHelper
) : PackagesRepository {
    private val userId get() = preferenceHelper.getStoredUserId().orEmpty()

    override suspend fun getMyPackages(): MyPackages = withContext(Dispatchers.IO) {
        mapper.map(apiService.getMyPackages(userId))
    }

    override suspend fun addPackage(name: String, userType: String, remark: String): ActionResult =
        withContext(Dispatchers.IO) { usersMapper.map(apiService.addPackage(userId, name, userType, remark)) }

    override suspend fun editPackage(packageId: String, name: String, userType: String, remark: String): ActionResult =
        withContext(Dispatchers.IO) { usersMapper.map(apiService.editPackage(userId, packageId, name, userType, remark)) }

    /**
     * The userId parameter shadows the property. The qualified this@ reference therefore sends the
     * signed-in user's id, and the plain userId is the target user. Without the qualifier, the
     * target id would be sent twice.
     */
    override suspend fun changeUserPackage(userId: String, packageId: String): ActionResult =
        withContext(Dispatchers.IO) {
            usersMapper.map(apiService.changeUserPackage(this@PackagesRepositoryImpl.userId, userId, packageId))
        }

    /**
     * A null packageId is passed through unchanged, in the same way as in updatePackageMargins.
     */
    override suspend fun getPackageMargins(packageId: String?, serviceType: String): Margins =
        withContext(Dispatchers.IO) { mapper.map(apiService.getPackageMargins(userId, packageId, serviceType)) }

    override suspend fun updatePackageMargins(packageId: String?, margins: List<Margin>, serviceType: String): ActionResult =
        withContext(Dispatchers.IO) {
            // A plain List class carries no element type, so the parameterized type makes Moshi
            // use the MarginItemResponse adapter for each element.
            val type = Types.newParameterizedType(List::class.java, MarginItemResponse::class.java)
            // Each margin is first turned back into MarginItemResponse, so the JSON uses the short
            // server keys. For example, two margins give a two-element array of objects with oid,
            // on, st, m, mt, s and stp.
            val json = moshi.adapter<List<MarginItemResponse>>(type).toJson(margins.map { mapper.map(it) })
            usersMapper.map(apiService.updatePackageMargins(userId, packageId, serviceType, json))
        }
}
