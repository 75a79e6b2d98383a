/*
 * Looks up a remitter by mobile and type through the repository and returns the response
 * unchanged.
 */
package com.ri.rechargeportal.domain.dmt.usecase

import com.ri.rechargeportal.domain.dmt.repository.DMTRepository

class GetRemitterDetailsUseCase(private val repository: DMTRepository) {
    suspend fun getRemitterDetails(mobile: String?, type: String?) = repository.remitterDetails(mobile, type)
}
