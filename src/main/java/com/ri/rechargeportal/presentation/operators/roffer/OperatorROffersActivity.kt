/*
 * Hosts the R-offer list inside BaseActivity's container. onCreate wires the header, observes the
 * recharge view model's uiState, and then asks it for the offers of the number and operator id
 * passed as intent extras. A tapped offer goes to MobileRechargeActivity with its amount and
 * description as extras, and this screen finishes.
 */
package com.ri.rechargeportal.presentation.operators.roffer

import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.isVisible
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityOperatorRoffersBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.operators.MobileAndDTHRechargeActivityViewModel
import com.ri.rechargeportal.presentation.operators.roffer.adapter.OperatorROfferAdapter
import com.ri.rechargeportal.presentation.recharge.activity.MobileRechargeActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The R-offers of a number with its operator; a tapped offer fills the recharge form's amount.
 */
class OperatorROffersActivity : BaseActivity() {

    private lateinit var binding: ActivityOperatorRoffersBinding
    private val viewModel: MobileAndDTHRechargeActivityViewModel by viewModel()
    private val adapter by lazy {
        OperatorROfferAdapter { plan ->
            val intent = Intent(this, MobileRechargeActivity::class.java).apply {
                // CLEAR_TOP together with SINGLE_TOP reuses a MobileRechargeActivity already on
                // the stack, removing the screens above it, and delivers these extras through
                // onNewIntent instead of creating a new instance.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtra("selectedAmount", plan.amount)
                putExtra("selectedDesc", plan.description)
            }
            startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(this, R.anim.pop_enter, R.anim.pop_exit).toBundle())
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOperatorRoffersBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)
        // Pull to refresh is turned off on the base layout, so the offers load once per onCreate.
        baseBinding.swipeToRefresh.isEnabled = false
        // The operator's name is the title; the R_Offers string is used when the extra is missing.
        binding.header.tvHeaderTitle.text = intent.getStringExtra("selectedOperatorName") ?: getString(R.string.R_Offers)
        binding.header.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.header.flSupport.setOnClickListener { openSupportDialog() }
        binding.header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        binding.header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }
        binding.rvROffersRecycler.adapter = adapter

        viewModel.uiState.observe(this) { uiState ->
            handleLoading(uiState.loading)
            // The error dialog's callback goes back, so an error leaves the screen instead of
            // leaving it empty.
            showErrorDialog(uiState.error) { onBackPressedDispatcher.onBackPressed() }
            // A null plans list keeps the current rows; an empty one shows the not-found text.
            uiState.plans?.let { plans ->
                adapter.submitList(plans)
                binding.tvNotFound.isVisible = plans.isEmpty()
            }
        }
        // The number and operator id come straight from the intent extras and may be null.
        viewModel.getROffers(intent.getStringExtra("selectedOperatorNumber"), intent.getStringExtra("selectedOperatorId"))
    }
}
