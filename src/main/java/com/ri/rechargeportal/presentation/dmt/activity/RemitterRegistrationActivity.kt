/*
 * Drives a remitter registration screen that collects names and an Aadhaar number, plus either an
 * OTP or a fingerprint capture depending on a status string, and hands everything to the view
 * model's apiCall. The status starts as the launching intent's "status" extra and is replaced
 * whenever the view model routes with a new status, which switches the button label and the OTP
 * field's visibility. Three LiveData streams feed the activity: the general UI state drives
 * loading, errors, routing and field errors, while the KYC and OTP flow states only refresh the
 * reference ids sent with apiCall. In the KYC path the button leads to a confirmation dialog, then
 * fingerprint capture, and the capture result comes back through onActivityResult, which makes the
 * API call.
 */
package com.ri.rechargeportal.presentation.dmt.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbManager
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import com.google.android.material.button.MaterialButton
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityRemitterRegistrationBinding
import com.ri.rechargeportal.domain.dmt.model.RemitterDetailsData
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dmt.viewmodel.RemitterRegistrationActivityViewModel
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.extensions.visible
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class RemitterRegistrationActivity : BaseActivity() {

    private lateinit var binding: ActivityRemitterRegistrationBinding
    private val viewModel: RemitterRegistrationActivityViewModel by viewModel()
    /**
     * Null until a capture result arrives in onActivityResult; after that it holds the prefixed
     * PID data, and every later callApi sends it.
     */
    private var fingerprint: String? = null
    private var vendorID: Int = 0
    private var productID: Int = 0
    /**
     * Set by whichever KYC or OTP flow state arrived last; a state whose data is null resets it to
     * null.
     */
    private var _otpRefId: String? = null
    /**
     * Written only by the KYC flow state, so the OTP flow never changes it.
     */
    private var _eKycRefId: String? = null
    /**
     * Decides the button label, the OTP field's visibility and which branch the button takes; the
     * code acts on "KYC", "OTP" and "Success".
     */
    private var _remitterDetailStatus : String?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRemitterRegistrationBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)
        baseBinding.swipeToRefresh.isEnabled = false
        // Read before init so that the first button label and OTP field match the status given by
        // the caller.
        _remitterDetailStatus = intent.getStringExtra("status")
        initHeader()
        initClickListeners()
        init()
        getCurrentLocation()
        handleErrorTextChange()

        viewModel.uiState.observe(this) {
            handleUiState(it)
        }

        viewModel.kycFlowUiState.observe(this) {
            handleKYCFlowUiState(it)
        }

        viewModel.otpFlowUiState.observe(this) {
            handleOTPFlowUiState(it)
        }
    }

    /**
     * Each emission runs these in a fixed order: loading, error dialog, routing, then the
     * per-field errors.
     */
    private fun handleUiState(uiState: RemitterRegistrationActivityViewModel.UiState) {
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
        handleRoute(uiState)
        handleErrorMessages(uiState)
    }

    /**
     * Every KYC flow emission overwrites both ids, so a null registerRemitterWithKYCData clears
     * them.
     */
    private fun handleKYCFlowUiState(uiState: RemitterRegistrationActivityViewModel.KYCFlowUiState) {
        _otpRefId = uiState.registerRemitterWithKYCData?.otpRefId
        _eKycRefId = uiState.registerRemitterWithKYCData?.eKycRefId
    }

    private fun handleOTPFlowUiState(uiState: RemitterRegistrationActivityViewModel.OTPFlowUiState) {
        _otpRefId = uiState.registerRemitterWithOTPData?.otpRefId
    }

    private fun handleRoute(uiState: RemitterRegistrationActivityViewModel.UiState) {
        uiState.route?.let {
            when (it) {
                is RemitterRegistrationActivityViewModel.Route.FingerprintAndSubmitClick -> {
                    // Storing the new status first makes the next button press follow the matching
                    // branch; for example, a route with "OTP" shows the OTP field and sends the
                    // next submit through callApi.
                    _remitterDetailStatus =it.status
                    when (it.status) {
                        "Success" -> handleSuccessMessage(uiState.message)
                        "KYC" -> {
                            binding.btnFinger.text = getString(R.string.remitter_fingerprint)
                            binding.textInputLayoutOTP.hide()
                        }
                        "OTP" -> {
                            binding.btnFinger.text = getString(R.string.submit)
                            binding.textInputLayoutOTP.visible()
                            uiState.message?.let { message ->
                                showToastMessage(message)
                            }
                        }
                    }
                    // Called after any FingerprintAndSubmitClick, whatever its status, to report
                    // the route as handled.
                    viewModel.onRouted()
                }
            }
        }
    }

    private fun handleSuccessMessage(message: String?) {
        // The dialog cannot be cancelled, so only its OK button closes it, and that button also
        // navigates away and calls allErrorTextChange.
        val dialogView = LayoutInflater.from(this).inflate(R.layout.success_dialog_layout, null)
        val dialog = AlertDialog.Builder(this).setView(dialogView).setCancelable(false).create()
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val tvTitle = dialogView.findViewById<AppCompatTextView>(R.id.tvSuccessMessage)
        tvTitle.text = message
        val btnOk = dialogView.findViewById<MaterialButton>(R.id.btnOk)
        btnOk.setOnClickListener {
            dialog.dismiss()
            handleFinishAnimationWithBack(DMTServiceMoneyTransferFormActivity())
            viewModel.allErrorTextChange()
        }
        dialog.show()
    }

    private fun initHeader() {
        binding.header.tvHeaderTitle.text = getString(R.string.remitter_registration)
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

        // The inputs reach onFingerprintSubmitClick before any local check, so it runs even when
        // fields are empty; the checks below only decide whether a dialog, a capture or an API
        // call follows.
        binding.btnFinger.setOnClickListener {
            val mobile = intent.getStringExtra("MOBILE_NUMBER")
            val aadhaar = binding.etAdharNumber.text.toString().trim()
            val firstName = binding.etFirstName.text.toString().trim()
            val lastName = binding.etLastName.text.toString().trim()
            val otp = binding.etOTP.text.toString().trim()
            val checkBoxStatus = binding.checkbox.isChecked

            viewModel.onFingerprintSubmitClick(
                firstName, lastName, aadhaar, checkBoxStatus, otp, binding.etOTP
            )
            if (firstName.isNotEmpty() && lastName.isNotEmpty() && aadhaar.isNotEmpty()) {

                // A visible OTP field with no OTP stops here, for example in the OTP status before
                // the user types the code.
                if (binding.textInputLayoutOTP.isVisible && otp.isEmpty()) {
                    return@setOnClickListener
                }

                // If the checkbox is unchecked, or the status is neither "KYC" nor "OTP", the
                // click does nothing more.
                if (checkBoxStatus) {
                    val type = intent.getStringExtra("typeKey")
                    // A missing service detail or charge falls back to 0, so the dialog then shows
                    // ₹0.
                    val senderKYCCharge = preferenceHelper.dmT2ServiceDetails?.senderKYCCharge?.toInt() ?: 0
                    // In the KYC branch, confirmation comes first and the USB check runs only
                    // after "Yes"; the API call waits for the capture result in onActivityResult.
                    if ( _remitterDetailStatus == "KYC") {
                        showKycConfirmationDialog(senderKYCCharge) {
                            if (isFingerprintDeviceConnected()) {
                                val remitterData = intent.getParcelableExtra<RemitterDetailsData>("REMITTER_DATA")
                                startFingerprintCapture(remitterData?.kycWadhValue)
                            } else {
                                handleErrorDialog(getString(R.string.fingerprint_device_not_connected))
                            }
                        }
                        return@setOnClickListener
                    } else if ( _remitterDetailStatus== "OTP") {
                        // Checks the status the screen was opened with: only an original "OTP"
                        // asks for confirmation, so an "OTP" status set later by a route calls the
                        // API directly.
                        val status = intent.getStringExtra("status")
                        if (status == "OTP") {
                            showKycConfirmationDialog(senderKYCCharge) {
                                callApi(mobile, aadhaar, firstName, lastName, type, otp)
                            }
                        } else {
                            callApi(mobile, aadhaar, firstName, lastName, type, otp)
                        }
                    }
                }
            }
        }
    }


    /**
     * Forwards the shared ids, the stored fingerprint (null if no capture happened) and the
     * current status together with the typed fields.
     */
    private fun callApi(
        mobile: String?, aadhaar: String?, firstName: String, lastName: String, type: String?, otp: String?
    ) {
        viewModel.apiCall(
            mobile = mobile,
            aadhaar = aadhaar,
            firstName = firstName,
            lastName = lastName,
            latitude = latitude,
            longitude = longitude,
            type = type,
            otp = otp,
            otpRefId = _otpRefId,
            fingerPrint = fingerprint,
            eKycRefId = _eKycRefId,
            status= _remitterDetailStatus
        )
    }

    /**
     * For a charge of 50 the message is the question, a blank line, then the charge label followed
     * by " : ₹50".
     */
    private fun showKycConfirmationDialog(senderKYCCharge: Int,onConfirmed: () -> Unit) {
        showAlertDialog(
            title = getString(R.string.Confirmation),
            message = getString(R.string.are_you_sure_you_want_to_verify_the_sender) +"\n\n" + getString(R.string.verification_charge) + " :" + " ₹" + senderKYCCharge,
            positiveButtonText = getString(R.string.Yes),
            negativeButtonText = getString(R.string.No),
            onPositiveClick = onConfirmed
        )
    }

    /**
     * A null message still builds the dialog but never shows it.
     */
    fun handleErrorDialog(message: String?) {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.service_error_dialog_layout, null)
        val dialog = AlertDialog.Builder(this).setView(dialogView).setCancelable(true).create()
        val tvTitle = dialogView.findViewById<AppCompatTextView>(R.id.tvTitle)
        tvTitle.text = getString(R.string.Warning)
        val tvMessage = dialogView.findViewById<AppCompatTextView>(R.id.tvMessage)
        tvMessage.text = message
        val btnOkay = dialogView.findViewById<MaterialButton>(R.id.btnOk)
        btnOkay.setOnClickListener { dialog.dismiss() }
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        if (message != null) {
            dialog.show()
        }
    }

    /**
     * The checkbox error is a string resource id, shown as a toast on every emission that still
     * carries it.
     */
    private fun handleErrorMessages(uiState: RemitterRegistrationActivityViewModel.UiState) {
        setTextInputError(binding.textInputLayoutFirstName, uiState.firstNameErrorMessage)
        setTextInputError(binding.textInputLayoutLastName, uiState.lastNameErrorMessage)
        setTextInputError(binding.textInputLayoutAdhaarNumber, uiState.adhaarNumberErrorMessage)
        setTextInputError(binding.textInputLayoutOTP,uiState.otpErrorMessage)
        uiState.checkboxErrorMessage?.let {
            showToastMessage(getString(it))
        }
    }

    private fun handleErrorTextChange() {
        clearErrorOnTextChange(binding.etFirstName, binding.textInputLayoutFirstName)
        clearErrorOnTextChange(binding.etLastName, binding.textInputLayoutLastName)
        clearErrorOnTextChange(binding.etAdharNumber, binding.textInputLayoutAdhaarNumber)
        clearErrorOnTextChange(binding.etOTP,binding.textInputLayoutOTP)
    }

    // Any attached USB device is treated as the fingerprint scanner.
    private fun isFingerprintDeviceConnected(): Boolean {
        val usbManager = getSystemService(Context.USB_SERVICE) as UsbManager
        for (usbDevice in usbManager.deviceList.values) {
            vendorID = usbDevice.vendorId
            productID = usbDevice.productId
            return usbDevice.vendorId == vendorID && usbDevice.productId == productID
        }
        // Reached only when the USB device list is empty.
        return false
    }

    /**
     * Only results for the RD service request code are handled; a non-OK or empty result shows a
     * failure toast, while an OK result without PID_DATA does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == getRdServiceRequestCode()) {
            if (resultCode == RESULT_OK && data != null) {

                // Fields are reread when the result arrives, so any edits made during capture are
                // what get sent.
                val mobile = intent.getStringExtra("MOBILE_NUMBER")
                val aadhaar = binding.etAdharNumber.text.toString().trim()
                val firstName = binding.etFirstName.text.toString().trim()
                val lastName = binding.etLastName.text.toString().trim()
                val otp = binding.etOTP.text.toString().trim()
                val pidData = data.getStringExtra("PID_DATA")

                if (pidData != null) {
                    // The PID data is prefixed with an XML declaration line and kept in
                    // fingerprint, so later calls send it as well.
                    fingerprint = "<?xml version=\"1.0\"?>\n" + pidData
                    // The positional arguments follow the same order as callApi's named ones, with
                    // the current status passed by name.
                    viewModel.apiCall(
                        mobile,
                        aadhaar,
                        firstName,
                        lastName,
                        latitude,
                        longitude,
                        intent.getStringExtra("typeKey"),
                        otp,
                        _otpRefId,
                        fingerprint,
                        _eKycRefId,
                        status = _remitterDetailStatus
                    )
                    hideKeyboard()
                }
            } else {
                showToastMessage(getString(R.string.fingerprint_capture_failed))
            }
        }
    }

    private fun init() {
        binding.etPhone.setText(intent.getStringExtra("MOBILE_NUMBER"))
        val status = _remitterDetailStatus
        // Any status other than exactly "KYC", including a missing one, gives the Submit label and
        // a visible OTP field.
        binding.btnFinger.text = getString(if (status == "KYC") R.string.remitter_fingerprint else R.string.submit)
        if (_remitterDetailStatus == "KYC"){
            binding.textInputLayoutOTP.hide()
        }else{
            binding.textInputLayoutOTP.visible()
        }
    }
}
