/*
 * Sends the user-to-user transfer calls to the API service on the IO dispatcher, and each call is
 * tagged with the stored user id. The repository keeps no state between sendOTP, verifyOTP and
 * transfer. Any link between those steps lies only in the mobile, amount, otp and wallet type that
 * the caller passes to each one.
 */
package com.ri.rechargeportal.data.moveToUser.repository

import com.ri.rechargeportal.data.services.moveToUser.MoveToUserApiService
import com.ri.rechargeportal.data.users.model.StatusResponse
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.moveToUser.model.Receiver
import com.ri.rechargeportal.domain.moveToUser.model.ReceiverDataItem
import com.ri.rechargeportal.domain.moveToUser.repository.MoveToUserRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MoveToUserRepositoryImpl(
    private val apiService: MoveToUserApiService,
    private val preferenceHelper: PreferenceHelper
) : MoveToUserRepository {
    /**
     * The id is read again on every access, so an id stored after construction is picked up. A
     * missing id becomes an empty string.
     */
    private val userId get() = preferenceHelper.getStoredUserId().orEmpty()

    override suspend fun sendOTP(mobile: String, amount: String, walletType: String): StatusResponse =
        withContext(Dispatchers.IO) { apiService.sendOTP(userId, mobile, amount, walletType) }

    override suspend fun verifyOTP(mobile: String, amount: String, otp: String): Receiver = withContext(Dispatchers.IO) {
        val response = apiService.verifyOTP(userId, mobile, amount, otp)
        // Copies the reply into the domain Receiver. A null data stays null and does not become an
        // empty item, so callers must handle a receiver that is absent.
        Receiver(response.status, response.message,
            response.data?.let { ReceiverDataItem(it.personName, it.firmName, it.city, it.email) })
    }

    override suspend fun transfer(mobile: String, amount: String, otp: String, walletType: String): StatusResponse =
        withContext(Dispatchers.IO) { apiService.transfer(userId, mobile, amount, otp, walletType) }
}
