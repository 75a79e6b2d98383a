/*
 * Collects a beneficiary's name, account number, bank, IFSC code and mobile number, lets the user
 * verify the account for a charge, and submits it, possibly through an OTP step. onCreate requests
 * the bank list and observes two ViewModel streams: the bank list feeds the picker dialog, while
 * UiState drives loading, error dialogs, field errors and routes. A Verify route marks the
 * beneficiary verified and offers the returned account-holder name. A Submit route with status
 * "OTP" reveals the OTP field and resend link, and one with "Success" closes the screen. Submit
 * and resend both go through apiCall, which combines the current field text with state kept from
 * earlier steps.
 */
package com.ri.rechargeportal.presentation.dmt.activity

import android.app.AlertDialog
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityAddBeneficiaryBinding
import com.ri.rechargeportal.domain.dmt.model.DMTBanksDataItem
import com.ri.rechargeportal.domain.dmt.model.VerifyBeneficiaryRequest
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dmt.dialog.DMTBankDialog
import com.ri.rechargeportal.presentation.dmt.viewmodel.AddBeneficiaryActivityViewModel
import com.ri.rechargeportal.presentation.extensions.visible
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class AddBeneficiaryActivity : BaseActivity() {

    lateinit var binding: ActivityAddBeneficiaryBinding
    /**
     * Stays null until a bank is picked from the dialog, and is then sent with both the verify and
     * the submit requests.
     */
    private var selectedBankID: String? = null
    private var selectedBankName: String? = null
    private val viewModel: AddBeneficiaryActivityViewModel by viewModel()
    /**
     * Null until the bank list state arrives; the dialog is given whatever value it holds when
     * opened.
     */
    private var bankList: List<DMTBanksDataItem>? = null
    /**
     * Sent as a string flag with every submit. It becomes "Yes" only when a Verify route is
     * handled, and nothing in this class sets it back.
     */
    private var beneficiaryVerified = "No"
    /**
     * Empty until a Submit route with status "OTP" supplies a reference; apiCall passes the
     * current value on every submit.
     */
    private var otpRefId = ""
    /**
     * Held so onDestroy can cancel a countdown that is still running.
     */
    private var resendOtpTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddBeneficiaryBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)
        baseBinding.swipeToRefresh.isEnabled = false
        initHeader()
        initClickListeners()
        handleErrorTextChange()
        // The "typeKey" extra is forwarded here and again in the verify and submit requests.
        viewModel.getBanks(intent.getStringExtra("typeKey"))
        viewModel.uiState.observe(this) { handleUiState(it) }
        viewModel.dmtBankListUiState.observe(this) { handleDMTBankListUiState(it) }
    }

    /**
     * Each emission is applied in a fixed order: loading indicator, error dialog, route, then
     * per-field error messages.
     */
    private fun handleUiState(uiState: AddBeneficiaryActivityViewModel.UiState) {
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
        handleRoute(uiState)
        handleErrorMessages(uiState)
    }

    private fun handleDMTBankListUiState(uiState: AddBeneficiaryActivityViewModel.DMTBankListUiState) {
        bankList = uiState.dmtBanks
    }

    private fun handleRoute(uiState: AddBeneficiaryActivityViewModel.UiState) {
        // With no route there is nothing to act on, and onRouted is not called.
        val route = uiState.route ?: return
        when (route) {
            is AddBeneficiaryActivityViewModel.Route.Submit -> {
                // Only the exact strings "OTP" and "Success" change the screen; any other status
                // just falls through to allErrorTextChange.
                if (route.status == "OTP"){
                    otpRefId = "${route.otpRefId}"
                    binding.etOTP.visible()
                    binding.tvResendOTP.visible()
                }else if (route.status == "Success"){
                    onBackPressedDispatcher.onBackPressed()
                }
                viewModel.allErrorTextChange()
            }
            is AddBeneficiaryActivityViewModel.Route.Verify -> {
                handleSuccessMessage((uiState.route as AddBeneficiaryActivityViewModel.Route.Verify).accountOwnerName)
                beneficiaryVerified = "Yes"
                viewModel.allErrorTextChange()
            }
        }
        // Reports the route as consumed after either branch has been handled.
        viewModel.onRouted()
    }

    private fun handleSuccessMessage(accountOwnerName: String?) {
        val view = LayoutInflater.from(this).inflate(R.layout.success_dialog_layout, null)
        val dialogBuilder = AlertDialog.Builder(this).setView(view).setCancelable(false).create()
        dialogBuilder.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val tvSuccessMessage = view.findViewById<AppCompatTextView>(R.id.tvSuccessMessage)
        val btnChange = view.findViewById<MaterialButton>(R.id.btnChange)

        btnChange.visible()
        // Shows the label, a downward arrow and the returned name on three lines; a null name
        // appears as the text "null".
        tvSuccessMessage.text = "${getString(R.string.name_as_per_your_account)}\n\u2193\n$accountOwnerName"

        view.findViewById<MaterialButton>(R.id.btnOk).setOnClickListener {
            dialogBuilder.dismiss()
        }

        // Replaces the entered name with the account holder's name returned by verification
        btnChange.setOnClickListener {
            binding.etName.setText(accountOwnerName)
            dialogBuilder.dismiss()
        }
        dialogBuilder.show()
    }

    private fun initHeader() {
        binding.header.tvHeaderTitle.text = getString(R.string.add_beneficiary)
    }

    private fun initClickListeners() {
        binding.header.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.header.flSupport.setOnClickListener { openSupportDialog() }
        binding.header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        binding.header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }

        binding.etSelectBank.setOnClickListener {
            openBankDialog()
        }

        // onVerifyClick always receives the trimmed values, but the confirmation dialog appears
        // only when all five are non-empty.
        binding.btnVerify.setOnClickListener {
            val name = binding.etName.text.toString().trim()
            val accountNumber = binding.etAccountNumber.text.toString().trim()
            val bank = binding.etSelectBank.text.toString().trim()
            val IFSCCode = binding.etIFSCCode.text.toString().trim()
            val mobileNumber = binding.etMobileNumber.text.toString().trim()
            viewModel.onVerifyClick(name, accountNumber, bank, IFSCCode, mobileNumber)
            if (name.isNotEmpty() && accountNumber.isNotEmpty() && bank.isNotEmpty() && IFSCCode.isNotEmpty() && mobileNumber.isNotEmpty()) {
                // Location is requested before the dialog, and getLatitude and getLongitude are
                // read back only when the user confirms.
                getCurrentLocation()

                // The charge comes from stored DMT2 service details; if those details or the
                // charge are absent, the message shows "null" after the rupee sign.
                val message =
                    "${getString(R.string.are_you_sure_you_want_to_verify_this_beneficiary_account)}\n\n${
                        getString(
                            R.string.verification_charge
                        )
                    } : ${"\u20B9"}${getPreferenceHelper().getDMT2ServiceDetails()?.verificationCharge?.toInt()}"


                showAlertDialog(
                    getString(R.string.Confirmation),
                    message,
                    getString(R.string.Yes),
                    getString(R.string.No)
                ) {
                    // Fields are read again inside the callback, so the request carries their
                    // values at the moment of confirmation.
                    val name = binding.etName.text.toString().trim()
                    val mobileNumber = binding.etMobileNumber.text.toString().trim()
                    val IFSCCode = binding.etIFSCCode.text.toString().trim()
                    val accountNumber = binding.etAccountNumber.text.toString().trim()
                    viewModel.verifyBeneficiaryDetails(
                        verifyBeneficiaryRequest = VerifyBeneficiaryRequest(
                            intent.getStringExtra("MOBILE_NUMBER"),
                            name,
                            selectedBankID,
                            accountNumber,
                            IFSCCode,
                            mobileNumber,
                            "",
                            getLatitude(),
                            getLongitude(),
                            intent.getStringExtra("typeKey"),
                            selectedBankName
                        )
                    )
                }
            }
        }

        // Submit and resend share apiCall, so a resend repeats the full submit with the current
        // OTP text.
        binding.btnSubmit.setOnClickListener { apiCall() }
        binding.tvResendOTP.setOnClickListener {
            // The timer is started before the request, which disables the resend link while the
            // call runs.
            startResendOtpTimer()
            apiCall()
        }
    }

    private fun apiCall() {
        val name = binding.etName.text.toString().trim()
        val accountNumber = binding.etAccountNumber.text.toString().trim()
        val bank = binding.etSelectBank.text.toString().trim()
        val IFSCCode = binding.etIFSCCode.text.toString().trim()
        val mobileNumber = binding.etMobileNumber.text.toString().trim()
        // Before an OTP has been requested the OTP field is hidden, so this is normally empty on
        // the first submit.
        val otpCode = binding.etOTP.text.toString().trim()
        viewModel.onSubmitClick(
            name,
            accountNumber,
            bank,
            IFSCCode,
            mobileNumber,
            otpCode,
            binding.etOTP,
            intent.getStringExtra("MOBILE_NUMBER"),
            selectedBankID,
            otpRefId,
            intent.getStringExtra("typeKey"),
            beneficiaryVerified,
            getLatitude(),
            getLongitude()
        )
    }

    private fun startResendOtpTimer() {
        binding.tvResendOTP.isEnabled = false
        binding.tvResendOTP.setTextColor(ContextCompat.getColor(this, R.color.shuttle_gray))
        binding.tvTimer.visibility = View.VISIBLE
        // Runs for 30 s with 1 s ticks; integer division truncates, so 12,400 ms remaining shows
        // "12s".
        resendOtpTimer = object : CountDownTimer(30000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val secondsRemaining = millisUntilFinished / 1000
                binding.tvTimer.text = "-   After (${secondsRemaining}s)"
            }

            // When the countdown ends, the timer text is hidden and the resend link is re-enabled
            // in its normal colour.
            override fun onFinish() {
                binding.tvTimer.visibility = View.GONE
                binding.tvResendOTP.setTextColor(
                    ContextCompat.getColor(
                        this@AddBeneficiaryActivity,
                        R.color.science_blue
                    )
                )
                binding.tvResendOTP.isEnabled = true
            }

        }.start()
    }

    override fun onDestroy() {
        // Cancelling here stops onTick and onFinish from touching the binding after the activity
        // is gone.
        resendOtpTimer?.cancel()
        resendOtpTimer = null
        super.onDestroy()
    }

    private fun handleErrorMessages(uiState: AddBeneficiaryActivityViewModel.UiState) {
        setTextInputError(binding.textInputLayoutName, uiState.nameErrorMessage)
        setTextInputError(binding.textInputLayoutAccountNumber, uiState.accountNumberErrorMessage)
        setTextInputError(binding.textInputLayoutBank, uiState.bankErrorMessage)
        setTextInputError(binding.textInputLayoutIFSCCOde, uiState.bankIFSCCodeErrorMessage)
        setTextInputError(binding.textInputLayoutMobileNo, uiState.mobileNumberErrorMessage)
        setTextInputError(binding.textInputLayoutOTP, uiState.otpErrorMessage)
    }

    /**
     * Only these four fields clear their error while typing; the bank and IFSC errors are cleared
     * when a bank is picked instead.
     */
    private fun handleErrorTextChange() {
        clearErrorOnTextChange(binding.etName, binding.textInputLayoutName)
        clearErrorOnTextChange(binding.etMobileNumber, binding.textInputLayoutMobileNo)
        clearErrorOnTextChange(binding.etAccountNumber, binding.textInputLayoutAccountNumber)
        clearErrorOnTextChange(binding.etOTP, binding.textInputLayoutOTP)
    }

    private fun openBankDialog() {
        // A pick stores the bank's id and name, fills the bank and IFSC fields from the chosen
        // item, and clears the errors on both layouts.
        DMTBankDialog(onBankSelected = { bank ->
            selectedBankID = bank.id
            selectedBankName = bank.bankName
            binding.etSelectBank.setText(bank.bankName)
            binding.etIFSCCode.setText(bank.ifscCode)
            binding.textInputLayoutBank.error = null
            binding.textInputLayoutBank.isErrorEnabled = false
            binding.textInputLayoutIFSCCOde.error = null
            binding.textInputLayoutIFSCCOde.isErrorEnabled = false
        }, bankList).show(supportFragmentManager, "BankDialog")
    }
}
