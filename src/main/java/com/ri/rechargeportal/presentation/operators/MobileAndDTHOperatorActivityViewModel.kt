/*
 * Loads the recharge operator list for the screen and finds which operator serves a given mobile
 * number. The list is read from preferences, or fetched through the use case when no fetch time is
 * stored, the stored one is at least two hours old, or the stored list is null or empty. A
 * successful fetch is saved together with the current time. Number lookups match the returned id
 * against whatever list is loaded at that moment. Both network calls share one loading and error
 * state, and search filters the loaded list into its own LiveData.
 */
package com.ri.rechargeportal.presentation.operators

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.operators.model.OperatorDataItemResponse
import com.ri.rechargeportal.domain.operators.usecase.GetOperatorByNumberUseCase
import com.ri.rechargeportal.domain.operators.usecase.GetOperatorsUseCase
import kotlinx.coroutines.launch

class MobileAndDTHOperatorActivityViewModel(
    private val operatorsUseCase: GetOperatorsUseCase,
    private val preferenceHelper: PreferenceHelper,
    private val operatorByNumberUseCase: GetOperatorByNumberUseCase
) : ViewModel() {

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    private val _operatorsUiState = MutableLiveData(OperatorsUiState())
    val operatorsUiState: LiveData<OperatorsUiState> = _operatorsUiState

    private val _operatorByNumberUiState = MutableLiveData(OperatorByNumberUiState())
    val operatorByNumberUiState: LiveData<OperatorByNumberUiState> = _operatorByNumberUiState

    /**
     * Stays null until searchOperators runs for the first time.
     */
    private val _filteredOperators = MutableLiveData<List<OperatorDataItemResponse>?>()
    val filteredOperators: LiveData<List<OperatorDataItemResponse>?> = _filteredOperators

    init {
        // Runs at construction, so observers get a list without the screen asking for one.
        fetchOperators()
    }

    fun fetchOperators() {
        if (shouldFetchOperatorList()) getAllOperatorsFromApi()
        else getOperatorsFromPref()
    }

    fun getAllOperatorsFromApi() {
        viewModelScope.launch {
            try {
                _uiState.value = _uiState.value?.copy(loading = true, error = null)
                val response = operatorsUseCase.getAllOperators()
                when {
                    // Status must equal "Success" exactly, and the list must be non-null and
                    // non-empty. Any other response is treated as a failure and leaves the
                    // previous operator list in place.
                    response.status == "Success" && response.operators?.isNotEmpty() == true -> {
                        _operatorsUiState.value = OperatorsUiState(
                            operators = response.operators
                        )
                        // Save the operator list to preferences
                        saveOperatorsList(response.operators)
                        // The time is saved after the list, so a stored fetch time always refers
                        // to a list that has already been saved.
                        saveOperatorsFetchTime(System.currentTimeMillis())
                        _uiState.value = _uiState.value?.copy(loading = false)
                    }

                    else -> {
                        // response.message may be null, so loading can end with no error text.
                        _uiState.value = _uiState.value?.copy(loading = false, error = response.message)
                    }
                }
            } catch (exception: Exception) {
                _uiState.value = _uiState.value?.copy(loading = false, error = exception.message)
            }
        }
    }

    private fun getOperatorsFromPref() {
        preferenceHelper.getOperatorList()?.let { operators ->
            if (operators.isNotEmpty()) {
                _operatorsUiState.value = OperatorsUiState(
                    operators = operators
                )
            } else {
                // An empty stored list falls through to the network, just as a missing one does.
                getAllOperatorsFromApi()
            }
        } ?: getAllOperatorsFromApi()
    }

    // Function to save the operator list into preferences
    private fun saveOperatorsList(operators: List<OperatorDataItemResponse>) {
        preferenceHelper.saveOperatorList(operators)
    }

    // Function to save the time when the operator list was fetched
    private fun saveOperatorsFetchTime(time: Long) {
        preferenceHelper.saveOperatorListFetchTime(time)
    }

    // Function to check if we should fetch a new operator list based on time (2 hours threshold)
    private fun shouldFetchOperatorList(): Boolean {
        val fetchTime = preferenceHelper.getOperatorListFetchTime()
        val currentTime = System.currentTimeMillis()
        // The threshold is 7,200,000 ms. For example, a fetch at 1,000,000 and a current time of
        // 8,200,000 give a difference of 7,200,000, which triggers a refetch. A stored time of 0
        // means the list has never been fetched.
        return fetchTime == 0L || currentTime - fetchTime >= (2 * 60 * 60 * 1000)  // 2 hours
    }


    // Function to fetch the operatorId based on mobile number
    fun getOperatorByNumber(mobile: String) {
        viewModelScope.launch {
            try {
                _uiState.value = _uiState.value?.copy(loading = true, error = null)
                // Make the API call to fetch operatorId
                val response = operatorByNumberUseCase.getOperatorByNumber(mobile)
                when {
                    response.status == "Success" -> {
                        val operatorId = response.operatorId

                        // If the list is still loading or failed to load, this is null and the
                        // lookup ends with matchId = false.
                        val operatorList = _operatorsUiState.value?.operators

                        // Now, match the operatorId with the list from _operatorsUiState
                        val matchedOperator = operatorList?.firstOrNull { it.id == operatorId }

                        // The first operator with an equal id wins, so duplicate ids resolve to
                        // the earliest entry.
                        if (matchedOperator != null) {
                            // If a match is found, update the UI state with the matched operator details
                            _operatorByNumberUiState.value = OperatorByNumberUiState(
                                matchId = true,
                                name = matchedOperator.name,
                                id = matchedOperator.id,
                                logo = matchedOperator.logo
                            )
                        } else {
                            // If no match is found, set a default state or an error state
                            _operatorByNumberUiState.value = OperatorByNumberUiState(matchId = false)
                        }
                        // The error is cleared whether or not a match was found. A missing match
                        // is reported only through matchId.
                        _uiState.value = _uiState.value?.copy(loading = false, error = null)
                    }

                    else -> {
                        // If status is not "Success", show an error message
                        _uiState.value = _uiState.value?.copy(loading = false, error = response.message)
                    }
                }
            } catch (exception: Exception) {
                _uiState.value = _uiState.value?.copy(loading = false, error = exception.message)
            }
        }
    }

    fun searchOperators(query: String) {
        val allOperators = _operatorsUiState.value?.operators ?: emptyList()
        // Matching is a case-insensitive substring test. An empty query returns every operator,
        // and an unloaded list gives an empty result rather than null.
        _filteredOperators.value =
            allOperators.filter { it.name.contains(query, ignoreCase = true) == true }
    }

    data class UiState(
        val loading: Boolean = false,
        val error: String? = null
    )

    data class OperatorsUiState(
        val operators: List<OperatorDataItemResponse>? = null
    )

    /**
     * matchId stays null until a successful lookup. It is false when the returned id is not in the
     * loaded list, and in that case the other fields stay null.
     */
    data class OperatorByNumberUiState(
        val matchId: Boolean? = null,
        val name: String? = null,
        val id: String? = null,
        val logo: String? = null
    )
}
