/*
 * Hosts a form with old, new and confirm T-PIN fields and leaves all validation and requests to
 * ChangeTPinViewModel. Input flows one way: the submit button passes the trimmed field texts to
 * the view model, and each UiState it emits is rendered in full, covering loading, per-field
 * errors, an error dialog, a toast and an optional route. A Submit route opens the dashboard and
 * is then reported back through onRouted. The back arrow logs out instead of returning when the
 * stored force-change flag is "Yes".
 */
package com.ri.rechargeportal.presentation.changeTpin

import android.os.Bundle
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityChangeTpinBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class ChangeTPinActivity : BaseActivity() {

    private lateinit var binding: ActivityChangeTpinBinding
    private val viewModel: ChangeTPinViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChangeTpinBinding.inflate(layoutInflater)
        // The screen's layout goes into the base layout's detail container rather than becoming
        // the content view, so it sits inside what BaseActivity provides.
        baseBinding.detailContainer.addView(binding.root)
        baseBinding.swipeToRefresh.isEnabled = false
        initClickListeners()
        observeViewModel()
    }

    private fun observeViewModel() {
        // Every emission is applied as a whole, so the three field errors and both messages always
        // come from the same state snapshot.
        viewModel.uiState.observe(this) { state ->
            handleLoading(state.loading)
            handleRoute(state)
            handleAllFieldErrors(state)
            showErrorDialog(state.errorMessage)
            handleResponseMessage(state.responseMessage)
        }
    }

    private fun handleRoute(uiState: ChangeTPinViewModel.UiState) {
        uiState.route?.let {
            when (it) {
                is ChangeTPinViewModel.Route.Submit -> {
                    onClickSubmit()
                    viewModel.onRouted()
                }
            }
        }
    }

    private fun handleAllFieldErrors(uiState: ChangeTPinViewModel.UiState) {
        setTextInputError(binding.textInputLayoutOldTPin, uiState.currentTPinErrorMessage)
        setTextInputError(binding.textInputLayoutNewTPin, uiState.newTPinErrorMessage)
        setTextInputError(binding.textInputLayoutConfirmTPin, uiState.confirmTPinErrorMessage)
    }

    private fun handleResponseMessage(response: String?) {
        response?.let { showToastMessage(it) }
    }


    private fun initClickListeners() {
        binding.run {
            btnSubmit.setOnClickListener {
                // Each value is trimmed before it reaches the view model, so leading or trailing
                // spaces are never part of a submitted PIN.
                val currentTpin = etOldTPin.text.toString().trim()
                val newTpin = etNewTPin.text.toString().trim()
                val confirmTpin = etConfirmTPin.text.toString().trim()
                viewModel.onSubmitClick(currentTpin, newTpin, confirmTpin)
            }
            tvGenerateTPin.setOnClickListener {
               onForgotTPinClick()
            }
            header.tvHeaderTitle.text = getString(R.string.change_t_pin)
            header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }
            header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
            header.ivBack.setOnClickListener {
                // With the forced-change flag at exactly "Yes", back ends the session through
                // logOut instead of going to the dashboard.
                if (preferenceHelper.storedForcePinChangeStatus == "Yes") {
                    logOut()
                    return@setOnClickListener
                }
                handleFinishAnimationWithBack(DashboardActivity())
            }
            header.flSupport.setOnClickListener { openSupportDialog() }
            etOldTPin.clearErrorOnTextChange(textInputLayoutOldTPin)
            etNewTPin.clearErrorOnTextChange(textInputLayoutNewTPin)
            etConfirmTPin.clearErrorOnTextChange(textInputLayoutConfirmTPin)
        }
    }

    private fun onClickSubmit() {
        // The three text-change calls reach the view model before handleRedirectionWithFinish
        // opens the dashboard.
        viewModel.onCurrentTPinTextChange()
        viewModel.onNewTPinTextChange()
        viewModel.onConfirmTPinTextChange()
        handleRedirectionWithFinish(DashboardActivity())
    }


    private fun onForgotTPinClick(){
        // Only a Yes answer calls onForgotClick, while No passes no callback, so declining never
        // reaches the view model.
        showAlertDialog(
            title = getString(R.string.generate_new_pin),
            message = getString(R.string.generate_new_pin_msg),
            positiveButtonText = "Yes",
            negativeButtonText = "No",
            onPositiveClick = { viewModel.onForgotClick() }
        )
    }

}
