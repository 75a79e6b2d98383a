/*
 * Submits an AddUser form through UsersRepository and returns its ActionResult; no field is
 * checked here, a null state_id included.
 */
package com.ri.rechargeportal.domain.users.usecase

import com.ri.rechargeportal.domain.users.model.ActionResult
import com.ri.rechargeportal.domain.users.model.AddUser
import com.ri.rechargeportal.domain.users.repository.UsersRepository

class GetAddUserUseCase(private val repository: UsersRepository) {
    suspend fun addUser(addUser: AddUser): ActionResult = repository.addUser(addUser)
}
