/*
 * Returns TransactionsRepository's country list unchanged; the return type is inferred as
 * Countries.
 */
package com.ri.rechargeportal.domain.transactions.usecase

import com.ri.rechargeportal.domain.transactions.repository.TransactionsRepository

class GetCountriesUseCase(private val repository: TransactionsRepository) {
    suspend fun getCountries() = repository.getCountries()
}
