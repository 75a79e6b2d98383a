/*
 * Runs the OTP entry screen. It places its layout inside the base activity's container, starts a
 * 30-second resend countdown and observes the view model's UiState, which drives loading, error
 * dialogs, toasts, navigation and the encrypted data used for verification. Verify sends the
 * MOBILE_NO extra, the trimmed pin and encrypted data to the view model. Resend either reissues
 * the login check or the sign-up request, depending on the TRACKING extra, and then restarts the
 * countdown. A Verify route opens the dashboard and then reports the route as handled.
 */
package com.ri.rechargeportal.b2cModule.presentation.loginAndSignUp.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import androidx.core.content.ContextCompat
import com.ri.rechargeportal.R
import com.ri.rechargeportal.b2cModule.domain.model.QuickSignUpRequest
import com.ri.rechargeportal.b2cModule.presentation.loginAndSignUp.viewmodel.OTPVerificationActivityViewModel
import com.ri.rechargeportal.b2cModule.presentation.loginAndSignUp.viewmodel.OTPVerificationActivityViewModel.Route
import com.ri.rechargeportal.b2cModule.presentation.loginAndSignUp.viewmodel.OTPVerificationActivityViewModel.UiState
import com.ri.rechargeportal.databinding.ActivityOtpverificationBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.extensions.visible
import org.koin.androidx.viewmodel.ext.android.viewModel

class OTPVerificationActivity : BaseActivity() {
    private lateinit var binding: ActivityOtpverificationBinding
    private val viewModel: OTPVerificationActivityViewModel by viewModel()
    /**
     * Latest encrypted data from UiState. Every emission overwrites it, even with null, so verify
     * falls back to the ENCRYPTED_DATA extra whenever it is null or empty.
     */
    private var encData: String? = null
    /**
     * Kept so that onDestroy can cancel the running countdown.
     */
    private var countDownTimer: CountDownTimer? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOtpverificationBinding.inflate(layoutInflater)
        binding.root.also { baseBinding.detailContainer.addView(it) }
        // Pull-to-refresh from the base layout is turned off on this screen.
        baseBinding.swipeToRefresh.isEnabled = false
        initClickListeners()
        // Starting the timer here locks resend for the first 30 seconds after the screen opens.
        startResendOtpTimer()
        viewModel.uiState.observe(this) {
            handleUiState(it)
        }
    }

    /**
     * Each emission is applied in full, in this order: loading, error dialog, route, an optional
     * toast from a string resource id, and finally the encData copy.
     */
    private fun handleUiState(uiState: UiState) {
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
        handleRoute(uiState.route)
        uiState.otpErrorMessage?.let { showToastMessage(getString(it)) }
        encData = uiState.encData
    }

    private fun handleRoute(route: Route?) {
        route?.let {
            when (route) {
                Route.Verify -> {
                    // Records "OTPFlow" as the quick sign-up flow reference before leaving the
                    // screen.
                    preferenceHelper.storeQuickSignUpFlowRef("OTPFlow")
                    handleRedirectionWithFinish(DashboardActivity())
                    // A new account is greeted once, over the dashboard.
                    if (intent.getStringExtra("TRACKING") == "FromSignUp") handleRedirection(WelcomeActivity())
                    // These view model calls run only after both redirections have been started.
                    viewModel.allErrorTextChange()
                    viewModel.onRouted()

                }
            }
        }
    }

    private fun initClickListeners() {
        binding.apply {
            // If the MOBILE_NO extra is missing, Kotlin's string template prints "null" in this
            // text.
            tvSubTitleText.text = "Please enter the 6-digit code sent to your number ${intent.getStringExtra("MOBILE_NO")} for verification."
            btnBack.setOnClickListener { handleFinishAnimationWithBack(QuickLoginActivity()) }
            btnVerifyOTP.setOnClickListener {
                // Prefer encrypted data from a resend, otherwise fall back to the one passed in
                viewModel.onVerifyClick(intent.getStringExtra("MOBILE_NO"), binding.pinView.text.toString().trim(), encData.takeIf { !it.isNullOrEmpty() } ?: intent.getStringExtra("ENCRYPTED_DATA"))
            }
            tvResendOTP.setOnClickListener {
                // "FromLogin" rechecks the number. "FromSignUp" resubmits sign-up using the extras
                // and the stored FCM token, with MOBILE_NO passed twice. Any other TRACKING value
                // sends nothing, but the timer still restarts.
                if (intent.getStringExtra("TRACKING") == "FromLogin") viewModel.checkMobileNoForLogin(intent.getStringExtra("MOBILE_NO"))
                else if (intent.getStringExtra("TRACKING") == "FromSignUp") viewModel.quickSignUp(
                    QuickSignUpRequest(
                        intent.getStringExtra("MOBILE_NO"),
                        preferenceHelper.getStoredFcmToken(),
                        intent.getStringExtra("FIRST_NAME"),
                        intent.getStringExtra("LAST_NAME"),
                        intent.getStringExtra("EMAIL"),
                        intent.getStringExtra("STATE_ID"),
                        intent.getStringExtra("REFERRAL_CODE"),
                        intent.getStringExtra("MOBILE_NO")
                    )
                )
                startResendOtpTimer()
            }
        }
        binding.pinView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // The keyboard hides only when the length is exactly 6. For example, pasting six
                // digits hides it, while a seventh character does not.
                if (s.toString().length == 6) hideKeyboard()
            }
        })
    }

    private fun startResendOtpTimer() {
        // Runs for 30000 ms with 1000 ms ticks. The label shows whole seconds by integer division,
        // so 29400 ms displays "29s".
        countDownTimer = object : CountDownTimer(30000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                binding.tvResendOTP.setTextColor(ContextCompat.getColor(this@OTPVerificationActivity, R.color.shuttle_gray))
                binding.tvResendOTP.isEnabled = false
                binding.tvTimer.visible()
                binding.tvTimerText.hide()
                binding.tvTimer.text = buildString {
                    append("Request a new code in :- ")
                    append("${millisUntilFinished / 1000}s")
                }
            }

            // Re-enables resend in the primary colour and swaps the countdown label for the ready
            // message.
            override fun onFinish() {
                binding.tvResendOTP.setTextColor(ContextCompat.getColor(this@OTPVerificationActivity, R.color.colorPrimary))
                binding.tvResendOTP.isEnabled = true
                binding.tvTimer.hide()
                binding.tvTimerText.visible()
                binding.tvTimerText.text = "Now you will be able to send OTP again"
            }
        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further ticks or onFinish from touching the binding after the activity
        // is destroyed.
        countDownTimer?.cancel()
    }
}
