/*
 * Contract for listing users, adding funds to a user by id and creating a user; both changes
 * answer with an ActionResult.
 */
package com.ri.rechargeportal.domain.users.repository

import com.ri.rechargeportal.domain.users.model.ActionResult
import com.ri.rechargeportal.domain.users.model.AddUser
import com.ri.rechargeportal.domain.users.model.MyUsers

interface UsersRepository {
    suspend fun getMyUsers(): MyUsers
    suspend fun addFund(userId: String, amount: String, tPin: String, balanceType: String): ActionResult
    suspend fun addUser(addUser: AddUser): ActionResult
}
