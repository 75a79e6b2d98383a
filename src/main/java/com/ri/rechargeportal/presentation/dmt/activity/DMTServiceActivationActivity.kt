/*
 * The DMT variant of the shared activation screen. It supplies the title, sends activate to the
 * DMT view model, and passes each state to showState. When a state carries the DashboardActivity
 * route, onRouted is called before showState.
 */
package com.ri.rechargeportal.presentation.dmt.activity

import android.os.Bundle
import com.ri.rechargeportal.R
import com.ri.rechargeportal.presentation.banking.ServiceActivationActivity
import com.ri.rechargeportal.presentation.dmt.viewmodel.DMTServiceActivationActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class DMTServiceActivationActivity : ServiceActivationActivity() {

    private val viewModel: DMTServiceActivationActivityViewModel by viewModel()
    override val titleRes = R.string.dmt_activation

    override fun activate(type: String?) = viewModel.dmtServiceActivate(type)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.uiState.observe(this) { uiState ->
            val routed = uiState.route == DMTServiceActivationActivityViewModel.Route.DashboardActivity
            // routed is captured before onRouted runs, so showState still receives true even if
            // onRouted changes the state.
            if (routed) viewModel.onRouted()
            showState(uiState.loading, uiState.error, uiState.message, routed)
        }
    }
}
