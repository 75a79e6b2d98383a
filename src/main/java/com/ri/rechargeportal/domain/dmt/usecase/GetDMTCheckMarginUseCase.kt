/*
 * Forwards an amount and type to the repository's margin check and returns its response unchanged.
 */
package com.ri.rechargeportal.domain.dmt.usecase

import com.ri.rechargeportal.domain.dmt.repository.DMTRepository

class GetDMTCheckMarginUseCase(private val repository: DMTRepository) {
    suspend fun checkMargin(amount: String?, type: String?) = repository.checkMargin(amount, type)
}
