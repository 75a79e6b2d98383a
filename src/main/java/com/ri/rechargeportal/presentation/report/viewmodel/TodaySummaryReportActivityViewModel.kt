/*
 * Fetches the summary for a date range through the use case and publishes it as a single UiState
 * on LiveData. Each call first replaces the whole state with a loading-only one, which clears
 * whatever was shown before. The coroutine then replaces it again with the sections, the refusal
 * message or the exception's message. A later call does not cancel an earlier one, so two
 * overlapping requests each write their result in the order they finish.
 */
package com.ri.rechargeportal.presentation.report.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.domain.report.model.todaySummary.AEPSItem
import com.ri.rechargeportal.domain.report.model.todaySummary.RechargeItem
import com.ri.rechargeportal.domain.report.model.todaySummary.UtilityItem
import com.ri.rechargeportal.domain.report.usecase.GetTodaySummaryUseCase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class TodaySummaryReportActivityViewModel(
    private val getTodaySummaryUseCase: GetTodaySummaryUseCase
) : ViewModel() {

    /** The three sections arrive together; a refused or failed summary leaves them null. */
    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val aepsSection: String? = null,
        val utilitySection: String? = null,
        val rechargeItemList: RechargeItem? = null,
        val aepsItemList: AEPSItem? = null,
        val utilityItemList: UtilityItem? = null
    )

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    fun todaySummary(fromDate: String, toDate: String) {
        _uiState.value = UiState(loading = true)
        viewModelScope.launch {
            _uiState.value = try {
                val summary = getTodaySummaryUseCase.getTodaySummary(fromDate, toDate)
                if (summary.status == "Success") UiState(
                    aepsSection = summary.aepsSection, utilitySection = summary.utilitySection,
                    rechargeItemList = summary.rechargeItem, aepsItemList = summary.aepsItem,
                    utilityItemList = summary.utilityItem
                ) else UiState(error = summary.message)
            } catch (e: CancellationException) {
                // Rethrown so that a cancelled viewModelScope ends the coroutine instead of
                // publishing the cancellation as an error.
                throw e
            } catch (e: Exception) {
                UiState(error = e.message ?: "Something went wrong")
            }
        }
    }
}
