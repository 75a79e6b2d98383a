/*
 * Loads the user's referrals when the view model is created, and again on each getMyReferrals
 * call. Loading, error and list are exposed together in one UiState.
 */
package com.ri.rechargeportal.presentation.refer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.domain.refer.model.Referral
import com.ri.rechargeportal.domain.refer.usecase.GetMyReferralsUseCase
import kotlinx.coroutines.launch

class MyReferralsActivityViewModel(private val myReferralsUseCase: GetMyReferralsUseCase) : ViewModel() {

    data class UiState(val loading: Boolean = false, val error: String? = null, val referrals: List<Referral>? = null)

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    init {
        getMyReferrals()
    }

    fun getMyReferrals() {
        viewModelScope.launch {
            try {
                // copy keeps the previous referrals visible during a reload and clears the old
                // error.
                _uiState.value = _uiState.value?.copy(loading = true, error = null)
                val referrals = myReferralsUseCase.getMyReferrals()
                // Success builds a fresh state, which also resets loading and error; a failed
                // answer keeps the last list and adds the server's message.
                _uiState.value = if (referrals.status == "Success") UiState(referrals = referrals.referrals)
                else _uiState.value?.copy(loading = false, error = referrals.message)
            } catch (e: Exception) {
                // Handled like a failed answer: loading stops and any earlier list stays.
                _uiState.value = _uiState.value?.copy(loading = false, error = e.message)
            }
        }
    }
}
