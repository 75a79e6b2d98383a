/*
 * Fetches admin banks and request history and submits fund requests, each on the IO dispatcher
 * with the stored user id. The submit path builds a multipart form made of text fields keyed by
 * the server's short names, plus an optional receipt image part.
 */
package com.ri.rechargeportal.data.fundRequest.repository

import com.ri.rechargeportal.data.extentions.MultipartBodyExtensions.toMultipartBodyPart
import com.ri.rechargeportal.data.extentions.MultipartBodyExtensions.toPlainRequestBody
import com.ri.rechargeportal.data.fundRequest.mapper.FundRequestMapper
import com.ri.rechargeportal.data.services.fundRequest.FundRequestApiService
import com.ri.rechargeportal.data.users.model.StatusResponse
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.fundRequest.model.AdminBanks
import com.ri.rechargeportal.domain.fundRequest.model.FundRequest
import com.ri.rechargeportal.domain.fundRequest.model.FundRequestHistory
import com.ri.rechargeportal.domain.fundRequest.repository.FundRequestRepository
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FundRequestRepositoryImpl(
    private val apiService: FundRequestApiService,
    private val mapper: FundRequestMapper,
    private val preferenceHelper: PreferenceHelper
) : FundRequestRepository {
    /**
     * The id is read from preferences on each access, and an absent id becomes an empty string.
     */
    private val userId get() = preferenceHelper.getStoredUserId().orEmpty()

    override suspend fun getAdminBanks(): AdminBanks = withContext(Dispatchers.IO) {
        mapper.map(apiService.getAdminBanks(userId))
    }

    override suspend fun sendFundRequest(request: FundRequest): StatusResponse = withContext(Dispatchers.IO) {
        // The form keys are the server's field names, so renaming one breaks the request; uid
        // travels as a form field, not as a separate parameter.
        val fields = mapOf(
            "uid" to userId, "pm" to request.paymentMode, "bt" to request.balanceType, "amt" to request.amount,
            "bid" to request.bankId, "ref" to request.refNumber, "rmk" to request.remark
        ).mapValues { it.value.toPlainRequestBody() }
        // An empty receiptPhoto path sends null instead of a part, so no slip is uploaded. Any
        // other path is wrapped in a File and sent under the part name "slip".
        apiService.sendFundRequest(fields, request.receiptPhoto.takeIf { it.isNotEmpty() }?.let { File(it).toMultipartBodyPart("slip") })
    }

    override suspend fun getFundRequestHistory(page: Int): FundRequestHistory = withContext(Dispatchers.IO) {
        mapper.map(apiService.getFundRequestHistory(userId, page))
    }
}
