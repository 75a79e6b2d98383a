/*
 * Keeps the bank-details step of the profile flow in sync with the cached profile and bank list.
 * On creation it fetches whichever of the two caches is missing, then copies the cached values
 * into bankDetailsUiState. Each user action writes the entered fields back into the cached profile
 * and, for Next or Previous, sets a route. The screen clears that route with onBankRouted. Loading
 * and error reporting go through the separate uiState, which both fetches share.
 */
package com.ri.rechargeportal.presentation.profile.bankdetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.domain.profile.model.BankItem
import com.ri.rechargeportal.domain.profile.model.ProfileDetailsItem
import com.ri.rechargeportal.domain.profile.usecase.CacheProfileDetailsUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetBankUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetCachedBanksUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetCachedProfileDetailsUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetProfileDetailsUseCase
import java.io.File
import kotlinx.coroutines.launch

class BankDetailsActivityViewModel(
    // profile UseCases
    private val getBankUseCase: GetBankUseCase,
    private val getCachedBanksUseCase: GetCachedBanksUseCase,
    private val getCachedProfileDetailsUseCase: GetCachedProfileDetailsUseCase,
    private val cachedUserDetailsUseCase: CacheProfileDetailsUseCase,
    private val getProfileDetailsUseCase: GetProfileDetailsUseCase
) : ViewModel() {

    /**
     * Shared progress and error state for the fetches. Each fetch sets loading true at its start
     * and false on a Success or Error response or on a thrown failure.
     */
    data class UiState(
        val loading: Boolean = false,
        val status: String?= null,
        val error: String? = null,
    )
    // ---------- UI state + events ----------
    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    // ---------- Bank Details UI state ----------

    data class BankDetailsUiState(
        var bank: List<BankItem>? =null,
        var selectedBankName: String? = null,
        var nameAsPerPassbook: String? = null,
        var accountNumber: String? = null,
        var branchName: String? = null,
        var ifscCode: String? = null,
        var passbookImageUrl: String? = null,
        var selectedPassbookImagePath: String? = null,
        val route: BankDetailsRoute? = null
    )

    /**
     * Navigation request held in BankDetailsUiState.route. A LiveData hands its last value to
     * every new observer, so a route stays pending, and is delivered again, until onBankRouted
     * sets it back to null.
     */
    sealed class BankDetailsRoute {
        data object Next : BankDetailsRoute()
        data object Previous : BankDetailsRoute()
    }

    /**
     * Every update below goes through copy, so observers always receive a new instance even though
     * the fields are vars.
     */
    private val _bankDetailsUiState = MutableLiveData(BankDetailsUiState())
    val bankDetailsUiState: LiveData<BankDetailsUiState> = _bankDetailsUiState

    init {
        viewModelScope.launch {
            try {
                // A null or empty bank list both count as uncached and trigger a fetch.
                if (getCachedBanksUseCase.getCachedBanks().isNullOrEmpty()) {
                    getBanks()
                }
                if (getCachedProfileDetailsUseCase.getCachedProfileDetails() == null) {
                    getProfileDetails()
                }

                applyCachedDetails()

            } catch (e: Throwable) {
                // bankDetailsUiState keeps its previous value, and the error is reported through
                // uiState.
                _uiState.value = _uiState.value?.copy(error = e.message)
            }
        }
    }

    // Mirrors the cached banks and profile into bankDetailsUiState.
    private fun applyCachedDetails() {
        // Finds the bank whose bankId equals the cached profile's bankId. Profile fields store
        // only the id, so the name shown in the UI is resolved here.
        val cachedBank = getCachedBanksUseCase.getCachedBanks()?.firstOrNull { it.bankId == getCachedProfileDetailsUseCase.getCachedProfileDetails()?.bankId }

        getCachedProfileDetailsUseCase.getCachedProfileDetails()?.let {
            cachedUserDetailsUseCase.setCachedProfileDetails(it.copy(bank = cachedBank))
        }

        val cachedUser = getCachedProfileDetailsUseCase.getCachedProfileDetails()

        // copy replaces every field except route, so a pending navigation request survives a
        // refresh from the cache.
        _bankDetailsUiState.value = _bankDetailsUiState.value?.copy(
            bank = getCachedBanksUseCase.getCachedBanks(),
            selectedBankName = cachedBank?.bankName,
            nameAsPerPassbook = cachedUser?.bankAccountName,
            accountNumber = cachedUser?.bankAccountNo,
            branchName = cachedUser?.bankBranchName,
            ifscCode = cachedUser?.bankIFSCCode,
            passbookImageUrl = cachedUser?.bankProofImage,
            selectedPassbookImagePath = cachedUser?.selectedPassbookImagePath
        )
    }

    private fun getBanks() {
        viewModelScope.launch {
            try {
                _uiState.value = _uiState.value?.copy(loading = true)
                // On Success the bank list is read back from the cache by applyCachedDetails, not
                // from this response. A status other than "Success" or "Error" leaves uiState as
                // it was, with loading still true.
                val response = getBankUseCase.getBanks()
                when (response.status) {
                    "Success" -> {
                        applyCachedDetails()
                        _uiState.value = _uiState.value?.copy(
                            loading = false,
                            error = null
                        )
                    }

                    "Error" -> {
                        _uiState.value = _uiState.value?.copy(
                            loading = false,
                            error = response.message
                        )
                    }
                }
            } catch (t: Throwable) {
                _uiState.value = _uiState.value?.copy(
                    loading = false,
                    error = t.message
                )
            }
        }
    }

    private fun getProfileDetails() {
        viewModelScope.launch {
            try {
                _uiState.value = _uiState.value?.copy(loading = true)

                // Same status handling as getBanks, except that here the response's user is
                // written to the cache explicitly before the UI is refreshed.
                val response = getProfileDetailsUseCase.getProfileDetails()

                when (response.status) {
                    "Success" -> {
                        // The fetched user reaches the cache only on Success; bankDetailsUiState
                        // is then refreshed from the cache.
                        cachedUserDetailsUseCase.setCachedProfileDetails(response.user)
                        applyCachedDetails()
                        _uiState.value = _uiState.value?.copy(
                            loading = false,
                            error = null
                        )
                    }

                    "Error" -> {
                        _uiState.value = _uiState.value?.copy(
                            loading = false,
                            error = response.message
                        )
                    }
                }
            } catch (t: Throwable) {
                _uiState.value = _uiState.value?.copy(
                    loading = false,
                    error = t.message
                )
            }
        }
    }

    // ---------- Bank Details: onNext entry ----------
    fun onBankDetailsNextClick(
        nameAsPerPassbook: String,
        accountNumber: String,
        branchName: String,
        bank: String,
        ifscCode: String,
        bankId: String?
    ) {
        // Goes straight to handleBankDetailsValidation. No field is checked before the details are
        // stored and the Next route is set.
        handleBankDetailsValidation(
            nameAsPerPassbook,
            accountNumber,
            branchName,
            bank,
            ifscCode,
            bankId
        )
    }

    // Stores the entered details in the UI state and profile cache, then routes to the next step
    private fun handleBankDetailsValidation(
        nameAsPerPassbook: String,
        accountNumber: String,
        branchName: String,
        bank: String,
        ifscCode: String,
        bankId: String?
    ) {
        // Keep UI state in sync
        _bankDetailsUiState.value = _bankDetailsUiState.value?.copy(
            selectedBankName = bank,
            nameAsPerPassbook = nameAsPerPassbook,
            accountNumber = accountNumber,
            branchName = branchName,
            ifscCode = ifscCode,
            passbookImageUrl = _bankDetailsUiState.value?.passbookImageUrl,
            selectedPassbookImagePath = _bankDetailsUiState.value?.selectedPassbookImagePath
        )

        val currentProfileDetails =
            getCachedProfileDetailsUseCase.getCachedProfileDetails()

        // With no cached profile, the entries live only in bankDetailsUiState, and the route to
        // Next is still set.
        if (currentProfileDetails != null) {
            cachedUserDetailsUseCase.setCachedProfileDetails(
                currentProfileDetails.copy(
                    bankId = bankId ?: currentProfileDetails.bankId,
                    bankAccountName = nameAsPerPassbook,
                    bankAccountNo = accountNumber,
                    bankBranchName = branchName,
                    bankIFSCCode = ifscCode,
                    bankProofImage = _bankDetailsUiState.value?.passbookImageUrl
                )
            )
        }

        _bankDetailsUiState.value = _bankDetailsUiState.value?.copy(
            route = BankDetailsRoute.Next
        )
    }

    /**
     * The caller passes in the current text fields so that typed values are kept when the bank
     * selection changes.
     */
    fun onSelectBank(bank: BankItem?, nameAsPerPassbook: String, accountNumber: String, branchName: String, ifscCode: String) {

        // A null bank clears selectedBankName in the UI but leaves the cached profile's bank
        // unchanged.
        if (bank != null) {
            getCachedProfileDetailsUseCase.getCachedProfileDetails()?.let {
                cachedUserDetailsUseCase.setCachedProfileDetails(it.copy(bankId = bank.bankId, bank = bank))
            }
        }
        _bankDetailsUiState.value = _bankDetailsUiState.value?.copy(
            selectedBankName = bank?.bankName,
            nameAsPerPassbook = nameAsPerPassbook,
            accountNumber = accountNumber,
            branchName = branchName,
            ifscCode = ifscCode
            )
    }
    // ---------- Bank Details: onPrevious ----------
    fun onBankDetailsPreviousClick(
        nameAsPerPassbook: String,
        accountNumber: String,
        branchName: String,
        bank: String,
        ifscCode: String,
        bankId: String?
    ) {
        // Saves the entries into the cached profile the same way Next does, so values typed on
        // this step are kept after moving back. With no cached profile, nothing is saved.
        cachedUserDetailsUseCase.let {
            getCachedProfileDetailsUseCase.getCachedProfileDetails()?.let { currentProfileDetails ->
                it.setCachedProfileDetails(
                    currentProfileDetails.copy(
                        bankId = bankId ?: currentProfileDetails.bankId,
                        bankAccountName = nameAsPerPassbook,
                        bankAccountNo = accountNumber,
                        bankBranchName = branchName,
                        bankIFSCCode = ifscCode,
                        bankProofImage = _bankDetailsUiState.value?.passbookImageUrl
                    )
                )
            }
        }
        // Unlike onSelectBank, the bank name here is the caller's string, and it is not looked up
        // in the bank list.
        _bankDetailsUiState.value = _bankDetailsUiState.value?.copy(
            selectedBankName = bank,
            nameAsPerPassbook = nameAsPerPassbook,
            accountNumber = accountNumber,
            branchName = branchName,
            ifscCode = ifscCode,
            passbookImageUrl = _bankDetailsUiState.value?.passbookImageUrl,
            selectedPassbookImagePath = _bankDetailsUiState.value?.selectedPassbookImagePath,
            route = BankDetailsRoute.Previous
        )
    }

    // ---------- Bank Details: image selection ----------
    fun onPassbookImageSelected(file: File) {
        // The absolute path is stored in both the cached profile and the UI state.
        // passbookImageUrl is left unchanged, so the remote image and the local file are tracked
        // separately.
        val path = file.absolutePath

        val currentProfileDetails =
            getCachedProfileDetailsUseCase.getCachedProfileDetails()

        if (currentProfileDetails != null) {
            cachedUserDetailsUseCase.setCachedProfileDetails(
                currentProfileDetails.copy(
                    selectedPassbookImagePath = path
                )
            )
        }

        _bankDetailsUiState.value = _bankDetailsUiState.value?.copy(
            selectedPassbookImagePath = path
        )
    }

    // ---------- Bank Details: clears the pending route after it was handled ----------
    fun onBankRouted() {
        // Call once a route has been acted on; otherwise a new observer of bankDetailsUiState
        // would navigate again.
        _bankDetailsUiState.value = _bankDetailsUiState.value?.copy(route = null)
    }
}
