/*
 * Shows the cash deposit activation screen inside the base activity's container, fills in the
 * charge and news text from stored preferences, and asks the user to confirm before the view model
 * runs the activation. One UiState stream from the view model drives the screen. Each emission
 * goes through loading, the error dialog and routing, in that order. A dashboard route shows a
 * success dialog that cannot be cancelled, and tells the view model the route has been handled.
 * Pressing OK on that dialog then leaves for the dashboard.
 */
package com.ri.rechargeportal.presentation.cashDeposit.activity

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.button.MaterialButton
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityCashDepositServiceActivationBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.cashDeposit.viewmodel.CashDepositServiceActivationActivityViewModel
import com.ri.rechargeportal.presentation.cashDeposit.viewmodel.CashDepositServiceActivationActivityViewModel.UiState
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class CashDepositServiceActivationActivity : BaseActivity() {

    private lateinit var binding: ActivityCashDepositServiceActivationBinding
    private val viewModel: CashDepositServiceActivationActivityViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCashDepositServiceActivationBinding.inflate(layoutInflater)
        getBaseBinding().detailContainer.addView(binding.root)
        // Pull-to-refresh from the base layout is turned off for this screen only.
        getBaseBinding().swipeToRefresh.isEnabled = false

        initHeader()
        init()
        initClickListeners()
        // Observation starts after the binding is attached and the listeners are set. A state that
        // carries both an error and a route shows both dialogs.
        viewModel.uiState.observe(this) { handleUiState(it) }
    }

    // region Handle UI State -------------------------------------------------

    private fun handleUiState(uiState: UiState) {
        //Handle Loading
        handleLoading(uiState.loading)
        //Handle ErrorDialog
        handleErrorDialog(uiState.error)
        //Handle Routes
        handleRoute(uiState)
    }

    private fun handleRoute(uiState: UiState) {
        uiState.route?.let { route ->
            when (route) {
                CashDepositServiceActivationActivityViewModel.Route.DashboardActivity -> {
                    handleSuccessMessage(uiState.message)
                    // This runs right after the success dialog is shown, before the user presses
                    // OK, so the view model is told about the route whether or not OK is ever
                    // pressed.
                    viewModel.onRouted()
                }
            }
        }
    }

    private fun handleSuccessMessage(message: String?) {
        val view = LayoutInflater.from(this).inflate(R.layout.success_dialog_layout, null)
        // The dialog cannot be cancelled, so the OK button is the only way to close it and reach
        // the dashboard.
        val dialog = AlertDialog.Builder(this).setView(view).setCancelable(false).create()
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val tvSuccessMessage = view.findViewById<AppCompatTextView>(R.id.tvSuccessMessage)
        tvSuccessMessage.text = message

        view.findViewById<MaterialButton>(R.id.btnOk).setOnClickListener {
            dialog.dismiss()
            // Navigation happens only here. Showing the dialog alone keeps the user on this
            // screen.
            handleFinishAnimationWithBack(DashboardActivity())
        }

        dialog.show()
    }

    private fun handleErrorDialog(message: String?) {
        //Inflate
        val view =
            LayoutInflater.from(this).inflate(R.layout.service_error_dialog_layout, null)
        //Create dialog
        val alertDialog =
            AlertDialog.Builder(this).setView(view).setCancelable(true).create()

        //Set Custom Dialog Data
        view.findViewById<AppCompatTextView>(R.id.tvTitle).text = getString(R.string.Warning)
        view.findViewById<AppCompatTextView>(R.id.tvMessage).text = message

        //OK button click
        view.findViewById<MaterialButton>(R.id.btnOk).setOnClickListener {
            alertDialog.dismiss()
        }

        //Dialog Appearance
        alertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // The dialog is built on every state, but it is shown only when the error message is
        // non-null. A null error builds a dialog and then drops it.
        message?.let {
            alertDialog.show()
        }
    }

    // endregion --------------------------------------------------------------

    // region Init ------------------------------------------------------------

    private fun initHeader() {
        binding.header.tvHeaderTitle.text = getString(R.string.cash_deposit_activation)
    }

    private fun initClickListeners() {
        binding.header.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.header.flSupport.setOnClickListener { openSupportDialog() }
        //WhatsApp Button
        binding.header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        //Notification Button
        binding.header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }

        binding.btnActivate.setOnClickListener {
            // Details are read again at click time rather than reused from init(). If the details
            // or the charge are null, the interpolated amount becomes the text "null".
            val cashDepositServiceDetails = getPreferenceHelper().cashDepositServiceDetails
            // The lambda passes the "typeKey" extra from the launching intent, which is null if
            // the extra was not given.
            showAlertDialog(
                getString(R.string.confirm),
                "${getString(R.string.Do_you_want_to_activate_your_KYC_now)}\n\n${getString(R.string.activation_charge)} : ₹${cashDepositServiceDetails?.charge?.toInt()}",
                getString(R.string.Yes),
                getString(R.string.No),
                { viewModel.cashDepositActivate(intent.getStringExtra("typeKey")) }
            )
        }
    }

    private fun init() {
        val cashDepositServiceDetails = getPreferenceHelper().cashDepositServiceDetails
        // Same charge lookup as the confirm dialog. A missing value shows as "INR null".
        binding.tvChargeTitle.text = "${getString(R.string.activation_charge)} (INR ${cashDepositServiceDetails?.charge?.toInt()})"

        binding.tvWelcomeText.text = getPreferenceHelper().storedNewsText
        // A TextView only runs a marquee while it is selected, so this lets long news text scroll.
        binding.tvWelcomeText.isSelected = true
    }

    // endregion --------------------------------------------------------------

}
