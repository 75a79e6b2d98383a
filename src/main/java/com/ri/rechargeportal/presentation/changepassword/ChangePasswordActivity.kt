/*
 * Lets the user change their password. The screen sits inside the base activity's container, and
 * pull-to-refresh is switched off. Submit sends the trimmed field values to the view model. Each
 * UiState emission drives the loading indicator, routing, field errors, the error dialog and a
 * toast. When the state carries the Submit route, the screen moves on to the PIN change or the
 * dashboard and then acknowledges the route.
 */
package com.ri.rechargeportal.presentation.changepassword

import android.os.Bundle
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityChangePasswordBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.changeTpin.ChangeTPinActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class ChangePasswordActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any listener or observer reads it, so nothing may touch it
     * earlier.
     */
    private lateinit var binding: ActivityChangePasswordBinding

    private val viewModel: ChangePasswordViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChangePasswordBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)
        baseBinding.swipeToRefresh.isEnabled = false

        // The binding must be inflated before this point, because both calls read its views.
        initClickListeners()
        observeViewModel()
    }

    private fun observeViewModel() {
        // Every emission re-runs all five handlers. A state that still holds a message or error
        // shows it again.
        viewModel.uiState.observe(this) { uiState ->
            handleLoading(uiState.loading)
            handleRoute(uiState)
            handleAllFieldErrors(uiState)
            showErrorDialog(uiState.errorMessage)
            handleResponseMessage(uiState.responseMessage)
        }
    }

    private fun handleRoute(uiState: ChangePasswordViewModel.UiState) {
        // A null route means no navigation is pending. The when covers the single Submit case.
        if (uiState.route == null) return
        when (uiState.route) {
            ChangePasswordViewModel.Route.Submit -> {
                onClickSubmit()
                // Clearing the route stops a later emission of the same state from navigating a
                // second time.
                viewModel.onRouted()
            }
        }
    }

    private fun handleAllFieldErrors(uiState: ChangePasswordViewModel.UiState) {
        setTextInputError(binding.textInputLayoutOldPassword, uiState.currentPasswordErrorMessage)
        setTextInputError(binding.textInputLayoutNewPassword, uiState.newPasswordErrorMessage)
        setTextInputError(binding.textInputLayoutConfirmPassword, uiState.confirmPasswordErrorMessage)

    }

    private fun handleResponseMessage(response: String?) {
        response?.let {
            showToastMessage(it)
        }
    }

    private fun initClickListeners() {

        binding.btnSubmit.setOnClickListener {
            // Values are trimmed, so " abc " is submitted as "abc", and a field of only spaces
            // arrives empty.
            val currentPassword = binding.etOldPassword.text.toString().trim()
            val newPassword = binding.etNewPassword.text.toString().trim()
            val confirmNewPassword = binding.etConfirmPassword.text.toString().trim()
            viewModel.onSubmitClick(currentPassword, newPassword, confirmNewPassword)
        }

        binding.header.tvHeaderTitle.text = getString(R.string.change_password)

        binding.header.ivNotificationIcon.setOnClickListener {
            onClickWhatsApp()
        }

        // A forced password change can't be skipped; leaving logs the user out
        binding.header.ivBack.setOnClickListener {
            // Only the exact string "Yes" counts as forced. Any other stored value lets the user
            // return to the dashboard.
            if (preferenceHelper.getStoredForcePasswordChangeStatus() == "Yes")
                logOut()
            else
                handleFinishAnimationWithBack(DashboardActivity())
        }

        binding.header.ivWhatsappIcon.setOnClickListener {
            handleRedirection(NotificationActivity())
        }

        binding.header.flSupport.setOnClickListener {
            openSupportDialog()
        }

        // Typing in a field clears the error shown on its own layout.
        clearErrorOnTextChange(binding.etOldPassword, binding.textInputLayoutOldPassword)
        clearErrorOnTextChange(binding.etNewPassword, binding.textInputLayoutNewPassword)
        clearErrorOnTextChange(binding.etConfirmPassword, binding.textInputLayoutConfirmPassword)

    }

    private fun onClickSubmit() {
        // A stored force-PIN status of "Yes" sends the user on to the PIN change. Any other value
        // goes to the dashboard.
        when (preferenceHelper.getStoredForcePinChangeStatus()) {
            "Yes" -> handleRedirectionWithFinish(ChangeTPinActivity())
            else -> handleRedirectionWithFinish(DashboardActivity())
        }
        // These three calls run after the redirection has been requested.
        viewModel.onCurrentPasswordTextChange()
        viewModel.onNewPasswordTextChange()
        viewModel.onConfirmPasswordTextChange()
    }


}
