/*
 * A screen over ReferAndEarnActivityViewModel. onCreate wires the header and the share button,
 * hooks pull-to-refresh to a reload, and sends every state to handleUiState. The share button
 * reads the code from the text view that handleUiState filled, not from the view model.
 */
package com.ri.rechargeportal.presentation.refer

import android.content.Intent
import android.os.Bundle
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityReferAndEarnBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The user's referral code, how many joined with it and what they earned; the code is shared
 * through the system share sheet.
 */
class ReferAndEarnActivity : BaseActivity() {

    private lateinit var binding: ActivityReferAndEarnBinding
    private val viewModel: ReferAndEarnActivityViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReferAndEarnBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)
        // The view model already loads once in init, so this callback serves only later pulls.
        initSwipeToRefreshFeature { viewModel.getReferAndEarn() }
        binding.header.tvHeaderTitle.text = getString(R.string.refer_and_earn)
        // Back goes to the dashboard through the base navigation helper rather than the back
        // dispatcher.
        binding.header.ivBack.setOnClickListener { handleAnimationBack(DashboardActivity()) }
        binding.header.flSupport.setOnClickListener { openSupportDialog() }
        binding.header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        binding.header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }
        binding.btnShare.setOnClickListener { shareCode() }
        viewModel.uiState.observe(this, ::handleUiState)
    }

    private fun handleUiState(uiState: ReferAndEarnActivityViewModel.UiState) {
        handleLoading(uiState.loading)
        // The refresh spinner is stopped on every state, including the loading one.
        baseBinding.swipeToRefresh.isRefreshing = false
        showErrorDialog(uiState.error)
        // A null payload, as while loading or after an error, leaves the values already on screen.
        uiState.referAndEarn?.let {
            binding.tvReferralCode.text = it.referralCode
            binding.tvTotalReferrals.text = getString(R.string.total_referrals, it.totalReferrals)
            // Null amounts appear as empty text inside the formatted string rather than as "null".
            binding.tvTotalEarning.text = getString(R.string.total_earning, it.totalEarning.orEmpty())
            binding.tvRewardPerReferral.text = getString(R.string.reward_per_referral, it.rewardPerReferral.orEmpty())
            // Once data has arrived, share stays disabled when there is no code.
            binding.btnShare.isEnabled = !it.referralCode.isNullOrEmpty()
        }
    }

    private fun shareCode() {
        // Reads the text shown on screen; before any data arrives, this is the layout's starting
        // text.
        val code = binding.tvReferralCode.text.toString()
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, getString(R.string.referral_message, getString(R.string.app_name), code))
        }
        // createChooser makes the system show the app picker every time instead of using a
        // remembered default.
        startActivity(Intent.createChooser(intent, getString(R.string.share_referral)))
    }
}
