/*
 * Runs the forgot-password screen: it places its layout inside the base activity's container,
 * passes clicks and trimmed field text to ForgotPasswordViewModel, and renders each UiState it
 * emits. Each emission applies loading, any pending route, all four field errors, the error dialog
 * and the response message, in that order. A route is acted on once, then reported back through
 * onRouted. The screen starts with phone entry. After a successful OTP send that also sets
 * otpFieldVisible, it switches to OTP and new-password entry. A successful submit hands off to
 * LoginActivity.
 */
package com.ri.rechargeportal.presentation.forgotpassword

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityForgotPasswordBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.extensions.visible
import com.ri.rechargeportal.presentation.forgotpassword.ForgotPasswordViewModel.Route
import com.ri.rechargeportal.presentation.forgotpassword.ForgotPasswordViewModel.UiState
import com.ri.rechargeportal.presentation.login.LoginActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

// region ForgotPasswordActivity

class ForgotPasswordActivity : BaseActivity() {

    /**
     * Assigned in onCreate before the listeners and the observer are set up, because both of them
     * read it.
     */
    private lateinit var binding: ActivityForgotPasswordBinding
    private val viewModel: ForgotPasswordViewModel by viewModel()

    // region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityForgotPasswordBinding.inflate(layoutInflater)
        // The inflated layout goes into the base layout's detail container, not into
        // setContentView, so the base activity's surrounding views stay in place.
        baseBinding.detailContainer.addView(binding.root)
        // Turns off the base layout's pull-to-refresh gesture on this screen.
        baseBinding.swipeToRefresh.isEnabled = false
        // Must run after binding is assigned, because the listeners reference binding views.
        initClickListeners()
        observeViewModel()
    }
    // endregion

    // region ViewModel Setup
    private fun observeViewModel() {
        // The observer is bound to this activity's lifecycle, and every handler below runs for
        // every emitted state.
        viewModel.uiState.observe(this) { state ->
            handleLoading(state.loading)
            handleRoute(state)
            handleAllFieldErrors(state)
            showErrorDialog(state.errorMessage)
            handleResponseMessage(state.responseMessage)
        }
    }
    // endregion

    // region Route Handler
    private fun handleRoute(uiState: UiState?) = uiState?.route?.let { route ->
        when (route) {
            is Route.SendOTP -> onClickSendOTP(uiState.success, uiState.otpFieldVisible)
            is Route.Submit -> if (uiState.success == "Success") onClickSubmit()
            is Route.ReSend -> onClickResendOTP(uiState.success)
            is Route.WhatsApp -> onClickWhatsApp()
            is Route.Call -> onClickCall()
        }
        // Called only when the route is non-null, and only after that route's action has run.
        viewModel.onRouted()
    }
    // endregion

    // region Error Handler
    private fun handleAllFieldErrors(uiState: UiState) {
        // All four fields are updated on every emission, so the shown errors always follow the
        // latest state.
        setTextInputError(binding.textInputLayoutPhone, uiState.mobileNumberErrorMessage)
        setTextInputError(binding.textInputLayoutOTP, uiState.otpErrorMessage)
        setTextInputError(binding.textInputLayoutNewPassword, uiState.newPasswordErrorMessage)
        setTextInputError(binding.textInputLayoutConfirmPassword, uiState.confirmPasswordErrorMessage)

    }
    // endregion

    // region Response Message Handler
    private fun handleResponseMessage(response: String?) {
        // A toast appears only when the state carries a non-null response message.
        response?.let { showToastMessage(it) }
    }
    // endregion

    // region Click Listeners
    private fun initClickListeners() {
        binding.btnSendOtp.setOnClickListener {
            // Trimming keeps leading and trailing spaces out of the number passed to the view
            // model.
            val mobile = binding.etPhone.text.toString().trim()
            viewModel.onSendOTPClick(mobile)
        }

        binding.btnSubmit.setOnClickListener {
            val otp = binding.etOTP.text.toString().trim()
            val newPass = binding.etNewPassword.text.toString().trim()
            val confirmPass = binding.etConfirmPassword.text.toString().trim()
            // The activity makes no checks of its own here; the OTP and both passwords go to the
            // view model as entered, after trimming.
            viewModel.onSubmitClick(otp, newPass, confirmPass)
        }

        binding.ivWhatsappIcon.setOnClickListener {
            viewModel.onWhatsAppClick()
        }

        binding.ivCallIcon.setOnClickListener {
            viewModel.onCallClick()
        }

        binding.etPhone.clearErrorOnTextChange(binding.textInputLayoutPhone)
        binding.etNewPassword.clearErrorOnTextChange(binding.textInputLayoutNewPassword)
        binding.etConfirmPassword.clearErrorOnTextChange(binding.textInputLayoutConfirmPassword)
        binding.etOTP.clearErrorOnTextChange(binding.textInputLayoutOTP)

        // A tap on the end drawable of the OTP field requests a new OTP
        binding.etOTP.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // Relative drawables are ordered start, top, end, bottom, so index 2 is the end
                // drawable and follows the layout direction.
                val drawableEnd = binding.etOTP.compoundDrawablesRelative[2]
                if (drawableEnd != null) {
                    val drawableWidth = drawableEnd.bounds.width()
                    val isRtl = binding.etOTP.layoutDirection == View.LAYOUT_DIRECTION_RTL
                    // In left-to-right layouts, this is the x position where the end padding
                    // begins.
                    val touchX = binding.etOTP.width - binding.etOTP.paddingEnd
                    // The tap counts only within one drawable width inside the end padding. For
                    // example, view width = 1000, paddingEnd = 40 and drawable width = 48 accept x
                    // of 912 or more; in right-to-left layouts the zone is mirrored at the left edge.
                    if (if (isRtl) event.x <= binding.etOTP.paddingEnd + drawableWidth
                        else event.x >= touchX - drawableWidth) {
                        viewModel.onResendOTPClick()
                        // Consuming the up event stops the EditText from handling the tap on the
                        // icon as a normal touch.
                        return@setOnTouchListener true
                    }
                }
            }
            // Any other touch returns false, so the field still gets its normal focus and editing
            // behaviour.
            false
        }
    }
    // endregion

    // region Event Functions
    private fun onClickSendOTP(success: String?, otpFieldVisible: Boolean) {
        // The layout switches only when success equals "Success" exactly and the OTP field is also
        // flagged visible.
        if (success == "Success" && otpFieldVisible) {
            binding.tvForgotPassword.text = getString(R.string.set_password)
            binding.textInputLayoutPhone.hide()
            binding.textInputLayoutOTP.visible()
            binding.textInputLayoutNewPassword.visible()
            binding.textInputLayoutConfirmPassword.visible()
            binding.btnSubmit.visible()
            binding.btnSendOtp.hide()
        }
    }

    private fun onClickResendOTP(success: String?) {
        // The resend toast appears only for an exact "Success" value.
        if (success == "Success") showToastMessage(getString(R.string.OTP_Send_Again))
    }

    private fun onClickSubmit() {
        viewModel.onMobileNumberTextChange()
        viewModel.onNewPasswordTextChange()
        viewModel.onOTPTextChange()
        viewModel.onConfirmPasswordTextChange()
        handleRedirectionWithFinish(LoginActivity())
    }
    // endregion

}

// endregion
