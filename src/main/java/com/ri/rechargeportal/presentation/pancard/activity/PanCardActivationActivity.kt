/*
 * Shows the PAN card activation screen: it fills in the charge and news text from stored
 * preferences, asks for confirmation when the activate button is tapped, and only then calls the
 * view model. Every UiState the view model emits goes through handleUiState, which updates
 * loading, shows an error dialog when an error is present, and on the dashboard route shows a
 * success dialog whose OK button goes on to the dashboard. The restoredState flag stops a
 * recreated activity from showing an error again when LiveData delivers the last state once more.
 */
package com.ri.rechargeportal.presentation.pancard.activity

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.button.MaterialButton
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityPanCardActivationBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.pancard.viewmodel.PanCardActivationActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class PanCardActivationActivity : BaseActivity() {

    private val viewModel: PanCardActivationActivityViewModel by viewModel()
    private lateinit var binding: ActivityPanCardActivationBinding
    /**
     * True only between a recreation and the first state delivered after it, which is the last
     * value LiveData delivers again to the new observer.
     */
    private var restoredState = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPanCardActivationBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)
        baseBinding.swipeToRefresh.isEnabled = false

        initHeader()
        init()
        initClickListeners()
        // Set before observing so that the first delivery after recreation sees it; a fresh start
        // leaves it false.
        restoredState = savedInstanceState != null
        viewModel.uiState.observe(this, ::handleUiState)
    }

    private fun handleUiState(uiState: PanCardActivationActivityViewModel.UiState) {
        handleLoading(uiState.loading)
        // The error is skipped only for that first delivery, then the flag is cleared so later
        // errors, for example from a second activate attempt, are shown.
        handleErrorDialog(if (restoredState) null else uiState.error)
        restoredState = false
        handleRoute(uiState)
    }

    private fun handleRoute(uiState: PanCardActivationActivityViewModel.UiState) {
        uiState.route?.let {
            when (it) {
                PanCardActivationActivityViewModel.Route.DashboardActivity -> {
                    handleSuccessMessage(uiState.message)
                    // Clearing the route emits a new state with route null and error null, so
                    // neither dialog appears on that emission or on a later delivery after
                    // recreation.
                    viewModel.onRouted()
                }
            }
        }
    }

    private fun handleSuccessMessage(message: String?) {
        val successDialogBuilder =
            LayoutInflater.from(this).inflate(R.layout.success_dialog_layout, null)

        val successDialog =
            AlertDialog.Builder(this).setView(successDialogBuilder).setCancelable(false).create()
        successDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val tvSuccessMessage = successDialogBuilder.findViewById<AppCompatTextView>(R.id.tvSuccessMessage)
        val btnOk = successDialogBuilder.findViewById<MaterialButton>(R.id.btnOk)

        tvSuccessMessage.text = message
        btnOk.setOnClickListener {
            successDialog.dismiss()
            handleFinishAnimationWithBack(DashboardActivity())
        }
        successDialog.show()
    }

    private fun handleErrorDialog(message: String?) {
        val warningDialogBuilder =
            LayoutInflater.from(this).inflate(R.layout.service_error_dialog_layout, null)

        val warningDialog = AlertDialog.Builder(this).setView(warningDialogBuilder).setCancelable(true).create()

        val tvTitle = warningDialogBuilder.findViewById<AppCompatTextView>(R.id.tvTitle)
        val tvMessage = warningDialogBuilder.findViewById<AppCompatTextView>(R.id.tvMessage)
        val btnOk = warningDialogBuilder.findViewById<MaterialButton>(R.id.btnOk)

        tvTitle.text = getString(R.string.Warning)
        tvMessage.text = message
        btnOk.setOnClickListener { warningDialog.dismiss() }
        warningDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // The dialog is built on every emission but shown only when there is a message, so the
        // loading emission, whose error is null, shows nothing.
        if(message != null) { warningDialog.show() }
    }

    private fun initHeader() = with(binding) {
        header.tvHeaderTitle.text = getString(R.string.Pancard_Activation)
    }

    private fun initClickListeners() = with(binding) {
        header.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        header.flSupport.setOnClickListener { openSupportDialog() }
        header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }
        btnActivate.setOnClickListener {
            val panCardServiceDetails = preferenceHelper.getPancardServiceDetails()
            // toInt drops the fraction, so a stored charge of 49.9 reads as ₹49. activate runs
            // only from the positive button.
            showAlertDialog(
                getString(R.string.confirm),
                getString(R.string.Do_you_want_to_activate_your_KYC_now) +
                        "\n\n" + getString(R.string.activation_charge) + " : ₹" + panCardServiceDetails?.charge?.toInt(),
                getString(R.string.Yes),
                getString(R.string.No),
                onPositiveClick = { viewModel.activate() }
            )
        }
    }

    private fun init() {
        val panCardServiceDetails = preferenceHelper.getPancardServiceDetails()
        // The charge is read again here and shown without its fraction; with a stored charge of
        // 50.0 the title ends in "(INR 50)".
        binding.tvChargeTitle.text = getString(R.string.activation_charge) + " (INR ${panCardServiceDetails?.charge?.toInt()})"
        binding.tvWelcomeText.text = preferenceHelper.getStoredNewsText()
        // isSelected is what lets a TextView set up as a marquee scroll the news text.
        binding.tvWelcomeText.isSelected = true
    }

}
