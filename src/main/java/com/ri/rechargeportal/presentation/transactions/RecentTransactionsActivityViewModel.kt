/*
 * Serves the recent transactions screen and its receipt, share and complaint parts from four use
 * cases, publishing each result on its own LiveData. Every network call goes through load, which
 * sets the one shared UiState to loading, runs the call and stores the returned text as the error.
 * A call returns null on success after writing its own state. Because all calls share that
 * UiState, two calls running together overwrite each other's loading and error values.
 */
package com.ri.rechargeportal.presentation.transactions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.domain.recharge.model.DetailsData
import com.ri.rechargeportal.domain.recharge.usecase.GetRechargeDetailsUseCase
import com.ri.rechargeportal.domain.transactions.model.Country
import com.ri.rechargeportal.domain.transactions.model.RecentTransactionsData
import com.ri.rechargeportal.domain.transactions.usecase.GetCountriesUseCase
import com.ri.rechargeportal.domain.transactions.usecase.GetMakeComplainUseCase
import com.ri.rechargeportal.domain.transactions.usecase.GetRecentTransactionsUseCase
import kotlinx.coroutines.launch

/**
 * Recent transactions, one transaction's receipt details, the countries of the quick-share dialog
 * and a complaint raised from a transaction row.
 */
class RecentTransactionsActivityViewModel(
    private val recentTransactionsUseCase: GetRecentTransactionsUseCase,
    private val rechargeDetailsUseCase: GetRechargeDetailsUseCase,
    private val countriesUseCase: GetCountriesUseCase,
    private val makeComplainUseCase: GetMakeComplainUseCase
) : ViewModel() {

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    private val _transactionsUiState = MutableLiveData(TransactionsUiState())
    val transactionsUiState: LiveData<TransactionsUiState> = _transactionsUiState

    private val _detailsUiState = MutableLiveData(DetailsUiState())
    val detailsUiState: LiveData<DetailsUiState> = _detailsUiState

    private val _countriesUiState = MutableLiveData(CountriesUiState())
    val countriesUiState: LiveData<CountriesUiState> = _countriesUiState

    fun getRecentTransactions() = load {
        val response = recentTransactionsUseCase.getRecentTransactions()
        if (response.status == "Success") {
            // A success with no list becomes an empty list, so the screen shows its not-found text
            // instead of waiting.
            _transactionsUiState.value = TransactionsUiState(response.transactions.orEmpty())
            null
        } else response.message
    }

    fun getRechargeTransactionDetails(rechargeId: String?) {
        if (rechargeId.isNullOrEmpty()) {
            // Rejected before any request, and this replaces the whole UiState.
            _uiState.value = UiState(error = "Recharge ID not found")
            return
        }
        load {
            val response = rechargeDetailsUseCase.getRechargeDetails(rechargeId)
            if (response.status == "Success") {
                _detailsUiState.value = DetailsUiState(response.serviceType, response.cashback, response.details)
                null
            } else response.message
        }
    }

    /** Loads once; the first country is selected until the user picks another. */
    fun loadCountries() {
        // Skips the request once countries are loaded. An empty answer leaves the list empty, so
        // the next call asks again.
        if (!_countriesUiState.value?.countries.isNullOrEmpty()) return
        load {
            val response = countriesUseCase.getCountries()
            if (response.status == "Success") {
                val countries = response.countries.orEmpty()
                // An empty list leaves no country selected.
                _countriesUiState.value = CountriesUiState(countries, countries.firstOrNull())
                null
            } else response.message
        }
    }

    fun selectCountry(country: Country) {
        _countriesUiState.value = _countriesUiState.value?.copy(selectedCountry = country)
    }

    fun makeComplain(rechargeId: String, message: String) = load {
        val response = makeComplainUseCase.makeComplain(rechargeId, message)
        if (response.status == "Success") {
            // load clears the message right after the call returns. Observers therefore get the
            // success text once, and a later observer does not receive it again.
            _uiState.value = UiState(message = response.message)
            null
        } else response.message
    }

    /** Runs [call] with the loading flag; its result (or the exception's message) is the error. */
    private fun load(call: suspend () -> String?) {
        viewModelScope.launch {
            _uiState.value = UiState(loading = true)
            val error = try {
                call()
            } catch (e: Exception) {
                // An exception without a message leaves the error null, the same result as a
                // success.
                e.message
            }
            _uiState.value = _uiState.value?.copy(loading = false, error = error, message = null)
        }
    }

    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val message: String? = null
    )

    data class TransactionsUiState(val transactions: List<RecentTransactionsData>? = null)

    /**
     * Filled from one receipt request; each field stays null until a request succeeds.
     */
    data class DetailsUiState(
        val serviceType: String? = null,
        val cashback: String? = null,
        val detailsList: List<DetailsData>? = null
    )

    data class CountriesUiState(
        val countries: List<Country>? = null,
        val selectedCountry: Country? = null
    )
}
