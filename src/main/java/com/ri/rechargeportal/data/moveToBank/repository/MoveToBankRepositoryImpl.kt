/*
 * Manages the user's payout bank accounts and transfers on the IO dispatcher, always adding the
 * stored user id. Reads go through MoveToBankMapper. Adding an account builds a multipart form
 * with text fields and two image parts, while deletes and transfers return the service's
 * StatusResponse unchanged.
 */
package com.ri.rechargeportal.data.moveToBank.repository

import com.ri.rechargeportal.data.extentions.MultipartBodyExtensions.toMultipartBodyPart
import com.ri.rechargeportal.data.extentions.MultipartBodyExtensions.toPlainRequestBody
import com.ri.rechargeportal.data.moveToBank.mapper.MoveToBankMapper
import com.ri.rechargeportal.data.services.moveToBank.MoveToBankApiService
import com.ri.rechargeportal.data.users.model.StatusResponse
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.moveToBank.model.AddBankAccountRequest
import com.ri.rechargeportal.domain.moveToBank.model.PayoutAllBanks
import com.ri.rechargeportal.domain.moveToBank.model.PayoutTransferRequest
import com.ri.rechargeportal.domain.moveToBank.model.UserBankAccounts
import com.ri.rechargeportal.domain.moveToBank.repository.MoveToBankRepository
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MoveToBankRepositoryImpl(
    private val apiService: MoveToBankApiService,
    private val mapper: MoveToBankMapper,
    private val preferenceHelper: PreferenceHelper
) : MoveToBankRepository {
    /**
     * The id is read from preferences on each access, so it follows the current sign-in; an empty
     * string is sent when none is stored.
     */
    private val userId get() = preferenceHelper.getStoredUserId().orEmpty()

    override suspend fun getUserBankAccounts(): UserBankAccounts = withContext(Dispatchers.IO) {
        mapper.map(apiService.getUserBankAccounts(userId))
    }

    override suspend fun addBankAccount(request: AddBankAccountRequest): StatusResponse = withContext(Dispatchers.IO) {
        // The keys are the server's form field names, and each value, tPin included, is sent as a
        // text/plain body.
        val fields = mapOf(
            "uid" to userId, "ot" to request.accountOwner, "an" to request.name, "bid" to request.bankId,
            "acno" to request.accountNumber, "ifsc" to request.ifscCode, "at" to request.accountType,
            "panno" to request.panNumber, "tpin" to request.tPin
        ).mapValues { it.value.toPlainRequestBody() }
        // Both parts are always built from the given paths, under the part names passbook and pan.
        apiService.addBankAccount(fields, File(request.passbook).toMultipartBodyPart("passbook"),
            File(request.pan).toMultipartBodyPart("pan"))
    }

    override suspend fun deleteBankAccount(userBankId: String): StatusResponse = withContext(Dispatchers.IO) {
        // The delete answer is returned without mapping.
        apiService.deleteBankAccount(userId, userBankId)
    }

    override suspend fun getPayoutBanks(): PayoutAllBanks = withContext(Dispatchers.IO) {
        mapper.map(apiService.getPayoutBanks(userId))
    }

    override suspend fun payoutTransfer(request: PayoutTransferRequest): StatusResponse = withContext(Dispatchers.IO) {
        // Arguments are positional strings, so their order must stay aligned with the service's
        // payoutTransfer parameters.
        apiService.payoutTransfer(userId, request.userBankId, request.amount, request.tPin, request.walletType)
    }
}
