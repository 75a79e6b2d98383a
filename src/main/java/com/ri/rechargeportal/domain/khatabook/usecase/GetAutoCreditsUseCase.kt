/*
 * Fetches the auto credit rules from the repository with no filter or paging, returning the
 * AutoCredit as it comes.
 */
package com.ri.rechargeportal.domain.khatabook.usecase

import com.ri.rechargeportal.domain.khatabook.model.AutoCredit
import com.ri.rechargeportal.domain.khatabook.repository.KhataBookRepository

class GetAutoCreditsUseCase(private val repository: KhataBookRepository) {
    suspend fun getAutoCredits(): AutoCredit = repository.getAutoCredits()
}
