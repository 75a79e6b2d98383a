/*
 * Submitting sends the trimmed mobile number and the incoming typeKey to the view model. The
 * observer then shows loading, the error and the mobile field error, and hands any route to
 * handleRoute. Both possible next screens receive the mobile number, typeKey and remitter data.
 * Only the money transfer screen also gets utilityBal, and only registration gets the status.
 */
package com.ri.rechargeportal.presentation.dmt.activity

import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityOptionsCompat
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityDmtserviceMoneyTransferFormBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dmt.viewmodel.DMTServiceMoneyTransferFormActivityViewModel
import com.ri.rechargeportal.presentation.dmt.viewmodel.DMTServiceMoneyTransferFormActivityViewModel.Route
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The money transfer's first step: the remitter's mobile. A registered remitter goes on to the
 * beneficiaries, an unknown one to registration.
 */
class DMTServiceMoneyTransferFormActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any listener or observer can read it.
     */
    private lateinit var binding: ActivityDmtserviceMoneyTransferFormBinding
    private val viewModel: DMTServiceMoneyTransferFormActivityViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDmtserviceMoneyTransferFormBinding.inflate(layoutInflater)
        // The form is placed inside BaseActivity's container, and pull-to-refresh is turned off
        // for it.
        baseBinding.detailContainer.addView(binding.root)
        baseBinding.swipeToRefresh.isEnabled = false
        binding.header.tvHeaderTitle.text = getString(R.string.Money_Transfer)
        binding.header.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.header.flSupport.setOnClickListener { openSupportDialog() }
        binding.header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        binding.header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }
        clearErrorOnTextChange(binding.etMobileNumber, binding.textInputLayoutMobileNo)
        binding.btnSubmit.setOnClickListener {
            // The number is trimmed here and again at the forward, so the value checked and the
            // value passed on match.
            viewModel.onSubmitClick(binding.etMobileNumber.text.toString().trim(), intent.getStringExtra("typeKey"))
        }
        viewModel.uiState.observe(this) { uiState ->
            handleLoading(uiState.loading)
            showErrorDialog(uiState.error)
            setTextInputError(binding.textInputLayoutMobileNo, uiState.mobileNumberErrorMessage)
            // The observer opens a screen whenever the state holds a route, so handleRoute must
            // hand the route back.
            uiState.route?.let { handleRoute(it) }
        }
    }

    private fun handleRoute(route: Route) {
        // This when is an expression with no else, so the compiler requires every Route subtype to
        // have a branch. A new Route needs a case here.
        val next = when (route) {
            is Route.MoneyTransfer -> Intent(this, MoneyTransferActivity::class.java)
                .putExtra("REMITTER_DATA", route.remitter)
                .putExtra("utilityBal", intent.getStringExtra("utilityBal"))
            is Route.RemitterRegistration -> Intent(this, RemitterRegistrationActivity::class.java)
                .putExtra("REMITTER_DATA", route.remitter)
                .putExtra("status", route.status)
        }
        // Extras shared by both targets are added after the branch. The mobile number is read
        // again from the field rather than from the route.
        next.putExtra("MOBILE_NUMBER", binding.etMobileNumber.text.toString().trim())
            .putExtra("typeKey", intent.getStringExtra("typeKey"))
        // Called before startActivity. Otherwise a state delivered again with the same route would
        // open the next screen a second time.
        viewModel.onRouted()
        startActivity(next, ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in, R.anim.slide_out).toBundle())
    }
}
