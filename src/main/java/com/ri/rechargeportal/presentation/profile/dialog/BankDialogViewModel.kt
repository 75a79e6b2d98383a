/*
 * Supplies BankDialog's list. It holds the cached banks from creation, then a newly filtered list
 * on each search, read again from the use case rather than from the last result.
 */
package com.ri.rechargeportal.presentation.profile.dialog

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ri.rechargeportal.domain.profile.model.BankItem
import com.ri.rechargeportal.domain.profile.usecase.GetCachedBanksUseCase

/** The cached banks, narrowed by onSearch to the names that contain the query. */
class BankDialogViewModel(private val getCachedBanksUseCase: GetCachedBanksUseCase) : ViewModel() {
    private val _banks = MutableLiveData(getCachedBanksUseCase.getCachedBanks())
    val banks: LiveData<List<BankItem>> = _banks

    fun onSearch(query: String) {
        // The query is trimmed and matched ignoring case, so a blank query matches every bank and
        // a null name matches only a blank query.
        _banks.value = getCachedBanksUseCase.getCachedBanks().filter { it.bankName.orEmpty().contains(query.trim(), true) }
    }
}
