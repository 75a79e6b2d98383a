/*
 * Shows the micro ATM activation screen inside the base activity's container, with the activation
 * charge read from the stored service details. Tapping Activate asks for confirmation, and a
 * positive answer calls matmServiceActivate on the view model. Every UiState the view model emits
 * passes through handleUiState. That method updates loading and shows an error dialog when an
 * error message is present. On the DashboardActivity route, it shows a success dialog whose OK
 * button hands off to the dashboard.
 */
package com.ri.rechargeportal.presentation.matm.activity

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.button.MaterialButton
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityMatmserviceActivationBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.matm.viewmodel.MATMServiceActivationActivityViewModel
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class MATMServiceActivationActivity : BaseActivity() {

    private lateinit var binding: ActivityMatmserviceActivationBinding
    private val viewModel: MATMServiceActivationActivityViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMatmserviceActivationBinding.inflate(
            layoutInflater
        )
        // The screen's layout is added to the base layout's detailContainer rather than set as the
        // content view, and pull-to-refresh is turned off for this screen.
        baseBinding.detailContainer.addView(
            binding.root
        )
        baseBinding.swipeToRefresh.isEnabled = false


        initHeader()
        init()
        initClickListeners()

        // The observer is attached after the views are set up, so the first state it delivers can
        // already write to them.
        viewModel.uiState.observe(this) { state ->
            handleUiState(state)

        }

    }

    private fun handleUiState(uiState: MATMServiceActivationActivityViewModel.UiState) {
        handleLoading(uiState.loading)
        handleErrorDialog(uiState.error)
        handleRoute(uiState)
    }

    private fun handleRoute(uiState: MATMServiceActivationActivityViewModel.UiState) {
        uiState.route?.let {

            when (uiState.route!!) {
                MATMServiceActivationActivityViewModel.Route.DashboardActivity -> {

                    handleSuccessMessage(uiState.message)
                    // onRouted is reported as soon as the success dialog is shown, before the user
                    // taps OK.
                    viewModel.onRouted()

                }
            }
        }

    }

    private fun handleSuccessMessage(message: String?) {
        val dialogView = LayoutInflater.from(this)
            .inflate(R.layout.success_dialog_layout, null)

        // The success dialog cannot be cancelled, so OK is the only way out, and it always leads
        // to the dashboard handoff.
        val alertDialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        // A transparent window background leaves only the inflated layout's own background
        // visible.
        alertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val tvMessage: AppCompatTextView = dialogView.findViewById(R.id.tvSuccessMessage)
        tvMessage.text = message

        val btnOk: MaterialButton = dialogView.findViewById(R.id.btnOk)
        btnOk.setOnClickListener {
            alertDialog.dismiss()
            handleFinishAnimationWithBack(DashboardActivity())

        }

        alertDialog.show()
    }

    private fun handleErrorDialog(message: String?) {
        val dialogView = LayoutInflater.from(this)
            .inflate(R.layout.service_error_dialog_layout, null)

        val alertDialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(true)
            .create()

        val tvTitle: AppCompatTextView = dialogView.findViewById(R.id.tvTitle)
        tvTitle.text = getString(R.string.Warning)

        val tvMessage: AppCompatTextView = dialogView.findViewById(R.id.tvMessage)
        tvMessage.text = message

        val btnOk: MaterialButton = dialogView.findViewById(R.id.btnOk)
        btnOk.setOnClickListener { alertDialog.dismiss() }

        // Set the window attributes after the dialog is created
        alertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Show the dialog
        if (message != null) {
            // A dialog is built for every state, but it is only shown when the state carries a
            // message. With a null message nothing appears.
            alertDialog.show()
        }
    }


    private fun initHeader() {
        binding.header.tvHeaderTitle.text = getString(R.string.MATM_Activation)

    }

    private fun initClickListeners() {
        binding.header.ivBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        binding.header.flSupport.setOnClickListener {
            openSupportDialog()
        }

        binding.header.ivWhatsappIcon.setOnClickListener {
            onClickWhatsApp()
        }

        binding.header.ivNotificationIcon.setOnClickListener {
            handleRedirection(NotificationActivity())
        }

        binding.btnActivate.setOnClickListener {

            // The micro ATM charge is truncated by toInt, e.g. 49.9 shows as ₹49.
            val service = preferenceHelper.getMATMServiceDetails()

            // If the stored details or their charge are null, the string template prints "null"
            // after the rupee sign.
            showAlertDialog(
                getString(R.string.confirm),
                getString(R.string.Do_you_want_to_activate_your_KYC_now) + "\n\n" + getString(R.string.activation_charge) + " : ₹${service?.charge?.toInt()}",
                getString(R.string.Yes),
                getString(R.string.No),
                onPositiveClick = {

                    viewModel.matmServiceActivate()

                }
            )
        }
    }

    private fun init() {
        // The charge is truncated the same way as in the confirm message, e.g. 100.0 reads "(INR
        // 100)" and a missing charge reads "(INR null)".
        binding.tvChargeTitle.text =
            "${getString(R.string.activation_charge)} (INR ${preferenceHelper.getMATMServiceDetails()?.charge?.toInt()})"
        binding.tvWelcomeText.text = preferenceHelper.getStoredNewsText()
        // A TextView only scrolls a marquee while selected, so this starts the news text moving if
        // its layout uses marquee ellipsizing.
        binding.tvWelcomeText.isSelected = true
    }

}
