/*
 * Holds the report as one LiveData UiState that the activity renders, and every change is a copy
 * of the current state. The range starts at today to today and is loaded once at creation. Later
 * ranges come through getCashBackReport, which stores the range, calls the use case in
 * viewModelScope and sums the returned amounts into the total.
 */
package com.ri.rechargeportal.b2cModule.presentation.cashback.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.domain.refer.model.CashBackItem
import com.ri.rechargeportal.domain.refer.usecase.GetCashBackReportUseCase
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * The cashback earned between two dates (yyyy-MM-dd, today to today at first) and its total.
 */
class CashBackReportActivityViewModel(private val cashBackReportUseCase: GetCashBackReportUseCase) : ViewModel() {

    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val fromDate: String,
        val toDate: String,
        val items: List<CashBackItem>? = null,
        val total: Double = 0.0
    )

    /**
     * Fixed when the view model is built, using the default time zone. Zero-padded yyyy-MM-dd text
     * sorts as text in the same order as the dates.
     */
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
    private val _uiState = MutableLiveData(UiState(fromDate = today, toDate = today))
    val uiState: LiveData<UiState> = _uiState

    init {
        getCashBackReport(today, today)
    }

    /** A range that ends before it starts is refused without a call. */
    fun getCashBackReport(fromDate: String, toDate: String) {
        // The string comparison gives date order only because both ends use that zero-padded form.
        if (fromDate > toDate) {
            _uiState.value = _uiState.value?.copy(error = "From date must not be after to date")
            return
        }
        viewModelScope.launch {
            try {
                // The new range is stored before the call, so the shown dates change even if the
                // call then fails.
                _uiState.value = _uiState.value?.copy(loading = true, error = null, fromDate = fromDate, toDate = toDate)
                val report = cashBackReportUseCase.getCashBackReport(fromDate, toDate)
                _uiState.value = if (report.status == "Success") {
                    // An amount that is null or not a number adds 0.0. For example, "10", null and
                    // "2.5" total 12.5.
                    _uiState.value?.copy(loading = false, items = report.items,
                        total = report.items.sumOf { it.amount?.toDoubleOrNull() ?: 0.0 })
                } else {
                    // A failed status clears the list and the total, so rows from an earlier range
                    // do not stay on screen.
                    _uiState.value?.copy(loading = false, items = null, total = 0.0, error = report.message)
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value?.copy(loading = false, error = e.message)
            }
        }
    }
}
