/*
 * Fetches the users the credit book tracks, each with outstanding balance and limit, from the
 * repository.
 */
package com.ri.rechargeportal.domain.khatabook.usecase

import com.ri.rechargeportal.domain.khatabook.model.KhataBookUsers
import com.ri.rechargeportal.domain.khatabook.repository.KhataBookRepository

class GetKhataBookUsersUseCase(private val repository: KhataBookRepository) {
    suspend fun getUsers(): KhataBookUsers = repository.getUsers()
}
