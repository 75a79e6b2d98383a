/*
 * Runs a staged screen that moves money from one of the user's wallets to another user, with an
 * OTP check before the transfer. Clicks are forwarded to the view model, which answers by emitting
 * a UiState. handleUiState applies that state to the views: loading, errors, success messages,
 * receiver details and a one-shot route. The route moves the form forward: send OTP reveals the
 * OTP field, verify OTP locks the inputs and shows the receiver with Transfer and Cancel, and
 * cancel returns to the first stage. walletType and currentBalance are shared by the wallet cards,
 * the OTP requests and the confirmation dialog; balances come from the "mainBal", "utilityBal" and
 * "aepsBal" intent extras.
 */
package com.ri.rechargeportal.presentation.movetouser

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityMoveToUserBinding
import com.ri.rechargeportal.databinding.TransferDialogLayoutBinding
import com.ri.rechargeportal.domain.moveToUser.model.ReceiverDataItem
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.extensions.visible
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Inflates its own layout into BaseActivity's detailContainer, so base helpers such as
 * preferenceHelper, the toast and dialog helpers and navigation come from the parent class.
 */
class MoveToUserActivity : BaseActivity() {
    private lateinit var binding: ActivityMoveToUserBinding
    private val viewModel: MoveToUserActivityViewModel by viewModel()
    /**
     * Starts as "Main" to match the main balance that init seeds into currentBalance; only the
     * three card route handlers change it, and it is sent with every OTP request and with the
     * transfer.
     */
    private var walletType = "Main"
    /**
     * Balance text of the selected wallet, copied from the matching intent extra; it is null if
     * that extra is absent, and it is shown in the transfer dialog.
     */
    private var currentBalance: String? = null
    /**
     * Replaced on every state emission, including with null, so the transfer dialog always shows
     * the latest receiver.
     */
    var receiverDataItem: ReceiverDataItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMoveToUserBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)
        baseBinding.swipeToRefresh.isEnabled = false
        initHeader()
        initClickListeners()
        handleErrorTextChange()
        init()
        // The observer is registered last so the binding, header and listeners already exist when
        // the first state is applied.
        viewModel.uiState.observe(this, ::handleUiState)
    }

    /**
     * Every part of the state is re-applied on each emission. Each non-null success message opens
     * a new dialog: a transfer success message redirects to the dashboard on OK, while a plain
     * message only closes.
     */
    private fun handleUiState(uiState: MoveToUserActivityViewModel.UiState) {
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
        handleSuccessDialog(uiState.transferSuccessMessage, true)
        handleSuccessDialog(uiState.message, false)
        handleRoute(uiState.route)
        handleErrorMessages(uiState)
        handleReceiversDataUiState(uiState)
    }

    /**
     * Routes are one-shot events; the handler runs first and onRouted follows, so the view model
     * can drop the route before the next emission.
     */
    private fun handleRoute(route: MoveToUserActivityViewModel.Route?) {
        if (route != null) {
            when (route) {
                MoveToUserActivityViewModel.Route.SendOTPClick -> sendOTPClick()
                MoveToUserActivityViewModel.Route.AEPSBalClick -> onAEPSBalClick()
                MoveToUserActivityViewModel.Route.MainBalClick -> onMainBalClick()
                MoveToUserActivityViewModel.Route.UtilityBalClick -> onUtilityBalClick()
                MoveToUserActivityViewModel.Route.VerifyOTPClick -> onVerifyOTPClick()
                MoveToUserActivityViewModel.Route.ResendOTPClick -> onResendOTPClick()
                MoveToUserActivityViewModel.Route.CancelClick -> onCancelClick()
            }
            viewModel.onRouted()
        }
    }


    /**
     * The four labels are rebuilt on every emission from the state's receiver data.
     */
    private fun handleReceiversDataUiState(uiState: MoveToUserActivityViewModel.UiState) {
        receiverDataItem = uiState.data
        binding.tvName.text = "Name : ${uiState.data?.personName}"
        binding.tvFirmName.text = "Firm Name : ${uiState.data?.firmName}"
        binding.tvCity.text = "City : ${uiState.data?.city}"
        binding.tvEmail.text = "Email : ${uiState.data?.email}"
    }

    private fun handleSuccessDialog(message:String?, isRedirect: Boolean){
        message?.let { openSuccessDialog(it, isRedirect) }
    }


    /**
     * The utility and AEPS cards appear only when the stored flag is exactly "Yes"; the main
     * balance is always shown and also becomes currentBalance, because the default walletType is
     * "Main".
     */
    private fun init() {
        if (preferenceHelper.storedShowUtilityBal == "Yes") {
            binding.tvUtilityBalance.text = intent.getStringExtra("utilityBal")
            binding.cvUtilityBal.visible()
        }
        if (preferenceHelper.storedShowAEPSBal == "Yes") {
            binding.tvAEPSBalance.text = intent.getStringExtra("aepsBal")
            binding.cvAEPSBal.visible()
        }
        currentBalance = intent.getStringExtra("mainBal")
        binding.tvMainBalance.text = intent.getStringExtra("mainBal")
    }

    private fun initHeader() {
        binding.header.apply {
            tvHeaderTitle.text = getString(R.string.Move_To_User)
            ivWhatsappIcon.hide()
            ivNotificationIcon.hide()
            ivLogoutIcon.hide()
        }
    }

    /**
     * Most taps only notify the view model, and the visible change happens later through a route.
     * The Transfer button is the exception: it opens the confirmation dialog directly.
     */
    private fun initClickListeners() {
        binding.header.ivBack.setOnClickListener {
            handleAnimationBack(DashboardActivity())
        }
        binding.cvMainBal.setOnClickListener {
            viewModel.onMainBalClick()
        }
        binding.cvUtilityBal.setOnClickListener {
            viewModel.onUtilityBalClick()
        }
        binding.cvAEPSBal.setOnClickListener {
            viewModel.onAEPSBalClick()
        }
        binding.header.ivWhatsappIcon.setOnClickListener {
            onClickWhatsApp()
        }
        binding.header.ivNotificationIcon.setOnClickListener {
            handleRedirection(NotificationActivity())
        }
        binding.header.flSupport.setOnClickListener {
            openSupportDialog()
        }
        // Raw trimmed text is passed on unchecked; any validation result returns as error messages
        // in UiState, and success returns as the SendOTPClick route.
        binding.btnSendOtp.setOnClickListener {
            val userMobileNumber = binding.etUserMobileNumber.text.toString().trim()
            val amount = binding.etAmount.text.toString().trim()
            viewModel.sendOTPClick(userMobileNumber, amount, walletType)
        }
        binding.btnCancel.setOnClickListener {
            viewModel.onCancelClick()
        }
        binding.btnTransfer.setOnClickListener {
            showTransferDialog()
        }
        binding.btnVerifyOTP.setOnClickListener {
            val userMobileNumber = binding.etUserMobileNumber.text.toString().trim()
            val amount = binding.etAmount.text.toString().trim()
            val otp = binding.etOTP.text.toString().trim()
            viewModel.verifyOTPClick(userMobileNumber, amount, otp)
        }
        binding.tvResendOTP.setOnClickListener {
            viewModel.onResendOTPClick()
        }
    }

    /**
     * Runs only after the SendOTPClick route. It swaps the Send OTP button for the OTP field,
     * Resend and Verify, then asks the view model to reset its error state for this stage.
     */
    private fun sendOTPClick() {
        binding.btnSendOtp.hide()
        binding.textInputLayoutOTP.visible()
        binding.etOTP.visible()
        binding.tvResendOTP.visible()
        binding.btnVerifyOTP.visible()
        viewModel.allErrorTextChangeSendOTPClick()
    }

    /**
     * All three fields take their error from the current state on every emission, so an error
     * shows only while the state carries it.
     */
    private fun handleErrorMessages(uiState: MoveToUserActivityViewModel.UiState) {
        binding.textInputLayoutAmount.setTextInputError(
            uiState.amountErrorMessage
        )
        binding.textInputLayoutPhone.setTextInputError(
            uiState.mobileErrorMessage
        )
        binding.textInputLayoutOTP.setTextInputError(
            uiState.otpErrorMessage
        )
    }

    /**
     * Pairs each edit text with its own input layout, so typing in one field affects only that
     * field's error.
     */
    private fun handleErrorTextChange() {
        binding.etAmount.clearErrorOnTextChange(binding.textInputLayoutAmount)
        binding.etUserMobileNumber.clearErrorOnTextChange((binding.textInputLayoutPhone))
        binding.etOTP.clearErrorOnTextChange((binding.textInputLayoutOTP))
    }

    /**
     * A new dialog is built on each tap. It summarises receiver, amount with a rupee prefix,
     * walletType and currentBalance, and takes its own OTP, separate from the verify-stage OTP
     * field.
     */
    private fun showTransferDialog() {
        val dialogBinding: TransferDialogLayoutBinding =
            TransferDialogLayoutBinding.inflate(layoutInflater)

        val dialog = AlertDialog.Builder(this)
            .setView(dialogBinding.root)
            .setCancelable(true)
            .create()
        // A transparent window lets the shape drawn by the layout itself show as the dialog
        // outline.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()

        dialogBinding.tvReceiverName.text = receiverDataItem?.personName
        dialogBinding.tvFirmName.text = receiverDataItem?.firmName
        dialogBinding.tvAmount.text = "₹ "+binding.etAmount.text.toString().trim()
        dialogBinding.tvWalletType.text = walletType
        dialogBinding.tvCurrentBal.text = currentBalance

        // Attach TextWatcher for dynamic UI updates
        dialogBinding.etOTP.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Any edit clears the OTP error and restores the normal border set by onConfirmClick's
            // failure branch.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                dialogBinding.etOTP.error = null
                dialogBinding.etOTP.setBackgroundResource(R.drawable.ic_edittext_rounded_border)
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        dialogBinding.btnCancel.setOnClickListener {
            dialog.dismiss()
        }
        dialogBinding.btnConfirm.setOnClickListener {
            onConfirmClick(dialogBinding)
        }
        // Calls the activity's resend helper directly instead of going through the view model's
        // route, so no route round-trip happens here.
        dialogBinding.tvResendOTP.setOnClickListener {
            onResendOTPClick()
        }

    }

    /**
     * Runs after the VerifyOTPClick route. It locks the wallet cards, amount and number so the
     * later transfer uses the same values the OTP was sent for.
     */
    private fun onVerifyOTPClick() {
        binding.textInputLayoutOTP.hide()
        binding.etOTP.hide()
        binding.tvResendOTP.hide()
        binding.btnVerifyOTP.hide()
        binding.cvDetails.visible()
        binding.btnTransfer.visible()
        binding.btnCancel.visible()
        binding.cvMainBal.isEnabled = false
        binding.cvUtilityBal.isEnabled = false
        binding.cvAEPSBal.isEnabled = false
        binding.etAmount.isEnabled = false
        binding.etUserMobileNumber.isEnabled = false
        viewModel.allErrorTextChangeVerifyOTPClick()
    }

    /**
     * Re-reads the fields on each call. After verification they are locked, so a resend from the
     * dialog repeats the verified number, amount and wallet.
     */
    private fun onResendOTPClick(){
        val userMobileNumber = binding.etUserMobileNumber.text.toString().trim()
        val amount = binding.etAmount.text.toString().trim()
        viewModel.sendOTPClick(userMobileNumber, amount, walletType)
    }

    /**
     * Checks run in order: an unticked checkbox only shows a toast; otherwise an OTP shorter than
     * six characters marks the field. For example "12345" (length 5) is rejected and "123456" is
     * sent. The dialog is not dismissed here.
     */
    private fun onConfirmClick(dialogBinding:TransferDialogLayoutBinding){
        val userMobileNumber = binding.etUserMobileNumber.text.toString().trim()
        val amount = binding.etAmount.text.toString().trim()
        val otp = dialogBinding.etOTP.text.toString().trim()
        if (!dialogBinding.checkbox.isChecked) {
            showToastMessage(getString(R.string.Please_accept_the_confirmation))
        } else if (otp.isEmpty() || otp.length < 6) {
            dialogBinding.etOTP.error = getString(R.string.please_enter_otp)
            dialogBinding.etOTP.setBackgroundResource(R.drawable.ic_edittext_rounded_border_red)
        } else {
            dialogBinding.etOTP.error = null
            dialogBinding.etOTP.setBackgroundResource(R.drawable.ic_edittext_rounded_border)
            // The error and border are reset before the request, so a stale red border does not
            // linger while the transfer runs.
            viewModel.transferUserFund(userMobileNumber, amount, otp, walletType)
        }
    }

    /**
     * Returns the form to its first stage and re-enables the inputs. walletType, currentBalance
     * and the card tints stay as last selected, and the OTP field was already hidden by
     * onVerifyOTPClick.
     */
    private fun onCancelClick() {
        binding.cvDetails.hide()
        binding.btnTransfer.hide()
        binding.btnCancel.hide()
        binding.btnSendOtp.visible()
        binding.etAmount.setText("")
        binding.etUserMobileNumber.setText("")
        binding.cvMainBal.isEnabled = true
        binding.cvUtilityBal.isEnabled = true
        binding.cvAEPSBal.isEnabled = true
        binding.etAmount.isEnabled = true
        binding.etUserMobileNumber.isEnabled = true
    }

    /**
     * With isRedirect true, OK closes the dialog and then navigates back to the dashboard;
     * otherwise it only closes.
     */
    private fun openSuccessDialog(message:String, isRedirect:Boolean) {
        val view = LayoutInflater.from(this).inflate(R.layout.success_dialog_layout, null)
        val dialog = AlertDialog.Builder(this).setView(view).setCancelable(true).create()
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        view.findViewById<AppCompatTextView>(R.id.tvSuccessMessage).text = message
        view.findViewById<MaterialButton>(R.id.btnOk).setOnClickListener {
            dialog.dismiss()
            if (isRedirect) handleAnimationBack(DashboardActivity())
        }
        dialog.show()
    }

    /**
     * Each card handler sets walletType and currentBalance together from the same wallet. It then
     * tints the chosen card Tara and the other two white, so exactly one card looks selected.
     */
    private fun onMainBalClick() {
        walletType = "Main"
        currentBalance = intent.getStringExtra("mainBal")
        binding.cvMainBal.backgroundTintList = ContextCompat.getColorStateList(this, R.color.Tara)
        binding.cvUtilityBal.backgroundTintList =
            ContextCompat.getColorStateList(this, R.color.white)
        binding.cvAEPSBal.backgroundTintList = ContextCompat.getColorStateList(this, R.color.white)
    }

    private fun onUtilityBalClick() {
        walletType = "Utility"
        currentBalance = intent.getStringExtra("utilityBal")
        binding.cvMainBal.backgroundTintList = ContextCompat.getColorStateList(this, R.color.white)
        binding.cvUtilityBal.backgroundTintList =
            ContextCompat.getColorStateList(this, R.color.Tara)
        binding.cvAEPSBal.backgroundTintList = ContextCompat.getColorStateList(this, R.color.white)
    }

    private fun onAEPSBalClick() {
        walletType = "AEPS"
        currentBalance = intent.getStringExtra("aepsBal")
        binding.cvMainBal.backgroundTintList = ContextCompat.getColorStateList(this, R.color.white)
        binding.cvUtilityBal.backgroundTintList =
            ContextCompat.getColorStateList(this, R.color.white)
        binding.cvAEPSBal.backgroundTintList = ContextCompat.getColorStateList(this, R.color.Tara)
    }

}
