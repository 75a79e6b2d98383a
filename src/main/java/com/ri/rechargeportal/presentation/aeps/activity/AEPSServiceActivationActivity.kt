/*
 * Fills in the shared activation screen for this service. It supplies the title, the view model
 * call behind the Activate button, and the mapping of the view model's state onto showState.
 */
package com.ri.rechargeportal.presentation.aeps.activity

import android.os.Bundle
import com.ri.rechargeportal.R
import com.ri.rechargeportal.presentation.banking.ServiceActivationActivity
import com.ri.rechargeportal.presentation.aeps.viewmodel.AEPSServiceActivationActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class AEPSServiceActivationActivity : ServiceActivationActivity() {

    private val viewModel: AEPSServiceActivationActivityViewModel by viewModel()
    override val titleRes = R.string.aeps_activation

    override fun activate(type: String?) = viewModel.aepsServiceActivate(type)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.uiState.observe(this) { uiState ->
            val routed = uiState.route == AEPSServiceActivationActivityViewModel.Route.DashboardActivity
            if (routed) viewModel.onRouted()
            showState(uiState.loading, uiState.error, uiState.message, routed)
        }
    }
}
