/*
 * Runs the login screen: it requires fine location permission before any login attempt and, on
 * Android 13 and later, asks for notification permission once location is granted. Phone, password
 * and OTP text is trimmed and handed to LoginViewModel, which decides the outcome. The activity
 * observes the view model's UiState and redraws loading, field errors, the error dialog and OTP
 * visibility on each emission. Navigation arrives as a one-shot route that is acknowledged back to
 * the view model. Both permission launchers are registered at the start of onCreate, before the
 * activity is started, as the AndroidX result API requires.
 */
package com.ri.rechargeportal.presentation.login

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import com.ri.rechargeportal.R
import com.ri.rechargeportal.b2cModule.presentation.loginAndSignUp.activity.QuickLoginActivity
import com.ri.rechargeportal.databinding.ActivityLoginBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.changeTpin.ChangeTPinActivity
import com.ri.rechargeportal.presentation.changepassword.ChangePasswordActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.extensions.visible
import com.ri.rechargeportal.presentation.forgotpassword.ForgotPasswordActivity
import com.ri.rechargeportal.presentation.register.SignUpActivity
import com.ri.rechargeportal.presentation.webview.WebViewActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class LoginActivity : BaseActivity() {
    private lateinit var binding: ActivityLoginBinding
    private lateinit var locationPermissionLauncher: ActivityResultLauncher<String>
    /**
     * Assigned only on Android 13 and later; requestNotificationPermission checks the same SDK
     * level, so the uninitialized launcher is never touched on older devices.
     */
    private lateinit var notificationPermissionLauncher: ActivityResultLauncher<String>

    private val viewModel: LoginViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerLocationPermission()
        registerNotificationPermission()

        binding = ActivityLoginBinding.inflate(layoutInflater)
        // The login layout is placed inside the base activity's container rather than being set as
        // the content view.
        baseBinding.detailContainer.addView(binding.root)

        baseBinding.swipeToRefresh.isEnabled = false

        // Location first; notification only once location is granted
        when {
            // If location is missing, only location is requested here; the notification request
            // follows later from the location launcher's callback when the user grants it.
            !isLocationPermissionGranted() -> {
                requestLocationPermission()
            }
            // This branch is reached only when location is already granted, so notification
            // permission is requested on its own.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                if (!isNotificationPermissionGranted()) {
                    requestNotificationPermission()
                }
            }
        }

        setColoredTerms()
        initClickListeners()
        init()
        observeViewModel()
    }

    private fun observeViewModel() {
        // Every emission runs all five handlers, so each view is redrawn from the full state
        // rather than from incremental changes.
        viewModel.uiState.observe(this) { state ->
            handleLoading(state.loading)
            handleRoute(state)
            handleAllFieldErrors(state)
            showErrorDialog(state.errorMessage)
            handleOtpVisibility(state.otpFieldVisible)
        }
    }

    private fun isLocationPermissionGranted(): Boolean =
        ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

    private fun registerLocationPermission() {
        locationPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                when {
                    // With location granted, the notification request is chained here, which
                    // completes the location-then-notification order started in onCreate.
                    isGranted -> {

                        // Location granted, check notification
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                            !isNotificationPermissionGranted()
                        ) {
                            requestNotificationPermission()
                        }
                    }

                    // A denial with no rationale to show is treated as final, so the user is sent
                    // to app settings instead of being asked again.
                    !ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) -> {
                        showAlertDialog(
                            getString(R.string.Permission_Required),
                            getString(R.string.location_Permission_Required_msg),
                            getString(R.string.go_to_Settings),
                            getString(R.string.No),
                            { openAppSettings() }
                        )
                    }

                    else -> {
                        // A denial where a rationale can still be shown only gets a toast; the
                        // next login attempt requests the permission again.
                        showToastMessage(getString(R.string.Location_permission_is_required_for_login))
                    }
                }
            }
    }

    private fun requestLocationPermission() {
        locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    private fun isNotificationPermissionGranted(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            // Because of this, onCreate and the location callback never request notifications on
            // older devices.
            true // Always granted below Android 13
        }
    }

    private fun registerNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            notificationPermissionLauncher =
                registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                    when {
                        // Grant needs no action, and there is no else branch, so a denial that
                        // still allows a rationale is silently accepted.
                        isGranted -> {}

                        !ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            Manifest.permission.POST_NOTIFICATIONS
                        ) -> {
                            showAlertDialog(
                                this.getString(R.string.Permission_Required),
                                this.getString(R.string.notification_Permission_Required_msg),
                                this.getString(R.string.go_to_Settings),
                                this.getString(R.string.No),
                                { openAppSettings() }
                            )
                        }
                    }
                }
        }
    }

    private fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    // ===== Open App Settings =====
    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package URI makes the settings screen open this app's own details page.
        intent.data = Uri.fromParts("package", packageName, null)
        startActivity(intent)
    }

    private fun init() {
        binding.btnBackToCustomer.visible()

        // A null or empty MOBILE_NO extra leaves the phone field untouched.
        if (intent.getStringExtra("MOBILE_NO")?.isNotEmpty() == true) {
            binding.etPhone.setText(intent.getStringExtra("MOBILE_NO"))
        }
    }

    private fun initClickListeners() {
        binding.btnLogin.setOnClickListener {
            // Login is blocked until location is granted; a tap without it only re-triggers the
            // permission request.
            if (isLocationPermissionGranted()) {
                val mobileNumber = String.format("%s", binding.etPhone.text).trim()
                val password = String.format("%s", binding.etPassword.text).trim()
                val otp = String.format("%s", binding.etOTP.text).trim()
                viewModel.onLoginClick(
                    mobileNumber,
                    password,
                    otp
                )
            } else {
                requestLocationPermission()
            }
        }

        // Pressing Done on the password field does the same as the login button, then hides the
        // keyboard.
        binding.etPassword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (!isLocationPermissionGranted()) {
                    requestLocationPermission()
                    // Returning true consumes the Done action, so the keyboard's default handling
                    // does not also run.
                    return@setOnEditorActionListener true
                }
                val mobileNumber = String.format("%s", binding.etPhone.text).trim()
                val password = String.format("%s", binding.etPassword.text).trim()
                val otp = String.format("%s", binding.etOTP.text).trim()
                viewModel.onLoginClick(
                    mobileNumber,
                    password,
                    otp
                )
                hideKeyboard()
                true
            } else {
                // Other IME actions return false and fall through to default handling.
                false
            }
        }

        // Same Done behaviour as the password field, so the user can submit from whichever field
        // is last.
        binding.etOTP.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (!isLocationPermissionGranted()) {
                    requestLocationPermission()
                    return@setOnEditorActionListener true
                }
                val mobileNumber = String.format("%s", binding.etPhone.text).trim()
                val password = String.format("%s", binding.etPassword.text).trim()
                val otp = String.format("%s", binding.etOTP.text).trim()
                viewModel.onLoginClick(
                    mobileNumber,
                    password,
                    otp
                )
                hideKeyboard()
                true
            } else {
                false
            }
        }

        binding.btnBackToCustomer.setOnClickListener {
            handleFinishAnimationWithBack(QuickLoginActivity())
        }

        binding.tvCreateAccount.setOnClickListener {
            viewModel.onCreateAccountClick()
        }

        binding.tvForgotPassword.setOnClickListener {
            viewModel.onForgotPasswordClick()
        }

        binding.ivWhatsappIcon.setOnClickListener {
            viewModel.onWhatsAppClick()
        }

        binding.ivCallIcon.setOnClickListener {
            viewModel.onCallClick()
        }

        binding.etPhone.clearErrorOnTextChange(binding.textInputLayoutPhone)
        binding.etPassword.clearErrorOnTextChange(binding.textInputLayoutPassword)
        binding.etOTP.clearErrorOnTextChange(binding.textInputLayoutOTP)
    }

    private fun handleRoute(uiState: LoginViewModel.UiState) {
        // A null route means there is nothing to navigate to on this emission.
        uiState.route?.let { route ->
            when (route) {
                is LoginViewModel.Route.Login -> onClickLogin()
                is LoginViewModel.Route.CreateAccount -> onClickCreateAccount()
                is LoginViewModel.Route.ForgotPassword -> onClickForgotPassword()
                is LoginViewModel.Route.WhatsApp -> onClickWhatsApp()
                is LoginViewModel.Route.Call -> onClickCall()
            }
            viewModel.onRouted() // reset route to avoid duplicate navigation
        }
    }

    private fun onClickLogin() {
        // The forced password change takes precedence over a forced PIN change, and the dashboard
        // is reached only when neither stored status is "Yes".
        if ("Yes" == preferenceHelper.getStoredForcePasswordChangeStatus()) {
            handleRedirectionWithFinish(ChangePasswordActivity())
        } else if ("Yes" == preferenceHelper.getStoredForcePinChangeStatus()) {
            handleRedirectionWithFinish(ChangeTPinActivity())
        } else {
            // The flow marker is stored only on the dashboard path, not on the forced-change
            // paths.
            preferenceHelper.storeQuickSignUpFlowRef("PasswordFlow")
            handleRedirectionWithFinish(DashboardActivity())
        }

        // These three calls run after whichever redirect was chosen.
        viewModel.onMobileNumberTextChange()
        viewModel.onPasswordTextChange()
        viewModel.onOTPTextChange()
    }

    private fun onClickCreateAccount() {
        handleRedirection(SignUpActivity())
    }

    private fun onClickForgotPassword() {
        handleRedirection(ForgotPasswordActivity())
    }

    private fun handleAllFieldErrors(uiState: LoginViewModel.UiState) {
        // Each layout receives its message on every emission, so an error disappears when the
        // state carries none.
        binding.textInputLayoutPhone.setTextInputError(uiState.mobileNumberErrorMessage)
        binding.textInputLayoutPassword.setTextInputError(uiState.passwordErrorMessage)
        binding.textInputLayoutOTP.setTextInputError(uiState.otpErrorMessage)
    }

    private fun handleOtpVisibility(otpFieldVisible: Boolean) {
        if (otpFieldVisible) {
            binding.textInputLayoutOTP.visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so the hidden OTP field also gives up its space in the
            // layout.
            binding.textInputLayoutOTP.visibility = View.GONE
        }
    }

    private fun setColoredTerms() {
        val fullText = "By logging into the app, you agree to the Terms and Conditions"

        val spannable = SpannableString(fullText)

        // Example: the phrase starts at index 42 of fullText and is 20 characters long, so the
        // span covers 42 to 62, which is the end of the sentence.
        val start = fullText.indexOf("Terms and Conditions")
        val end = start + "Terms and Conditions".length
        // end is computed even when the phrase is not found, but it is used only inside this
        // check.
        if (start != -1) {
            val color = ContextCompat.getColor(this, R.color.colorPrimary)
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Opens WebViewActivity with the terms address and a tracking key, using the
                    // same slide animations as other transitions.
                    val intent = Intent(this@LoginActivity, WebViewActivity::class.java)
                    intent.putExtra(
                        "TERMS_AND_CONDITION_URL",
                        "https://www.portal.example/terms_conditions/direct"
                    )
                    intent.putExtra("TrackKey", "Terms")
                    val options = ActivityOptionsCompat.makeCustomAnimation(
                        this@LoginActivity, R.anim.slide_in, R.anim.slide_out
                    )
                    startActivity(intent, options.toBundle())
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Calling super first keeps the default link styling, which is then overridden
                    // with an underline and the primary colour.
                    super.updateDrawState(ds)
                    ds.isUnderlineText = true
                    ds.color = color
                }
            }

            spannable.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            binding.tvTermsAndCondition.apply {
                text = spannable
                // Without LinkMovementMethod the TextView would not pass taps to the
                // ClickableSpan.
                movementMethod = LinkMovementMethod.getInstance()
                // A transparent highlight hides the default background flash when the link is
                // tapped.
                highlightColor = Color.TRANSPARENT
            }
        }
    }
}
