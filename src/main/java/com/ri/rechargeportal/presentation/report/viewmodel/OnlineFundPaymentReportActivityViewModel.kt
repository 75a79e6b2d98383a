package com.ri.rechargeportal.presentation.report.viewmodel

import androidx.lifecycle.ViewModel
import com.ri.rechargeportal.domain.report.usecase.GetPaymentReportUseCase

/** Named by viewModelsModule only; no screen of the app uses it yet. */
class OnlineFundPaymentReportActivityViewModel(
    private val getPaymentReportUseCase: GetPaymentReportUseCase
) : ViewModel()
