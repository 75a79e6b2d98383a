/*
 * Runs the PAN and Aadhaar verification screen. Its layout is placed in the base activity's
 * container, button taps send trimmed field text to the view model, and the screen redraws from
 * two LiveData streams: UiState for loading, errors, field errors and one-shot routes, and
 * UserDetailsUiState for filling both fields. A PAN or Aadhaar success route locks that section
 * into its verified look. An OTP route reveals the pin field and starts a 30-second countdown that
 * blocks another OTP request. Stored preference flags can apply the verified look at start, before
 * the observers are registered.
 */
package com.ri.rechargeportal.b2cModule.presentation.profile.activity

import android.app.AlertDialog
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.ri.rechargeportal.R
import com.ri.rechargeportal.b2cModule.presentation.profile.viewmodel.KYCVerificationDetailsActivityViewModel
import com.ri.rechargeportal.databinding.ActivityKycverificationDetailsBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.extensions.visible
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class KYCVerificationDetailsActivity : BaseActivity() {

    private lateinit var binding: ActivityKycverificationDetailsBinding

    /**
     * Supplied by Koin's viewModel delegate and created on first access, which here is the first
     * click or the observer registration in onCreate.
     */
    private val viewModel: KYCVerificationDetailsActivityViewModel by viewModel()

    /**
     * Stays null until the first OTP success. It is cancelled both when Aadhaar is verified and
     * when the activity is destroyed.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityKycverificationDetailsBinding.inflate(layoutInflater)

        getBaseBinding().detailContainer.addView(binding.root)

        getBaseBinding().swipeToRefresh.isEnabled = false

        // init runs before the observers are attached, so sections already verified in preferences
        // are locked first; a later user-details emission still writes text into the disabled
        // fields.
        init()

        initHeader()

        initClickListeners()

        handleErrorTextChange()

        viewModel.uiState.observe(this) { handleUiState(it) }

        viewModel.userDetailsUiState.observe(this) { handleUserDetailsUiState(it) }
    }

    private fun handleUiState(uiState: KYCVerificationDetailsActivityViewModel.UiState) {
        handleLoading(uiState.loading)

        showErrorDialog(uiState.error)

        handleRoute(uiState)

        handleErrorMessages(uiState)
    }

    /**
     * Both fields are overwritten on every emission. A null user or a null number passes null to
     * setText, which leaves that field empty.
     */
    private fun handleUserDetailsUiState(uiState: KYCVerificationDetailsActivityViewModel.UserDetailsUiState) {
        binding.apply {
            etPanNo.setText(uiState.user?.panNo)
            etAdharNumber.setText(uiState.user?.adhaarNo)
        }
    }

    private fun handleRoute(uiState: KYCVerificationDetailsActivityViewModel.UiState) {
        // A null route does nothing. A non-null route is acted on once and then reported back
        // through onRouted.
        uiState.route?.let {
            when (it) {
                is KYCVerificationDetailsActivityViewModel.Route.PanVerify -> {
                    // Each route first calls allErrorTextChange on the view model and only then
                    // updates the views for success.
                    viewModel.allErrorTextChange()
                    showSuccessDialog(it.message)
                    handlePanVerificationSuccess()
                }

                is KYCVerificationDetailsActivityViewModel.Route.GenerateOTP -> {
                    viewModel.allErrorTextChange()
                    showToastMessage(it.message)
                    handleOTPGenerationSuccess()
                }

                is KYCVerificationDetailsActivityViewModel.Route.AadhaarVerify -> {
                    viewModel.allErrorTextChange()
                    showSuccessDialog(it.message)
                    handleAadhaarVerificationSuccess()
                }
            }
            viewModel.onRouted()
        }
    }

    private fun init() {
        // Uppercases letters as they are typed into the PAN field. Assigning the array replaces
        // any filters set earlier on this field.
        binding.etPanNo.filters = arrayOf(InputFilter.AllCaps())

        // Only the exact string "Yes" counts as verified. Any other stored value, including null,
        // leaves the section editable.
        if (preferenceHelper.storedPKYCRef == "Yes") {
            handlePanVerificationSuccess()
        }

        if (preferenceHelper.storedAKYCRef == "Yes") {
            handleAadhaarVerificationSuccess()
        }
    }

    private fun initHeader() {
        binding.header.tvHeaderTitle.text = getString(R.string.eKYC_verification_details)
    }

    private fun initClickListeners() {
        binding.btnBack.setOnClickListener {
            handleFinishAnimationWithBack(DashboardActivity())
        }

        binding.header.ivBack.setOnClickListener {
            handleFinishAnimationWithBack(DashboardActivity())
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

        // Only surrounding whitespace is removed; checking the format is left to the view model.
        binding.btnPanCardVerify.setOnClickListener {
            viewModel.onPanVerifyClick(
                binding.etPanNo.text.toString().trim()
            )
        }

        binding.btnGenerateOTP.setOnClickListener {
            viewModel.onGenerateOTPClick(
                binding.etAdharNumber.text.toString().trim()
            )
        }

        binding.btnAdharVerify.setOnClickListener {
            // Sends the Aadhaar number together with the six-digit pin, both trimmed.
            viewModel.onAadhaarVerifyClick(
                binding.etAdharNumber.text.toString().trim(),
                binding.pinView.text.toString().trim()
            )
        }

        // Hide the keyboard once a field reaches its full length
        binding.pinView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // The check is exact equality, so a paste that jumps past the length does not hide
                // the keyboard.
                if (s.toString().length == 6) hideKeyboard()
            }
        })

        binding.etPanNo.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (s.toString().length == 10) hideKeyboard()
            }
        })

        binding.etAdharNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (s.toString().length == 12) hideKeyboard()
            }
        })

    }

    /**
     * Runs on every UiState emission. The two field errors go to their input layouts, and otpError
     * is a string resource id shown as a toast rather than as a field error.
     */
    private fun handleErrorMessages(uiState: KYCVerificationDetailsActivityViewModel.UiState) {
        setTextInputError(binding.textInputLayoutPanNo, uiState.panNumberError)
        setTextInputError(binding.textInputLayoutAdhaarNumber, uiState.adhaarNumberError)

        uiState.otpError?.let {
            showToastMessage(getString(it))
        }
    }

    /**
     * Hooks the PAN and Aadhaar fields to their input layouts so that typing clears a shown error.
     */
    private fun handleErrorTextChange() {
        clearErrorOnTextChange(binding.etPanNo, binding.textInputLayoutPanNo)
        clearErrorOnTextChange(binding.etAdharNumber, binding.textInputLayoutAdhaarNumber)
    }

    /**
     * Disables both the EditText and its TextInputLayout and hides the verify button, so the PAN
     * cannot be edited or submitted again.
     */
    private fun handlePanVerificationSuccess() {
        binding.apply {
            tvPanCardVerifyText.visible()
            ivPanCardVerified.visible()
            btnPanCardVerify.hide()
            etPanNo.isEnabled = false
            textInputLayoutPanNo.isEnabled = false
        }
    }

    /**
     * Reveals the pin entry and its verify button, then disables OTP generation until the
     * countdown ends.
     */
    private fun handleOTPGenerationSuccess() {
        binding.apply {
            pinView.visible()
            btnAdharVerify.visible()
        }
        startResendOtpTimer()
    }

    private fun handleAadhaarVerificationSuccess() {
        // Cancelling first matters because onTick calls tvTimer.visible(), so a running countdown
        // would show the timer views again after they are hidden below.
        countDownTimer?.cancel()

        binding.apply {
            btnAdharVerify.hide()
            btnGenerateOTP.hide()
            pinView.hide()
            tvTimer.hide()
            tvTimerText.hide()
            tvAdharCardVerifyText.visible()
            ivAdharCardVerified.visible()
            etAdharNumber.isEnabled = false
            textInputLayoutAdhaarNumber.isEnabled = false
        }
    }

    // Keeps the generate-OTP button disabled for 30 seconds, showing the remaining time
    private fun startResendOtpTimer() {
        // 30_000 ms in total with a tick every 1_000 ms. CountDownTimer fires the first onTick
        // right after start, so the button greys out immediately.
        countDownTimer = object : CountDownTimer(30_000, 1_000) {
            override fun onTick(millisUntilFinished: Long) {
                binding.btnGenerateOTP.setBackgroundTintList(
                    ContextCompat.getColorStateList(
                        this@KYCVerificationDetailsActivity,
                        R.color.shuttle_gray
                    )
                )
                binding.btnGenerateOTP.isEnabled = false
                binding.tvTimer.visible()
                binding.tvTimerText.visible()
                // Integer division drops the fraction. For example, 29_400 ms left shows "29s" and
                // 800 ms left shows "0s".
                binding.tvTimer.text = "${millisUntilFinished / 1000}s"
            }

            // Restores the primary tint and re-enables the button so a new OTP can be requested,
            // then hides the countdown text.
            override fun onFinish() {
                binding.btnGenerateOTP.setBackgroundTintList(
                    ContextCompat.getColorStateList(
                        this@KYCVerificationDetailsActivity,
                        R.color.colorPrimary
                    )
                )
                binding.btnGenerateOTP.isEnabled = true
                binding.tvTimer.hide()
                binding.tvTimerText.hide()
            }
        }
        countDownTimer?.start()
    }

    private fun showSuccessDialog(message: String) {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.success_dialog_layout, null)
        // setCancelable(false) blocks back-press and outside-tap dismissal, so the OK button is
        // the only way to close the dialog.
        val builder = AlertDialog.Builder(this).setView(dialogView).setCancelable(false)
        val dialog = builder.create()
        // A transparent window background lets the custom layout's own shape and corners show
        // instead of the default dialog frame.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // The safe calls mean that if the inflated layout lacks either id, the message or the
        // button handler is simply not set.
        dialogView.findViewById<AppCompatTextView>(R.id.tvSuccessMessage)?.text = message

        dialogView.findViewById<MaterialButton>(R.id.btnOk)?.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any running countdown so no further ticks or onFinish touch the binding after the
        // activity is gone.
        countDownTimer?.cancel()
    }
}
