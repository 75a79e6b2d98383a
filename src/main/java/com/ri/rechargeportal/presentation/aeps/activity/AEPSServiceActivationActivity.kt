package com.ri.rechargeportal.presentation.aeps.activity

import android.os.Bundle
import androidx.core.view.isVisible
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityServiceActivationBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.aeps.viewmodel.AEPSServiceActivationActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Requests the service (typeKey) for the signed-in user; the portal reviews the request.
 */
class AEPSServiceActivationActivity : BaseActivity() {

    private lateinit var binding: ActivityServiceActivationBinding
    private val viewModel: AEPSServiceActivationActivityViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityServiceActivationBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)
        baseBinding.swipeToRefresh.isEnabled = false
        binding.header.tvHeaderTitle.text = getString(R.string.aeps_activation)
        binding.header.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.header.flSupport.setOnClickListener { openSupportDialog() }
        binding.header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        binding.header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }
        binding.tvChargeTitle.isVisible = false
        binding.tvWelcomeText.text = preferenceHelper.storedNewsText
        binding.tvWelcomeText.isSelected = true
        binding.btnActivate.setOnClickListener {
            showAlertDialog(getString(R.string.confirm), getString(R.string.Do_you_want_to_activate_your_KYC_now),
                getString(R.string.Yes), getString(R.string.No), { viewModel.aepsServiceActivate(intent.getStringExtra("typeKey")) })
        }
        viewModel.uiState.observe(this) { uiState ->
            handleLoading(uiState.loading)
            showErrorDialog(uiState.error)
            if (uiState.route == AEPSServiceActivationActivityViewModel.Route.DashboardActivity) {
                viewModel.onRouted()
                showAlertDialog(getString(R.string.aeps_activation), uiState.message, getString(R.string.banking_done), null,
                    { handleFinishAnimationWithBack(DashboardActivity()) })
            }
        }
    }
}
