/*
 * Drives a quick-login screen that collects a mobile number and asks the view model which screen
 * should come next. onCreate registers the permission launchers, adds this screen's layout to the
 * base container and starts a permission chain: fine location first, then notifications on Android
 * 13+. The login button submits the number only while location is granted. Each emitted UiState
 * updates loading, field errors, dialogs and toasts. A GO route opens the matching activity with
 * the number and closes this one.
 */
package com.ri.rechargeportal.b2cModule.presentation.loginAndSignUp.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.DisplayMetrics
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import com.ri.rechargeportal.R
import com.ri.rechargeportal.b2cModule.presentation.loginAndSignUp.viewmodel.QuickLoginActivityViewModel
import com.ri.rechargeportal.databinding.ActivityQuickLoginBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.login.LoginActivity
import com.ri.rechargeportal.presentation.webview.WebViewActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class QuickLoginActivity : BaseActivity() {

    private val viewModel: QuickLoginActivityViewModel by viewModel()
    /**
     * Assigned in registerLocationPermission, so that call must run before any launch. AndroidX
     * also requires launchers to be registered before the activity is started.
     */
    private lateinit var locationPermissionLauncher: ActivityResultLauncher<String>
    /**
     * Assigned only on API 33+. Every launch is guarded by the same SDK check, because on older
     * devices this property stays uninitialized.
     */
    private lateinit var notificationPermissionLauncher: ActivityResultLauncher<String>
    private lateinit var binding: ActivityQuickLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both launchers are registered first in onCreate, ahead of any request that uses them
        // below.
        registerLocationPermission()
        registerNotificationPermission()
        binding = ActivityQuickLoginBinding.inflate(layoutInflater)
        // The screen is added into the base layout's container rather than set as the content
        // view. Swipe-to-refresh is switched off because nothing here refreshes.
        getBaseBinding().detailContainer.addView(binding.root)
        getBaseBinding().swipeToRefresh.isEnabled = false
        // Request only location permission initially
        if (!isLocationPermissionGranted()) {
            requestLocationPermission()
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            !isNotificationPermissionGranted()
        ) {
            // When location is still missing, the notification request is not made here. The
            // location callback chains it instead, so the two system dialogs never appear
            // together.
            requestNotificationPermission()
        }
        setColoredTerms()
        initClickListeners()
        init()
        observeViewModel()
    }

    private fun observeViewModel() {
        // Every emission re-applies the whole state: loading, routing, field error, error dialog
        // and an optional toast.
        viewModel.uiState.observe(this) { state ->
            handleLoading(state.loading)
            handleRoute(state)
            handleAllFieldErrors(state)
            showErrorDialog(state.error)
            state.message?.let {
                showToastMessage(it)
            }
        }
    }

    private fun handleRoute(uiState: QuickLoginActivityViewModel.UiState) {
        val route = uiState.route ?: return
        when (route) {
            is QuickLoginActivityViewModel.Route.GO -> {
                // Maps the status string exactly, including case. For example, "OTP" selects
                // OTPVerificationActivity, while any unknown value gives null and starts nothing.
                val destination = when (route.status) {
                    "Password" -> LoginActivity::class.java
                    "OTP" -> OTPVerificationActivity::class.java
                    "Signup" -> QuickSignUpActivity::class.java
                    else -> null
                }

                destination?.let {
                    val intent = Intent(this, it).apply {
                        // The number is read again from the field at routing time, trimmed the
                        // same way as in the login click.
                        putExtra("MOBILE_NO", binding.etPhone.text.toString().trim())
                        if(it == OTPVerificationActivity::class.java){
                            putExtra("TRACKING", "FromLogin")
                        }
                    }
                    val options = ActivityOptionsCompat.makeCustomAnimation(
                        this,
                        R.anim.slide_in,
                        R.anim.slide_out
                    )
                    startActivity(intent,options.toBundle())
                    // Finishing removes this screen from the back stack, so Back from the next
                    // screen does not return here.
                    finish()
                }
                // These view model calls run for every GO route, including one with an
                // unrecognised status that started no activity.
                viewModel.onMobileNumberTextChange()
                viewModel.onRouted()
            }
        }
    }

    private fun setColoredTerms() {
        val fullText = "By logging into the app, you agree to the Terms and Conditions"
        val colorHighlighted = SpannableString(fullText)

        // The phrase starts at index 42 and is 20 characters long, so endIndex is 62, the full
        // text length. If the phrase were missing, indexOf would give -1 and no span would be set.
        val startIndex = fullText.indexOf("Terms and Conditions")
        val endIndex = startIndex + "Terms and Conditions".length

        if (startIndex != -1) {
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent = Intent(this@QuickLoginActivity, WebViewActivity::class.java)
                    intent.putExtra(
                        "TERMS_AND_CONDITION_URL",
                        "https://www.portal.example/terms_conditions/direct"
                    )
                    intent.putExtra("TrackKey", "Terms")
                    val options = ActivityOptionsCompat.makeCustomAnimation(
                        this@QuickLoginActivity,
                        R.anim.slide_in,
                        R.anim.slide_out
                    )
                    startActivity(intent, options.toBundle())
                }

                // Draws the link underlined in the app colour instead of the default link style.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = true
                    ds.color = ContextCompat.getColor(this@QuickLoginActivity, R.color.Congress_Blue)
                }
            }
            // With exclusive-exclusive flags, text inserted at either edge of the phrase does not
            // join the clickable range.
            colorHighlighted.setSpan(clickableSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            binding.tvTermsAndCondition.apply {
                text = colorHighlighted
                // LinkMovementMethod is what delivers taps to the ClickableSpan. The transparent
                // highlight hides the press background.
                movementMethod = LinkMovementMethod.getInstance()
                highlightColor = Color.TRANSPARENT
            }
        }
    }

    private fun isLocationPermissionGranted(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun registerLocationPermission() {
        locationPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
                if (granted) {
                    // After location granted, check notification too (if required)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                        !isNotificationPermissionGranted()
                    ) {
                        requestNotificationPermission()
                    }
                } else {
                    // After a denial, a false rationale result means the system will not show the
                    // prompt again. Only the settings dialog can lead to a grant then. A true
                    // result means the user may be asked again, so only a toast is shown.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        )
                    ) {
                        showAlertDialog(
                            getString(R.string.Permission_Required),
                            getString(R.string.location_Permission_Required_msg),
                            getString(R.string.go_to_Settings),
                            getString(R.string.No),
                            { openAppSettings() }
                        )
                    } else {
                        showToastMessage(getString(R.string.Location_permission_is_required_for_login))
                    }
                }
            }
    }

    private fun requestLocationPermission() {
        locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    private fun isNotificationPermissionGranted(): Boolean {
        // Below API 33, notifications need no runtime grant, so they are treated as granted.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            true
        }
    }

    private fun registerNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            notificationPermissionLauncher =
                registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
                    if (!granted && !ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            Manifest.permission.POST_NOTIFICATIONS
                        )
                    ) {
                        showAlertDialog(getString(R.string.Permission_Required),
                            getString(R.string.notification_Permission_Required_msg),
                            getString(R.string.go_to_Settings),
                            getString(R.string.No),
                            { openAppSettings() }
                        )
                    }
                }
        }
    }

    private fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            // The package URI opens this app's own details page in system settings.
            data = Uri.fromParts("package", packageName, null)
        }
        startActivity(intent)
    }

    private fun init() {
        val displayMetrics = DisplayMetrics()
        // defaultDisplay is deprecated, so the warning is suppressed for this one metrics read.
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val dWidth = displayMetrics.widthPixels
        val dHeight = displayMetrics.heightPixels

        // Applies only to displays exactly 720 px wide and 1101 to 1199 px tall. For example, a
        // 720×1280 display keeps the default layout.
        if (dWidth == 720 && dHeight > 1100 && dHeight < 1200) {
            val logoParams = binding.ivLogo.layoutParams as ConstraintLayout.LayoutParams
            logoParams.height = resources.getDimensionPixelSize(R.dimen._150dp)
            logoParams.topMargin = resources.getDimensionPixelSize(R.dimen._15dp)
            binding.ivLogo.layoutParams = logoParams
            val phoneParams =
                binding.textInputLayoutPhone.layoutParams as ConstraintLayout.LayoutParams
            phoneParams.topMargin = resources.getDimensionPixelSize(R.dimen._15dp)
            binding.textInputLayoutPhone.layoutParams = phoneParams
        }
    }

    private fun initClickListeners() {
        binding.etPhone.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: android.text.Editable?) {
                // Runs after every edit. The keyboard hides only when the text is exactly 10
                // characters, so a paste that jumps past 10 does not hide it.
                if (s?.length == 10) hideKeyboard()
            }
        })
        binding.btnLogin.setOnClickListener {
            // Location is checked again on each tap. Without it, the tap re-prompts for permission
            // instead of submitting the number.
            if (isLocationPermissionGranted()) {
                val mobileNumber = binding.etPhone.text.toString().trim()
                viewModel.onGoClick(mobileNumber)
            } else {
                requestLocationPermission()
            }

        }

        // Links the phone field to its input layout, so an error shown there is tied to typing in
        // the field.
        binding.etPhone.clearErrorOnTextChange(
            binding.textInputLayoutPhone
        )
    }

    private fun handleAllFieldErrors(uiState: QuickLoginActivityViewModel.UiState) {
        // Passes the state's error message to the phone input layout on every emission, even when
        // that message is null.
        binding.textInputLayoutPhone.setTextInputError(uiState.mobileNumberErrorMessage)
    }

}
