/*
 * Runs user-management calls on the IO dispatcher and maps each reply with UsersMapper, sending
 * the id stored in PreferenceHelper as the acting user.
 */
package com.ri.rechargeportal.data.users.repository

import com.ri.rechargeportal.data.services.users.UsersApiService
import com.ri.rechargeportal.data.users.mapper.UsersMapper
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.users.model.ActionResult
import com.ri.rechargeportal.domain.users.model.AddUser
import com.ri.rechargeportal.domain.users.model.MyUsers
import com.ri.rechargeportal.domain.users.repository.UsersRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UsersRepositoryImpl(
    private val apiService: UsersApiService,
    private val mapper: UsersMapper,
    private val preferenceHelper: PreferenceHelper
) : UsersRepository {
    /**
     * A getter, so the stored id is read afresh on every call.
     */
    private val userId get() = preferenceHelper.getStoredUserId().orEmpty()

    override suspend fun getMyUsers(): MyUsers = withContext(Dispatchers.IO) {
        mapper.map(apiService.getMyUsers(userId))
    }

    /**
     * The userId parameter shadows the property and names the user who receives the fund.
     */
    override suspend fun addFund(userId: String, amount: String, tPin: String, balanceType: String): ActionResult =
        withContext(Dispatchers.IO) {
            mapper.map(apiService.addFund(this@UsersRepositoryImpl.userId, userId, amount, tPin, balanceType))
        }

    override suspend fun addUser(addUser: AddUser): ActionResult = withContext(Dispatchers.IO) {
        mapper.map(with(addUser) {
            // Arguments are positional, so their order must match UsersApiService.addUser.
            apiService.addUser(userId, userType, bank_id, role_id, name, email, mobile, shop, city, state_id, pin)
        })
    }
}
