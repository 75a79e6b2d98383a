package com.ri.rechargeportal.presentation.report.viewmodel

import androidx.lifecycle.ViewModel
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.users.usecase.GetMyUsersUseCase

/** Named by viewModelsModule only; no screen of the app uses it yet. */
class AEPSReportActivityViewModel(
    private val getReportUsersUseCase: GetMyUsersUseCase,
    private val preferenceHelper: PreferenceHelper
) : ViewModel()
