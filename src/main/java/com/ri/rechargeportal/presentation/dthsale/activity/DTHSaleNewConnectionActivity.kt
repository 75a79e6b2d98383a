/*
 * Runs a form screen for requesting a new DTH connection, placing its own layout inside the base
 * screen's container and disabling its pull-to-refresh. The user picks an operator from a dialog,
 * fills the remaining fields, and Submit sends the trimmed values to the view model for
 * validation. If all five are non-empty, a confirmation dialog leads to makeDTHRequest. Each
 * UiState the view model emits is fully re-rendered: the loading indicator, the error dialog,
 * per-field errors, and finally the route, which opens a success dialog.
 */
package com.ri.rechargeportal.presentation.dthsale.activity

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityDthsaleNewConnectionBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dthsale.dialog.DTHSaleOperatorDialog
import com.ri.rechargeportal.presentation.dthsale.viewmodel.DTHSaleNewConnectionActivityViewModel
import com.ri.rechargeportal.presentation.dthsale.viewmodel.DTHSaleNewConnectionActivityViewModel.Route
import com.ri.rechargeportal.presentation.dthsale.viewmodel.DTHSaleNewConnectionActivityViewModel.UiState
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.extensions.visible
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class DTHSaleNewConnectionActivity : BaseActivity() {

    private lateinit var binding: ActivityDthsaleNewConnectionBinding
    /**
     * Set only by the operator dialog callback and null until an operator is picked; it is passed
     * unchanged to makeDTHRequest.
     */
    private var selectedOperatorID: String? = null

    private val viewModel: DTHSaleNewConnectionActivityViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDthsaleNewConnectionBinding.inflate(layoutInflater)
        getBaseBinding().detailContainer.addView(binding.root)
        getBaseBinding().swipeToRefresh.isEnabled = false
        initHeader()
        initClickListeners()
        handleErrorTextChange()

        // Every emission runs all four handlers, so field errors are reapplied from the latest
        // state each time.
        viewModel.uiState.observe(this, ::handleUiState)

    }

    private fun handleUiState(uiState: UiState) {
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
        handleErrorMessages(uiState)
        handleRoute(uiState)
    }

    private fun handleRoute(uiState: UiState) {
        when (uiState.route) {
            Route.Submit -> {
                handleSuccessDialog(uiState.message)
                // Tells the view model the route was handled right after the dialog opens, because
                // handleRoute reacts to every emission that still carries Route.Submit.
                viewModel.onRouted()
            }

            // No route means there is nothing to navigate to.
            null -> {}

        }
    }

    private fun handleSuccessDialog(message: String?) {
        // Without a message no dialog opens, but the route is still reported as handled.
        message?.let { openSuccessDialog(it) }
    }

    private fun openSuccessDialog(it: String) {
        // Inflate custom layout
        val dialogView = LayoutInflater.from(this)
            .inflate(R.layout.success_dialog_layout, null)

        // Build dialog
        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(true) // tap outside to dismiss
            .create()

        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        dialogView.findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tvSuccessMessage).apply {
            text = it
        }

        // Only OK resets the error text and leaves the screen; dismissing by tapping outside just
        // closes the dialog and keeps the form open.
        dialogView.findViewById<com.google.android.material.button.MaterialButton>(R.id.btnOk).setOnClickListener {
            dialog.dismiss()
            viewModel.allErrorTextChange()
            onBackPressedDispatcher.onBackPressed()
        }


        dialog.show()
    }


    private fun initHeader() {
        binding.header.tvHeaderTitle.text = getString(R.string.new_connection)
        binding.header.ivWhatsappIcon.hide()
        binding.header.ivNotificationIcon.hide()
    }

    private fun initClickListeners() {
        binding.header.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.header.flSupport.setOnClickListener { openSupportDialog() }
        // These listeners belong to icons hidden in initHeader, so they fire only if those icons
        // are shown again.
        binding.header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        binding.header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }

        // The operator field is filled by the picker dialog rather than typed in.
        binding.etOperator.setOnClickListener { openDTHSaleOperatorDialog() }

        binding.btnSubmit.setOnClickListener {
            val operator = binding.etOperator.text.toString().trim()
            val name = binding.etName.text.toString().trim()
            val mobileNumber = binding.etMobileNumber.text.toString().trim()
            val address = binding.etAddress.text.toString().trim()
            val pinCode = binding.etPinCode.text.toString().trim()

            // Validation always runs, but the confirmation below depends only on this local
            // non-empty check. For example, a mobile number of "12" still gets the confirmation
            // even if the view model flags it.
            viewModel.onSubmitClick(operator, name, mobileNumber, address, pinCode)

            if (operator.isNotEmpty() &&
                name.isNotEmpty() &&
                mobileNumber.isNotEmpty() &&
                address.isNotEmpty() &&
                pinCode.isNotEmpty()
            ) {
                // The request runs only after Yes and sends the stored operator ID, not the
                // operator name shown in the field.
                showAlertDialog(
                    title = getString(R.string.Alert),
                    message = getString(R.string.are_you_sure_you_want_to_add_new_connection),
                    positiveButtonText = getString(R.string.Yes),
                    negativeButtonText = getString(R.string.No),
                    onPositiveClick = {
                        viewModel.makeDTHRequest(
                            operatorId = selectedOperatorID,
                            name = name,
                            mobileNo = mobileNumber,
                            address = address,
                            pincode = pinCode
                        )
                    }
                )
            }

        }
    }


    private fun handleErrorMessages(uiState: UiState) {

        setTextInputError(binding.textInputLayoutOperator, uiState.operatorErrorMessage)
        setTextInputError(binding.textInputLayoutName, uiState.nameErrorMessage)
        setTextInputError(binding.textInputLayoutMobileNo, uiState.mobileNumberErrorMessage)
        setTextInputError(binding.textInputLayoutAddress, uiState.addressErrorMessage)
        setTextInputError(binding.textInputLayoutPinCode, uiState.pinCodeErrorMessage)

    }

    private fun handleErrorTextChange() {
        // The operator field is not listed here because its error is cleared in the picker
        // callback instead.
        binding.etName.clearErrorOnTextChange(binding.textInputLayoutName)
        binding.etMobileNumber.clearErrorOnTextChange(binding.textInputLayoutMobileNo)
        binding.etPinCode.clearErrorOnTextChange(binding.textInputLayoutPinCode)
        binding.etAddress.clearErrorOnTextChange(binding.textInputLayoutAddress)
    }

    private fun openDTHSaleOperatorDialog(){
        DTHSaleOperatorDialog{
            operator->
            run {
                selectedOperatorID = operator.id
                binding.etOperator.setText(operator.name)
                binding.tvDesc.text = operator.description
                binding.tvDesc.visible()
                // The amount comes from the chosen operator rather than from user input.
                binding.etAmount.setText(operator.amount)
                // Clears the operator error directly, since picking an operator does not go
                // through the text-change clearing that the other fields use.
                binding.textInputLayoutOperator.error = null
                binding.textInputLayoutOperator.isErrorEnabled = false
            }
        }.show(supportFragmentManager,"Dialog")
    }

}
