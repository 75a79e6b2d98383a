/*
 * Returns UsersRepository's MyUsers unchanged, adding no caching or filtering.
 */
package com.ri.rechargeportal.domain.users.usecase

import com.ri.rechargeportal.domain.users.model.MyUsers
import com.ri.rechargeportal.domain.users.repository.UsersRepository

class GetMyUsersUseCase(private val repository: UsersRepository) {
    suspend fun getMyUsers(): MyUsers = repository.getMyUsers()
}
