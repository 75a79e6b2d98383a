package com.ri.rechargeportal.domain.dthsale.usecase

import com.ri.rechargeportal.domain.dthsale.repository.DTHSaleRepository

class GetDTHSaleUsersUseCase(private val repository: DTHSaleRepository) {
    suspend fun getUsers() = repository.users()
}
