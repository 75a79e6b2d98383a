package com.ri.rechargeportal.presentation.report.viewmodel

import androidx.lifecycle.ViewModel
import com.ri.rechargeportal.domain.report.usecase.GetRechargeReportByNumberUseCase

/**
 * Named by viewModelsModule only: the recharge report screen searches by number through
 * RechargeReportActivityViewModel.
 */
class RechargeReportByNumberActivityViewModel(
    private val getRechargeReportByNumberUseCase: GetRechargeReportByNumberUseCase
) : ViewModel()
