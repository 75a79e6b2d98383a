/*
 * Collects an Aadhaar number, phone number, amount and bank for a cash deposit, then records a
 * fingerprint through an external capture app before sending the transaction to the view model. On
 * creation it requests the bank list for the "typeKey" extra and observes two view-model states:
 * one caches the bank list, the other drives loading, errors, field messages and navigation.
 * Submitting first lets the view model validate the fields, and starts capture only when all four
 * are filled and a USB device is listed. The capture result comes back in onActivityResult, which
 * builds the request from the current field values, the chosen bank ID and the location getters.
 */
package com.ri.rechargeportal.presentation.cashDeposit.activity

import android.app.AlertDialog
import android.content.Intent
import android.hardware.usb.UsbManager
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityOptionsCompat
import com.google.android.material.button.MaterialButton
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityMakeCaseDepositBinding
import com.ri.rechargeportal.domain.cashDeposit.model.CashDepositBankListDataItem
import com.ri.rechargeportal.domain.cashDeposit.model.MakeTransactionRequest
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.cashDeposit.dialog.CashDepositBanksDialog
import com.ri.rechargeportal.presentation.cashDeposit.viewmodel.MakeCaseDepositActivityViewModel
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class MakeCaseDepositActivity : BaseActivity() {
    private lateinit var binding: ActivityMakeCaseDepositBinding
    private val viewModel: MakeCaseDepositActivityViewModel by viewModel()
    /**
     * Set only by the bank dialog callback; the request sends this ID while submit validation
     * checks the visible bank name.
     */
    private var selectedBankID: String? = null
    private var fingerprint: String? = null
    /**
     * Stays null until the bank-list state first arrives, so a dialog opened earlier receives a
     * null list.
     */
    private var bankList: List<CashDepositBankListDataItem?>? = null
    /**
     * Overwritten with the IDs of each device seen during the USB check.
     */
    private var vendorID = 0
    private var productID = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMakeCaseDepositBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)
        baseBinding.swipeToRefresh.isEnabled = false
        initHeader()
        initClickListeners()
        getCurrentLocation()
        handleErrorTextChange()
        // The same "typeKey" extra is later copied into the transaction request's type.
        viewModel.getCashDepositBankList(intent.getStringExtra("typeKey"))
        viewModel.uiState.observe(this, ::handleUiState)
        viewModel.cashDepositBankListUiState.observe(this, ::handleCashDepositBankListUiState)
    }

    private fun handleUiState(uiState: MakeCaseDepositActivityViewModel.UiState) {
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
        handleRoute(uiState.route)
        handleErrorMessages(uiState)
    }

    private fun handleCashDepositBankListUiState(uiState: MakeCaseDepositActivityViewModel.CashDepositBankListUiState) {
        // Only caches the list; nothing is shown until the user taps the bank field.
        bankList = uiState.bankList
    }

    private fun openBankDialog() {
        // Selecting a bank stores its ID, shows its name and clears any bank error left by an
        // earlier submit.
        CashDepositBanksDialog(
            onBankSelected = {
                selectedBankID = it.id
                binding.etSelectBank.setText(it.name)
                binding.textInputLayoutBank.error = null
                binding.textInputLayoutBank.isErrorEnabled = false
            },
            list = bankList
        ).show(supportFragmentManager, "BankDialog")
    }

    private fun handleRoute(route: MakeCaseDepositActivityViewModel.Route?) {
        when (route) {
            is MakeCaseDepositActivityViewModel.Route.Submit -> {
                showSuccessDialog(route.message, route.cashDepositId)
                // Called right after the dialog is shown, to tell the view model this route has
                // been acted on.
                viewModel.onRouted()
            }

            else -> Unit
        }
    }


    private fun showSuccessDialog(message: String?, cashDepositId: String?) {
        val dView = LayoutInflater.from(this)
            .inflate(R.layout.success_dialog_layout, null)
        val builder = AlertDialog.Builder(this)
            .setView(dView)
            .setCancelable(false)

        val alertDialog = builder.create()
        alertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val tvMessage = dView.findViewById<AppCompatTextView>(R.id.tvSuccessMessage)
        tvMessage.text = message

        // The success dialog cannot be cancelled, so this button is the only way out; it opens the
        // receipt for the returned deposit ID and finishes this screen.
        dView.findViewById<MaterialButton>(R.id.btnOk).setOnClickListener {
            val intent = Intent(this, CashDepositTransactionReceiptActivity::class.java)
            intent.putExtra("CASH_DEPOSIT_ID" , cashDepositId)
            val options = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in, R.anim.slide_out)
            startActivity(intent, options.toBundle())
            finish()
            viewModel.allErrorTextChange()
            alertDialog.dismiss()
        }
        alertDialog.show()
    }

    private fun initHeader() {
        binding.header.tvHeaderTitle.text = getString(R.string.make_case_deposit)
    }

    private fun initClickListeners() {
        binding.header.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.header.flSupport.setOnClickListener { openSupportDialog() }
        binding.header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        binding.header.ivNotificationIcon.setOnClickListener {
            handleRedirection(NotificationActivity())
        }

        binding.etSelectBank.setOnClickListener {
            openBankDialog()
        }

        binding.btnSubmit.setOnClickListener {
            // Fields are trimmed, so a value of only spaces counts as empty.
            val adharNumber = binding.etAdharNumber.text.toString().trim()
            val phoneNumber = binding.etPhone.text.toString().trim()
            val amount = binding.etAmount.text.toString().trim()
            val bank = binding.etSelectBank.text.toString().trim()

            // The view model receives every submit, even one with empty fields, and its resulting
            // error messages reach the layouts through handleErrorMessages.
            viewModel.onSubmitClick(adharNumber, bank, phoneNumber, amount)
            // Capture starts only when all four trimmed values are non-empty; any empty one stops
            // here after validation.
            if (adharNumber.isNotEmpty() && phoneNumber.isNotEmpty() && amount.isNotEmpty() && bank.isNotEmpty()) {
                if (isFingerprintDeviceConnected()) {
                    // The result arrives in onActivityResult under getRdServiceRequestCode().
                    startFingerprintCapture("")
                } else handleErrorDialog(getString(R.string.fingerprint_device_not_connected))
            }
        }
    }

    /**
     * Walks the USB device list, saving each device's IDs into vendorID and productID; an empty
     * list skips the loop and gives false.
     */
    private fun isFingerprintDeviceConnected(): Boolean {
        val usbManager = getSystemService(USB_SERVICE) as UsbManager
        for (device in usbManager.deviceList.values) {
            vendorID = device.vendorId
            productID = device.productId
            if (device.vendorId == vendorID && device.productId == productID) return true
        }
        return false
    }

    /**
     * The dialog is built for any message but shown only when the message is non-null, so a null
     * message shows nothing.
     */
    fun handleErrorDialog(message: String?) {
        val dView =
            LayoutInflater.from(this).inflate(R.layout.service_error_dialog_layout, null)
        val builder = AlertDialog
            .Builder(this)
            .setView(dView)
            .setCancelable(true)
        val alertDialog = builder.create()

        val tvTitle = dView.findViewById<AppCompatTextView>(R.id.tvTitle)
        tvTitle.text = getString(R.string.Warning)

        val tvMessage = dView.findViewById<AppCompatTextView>(R.id.tvMessage)
        tvMessage.text = message
        dView.findViewById<MaterialButton>(R.id.btnOk).setOnClickListener {
            alertDialog.dismiss()
        }

        alertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        if (message != null) {
            alertDialog.show()
        }
    }

    /**
     * Applies all four field errors from each state emission, so every field layout follows the
     * latest state.
     */
    private fun handleErrorMessages(uiState: MakeCaseDepositActivityViewModel.UiState) {
        setTextInputError(binding.textInputLayoutAdhaarNumber, uiState.adhaarNumberErrorMessage)
        setTextInputError(binding.textInputLayoutBank, uiState.bankErrorMessage)
        setTextInputError(binding.textInputLayoutPhone, uiState.mobileNumberErrorMessage)
        setTextInputError(binding.textInputLayoutAmount, uiState.amountErrorMessage)
    }

    /**
     * Only three fields clear their error while typing; the bank error is cleared in the bank
     * dialog callback.
     */
    private fun handleErrorTextChange() {
        clearErrorOnTextChange(binding.etAdharNumber, binding.textInputLayoutAdhaarNumber)
        clearErrorOnTextChange(binding.etPhone, binding.textInputLayoutPhone)
        clearErrorOnTextChange(binding.etAmount, binding.textInputLayoutAmount)
    }

    /**
     * Runs after the capture app returns; results for other request codes are only passed to the
     * superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == getRdServiceRequestCode()) {
            // A cancelled capture or a missing result intent shows the capture-failed toast.
            if (resultCode == RESULT_OK && data != null) {

                // Form values are read again here, so edits made while capture was running go into
                // the request.
                val adharNumber = binding.etAdharNumber.text.toString().trim()
                val phoneNumber = binding.etPhone.text.toString().trim()
                val amount = binding.etAmount.text.toString().trim()

                val pidDataStr = data.getStringExtra("PID_DATA")
                // If the result has no PID_DATA extra, nothing is sent and no message is shown.
                if (pidDataStr != null) {
                    // The raw PID data is prefixed with an XML declaration and kept in fingerprint
                    // before its error code is checked.
                    fingerprint = "<?xml version=\"1.0\"?>\n$pidDataStr"
                    val (errCode, errInfo) = parsePidError(pidDataStr)
                    // A null code or "0" lets the request go ahead; a code such as "1" shows a
                    // toast with its info and code, and no request is sent.
                    if (errCode != null && errCode != "0") {
                        showToastMessage("${getString(R.string.Fingerprint_failed)}: $errInfo (Code: $errCode)")
                        return
                    }
                    // The bank is sent as the stored ID, not the displayed name, along with the
                    // current location and the "typeKey" type.
                    val request = MakeTransactionRequest(
                        bankID = selectedBankID,
                        mobileNo = phoneNumber,
                        aadharNo = adharNumber,
                        amount = amount,
                        mLatActual = getLatitude(),
                        mLongActual = getLongitude(),
                        fingerPrint = fingerprint,
                        type = intent.getStringExtra("typeKey")
                    )
                    viewModel.makeTransaction(request)
                    // The keyboard is hidden only after a request has been handed to the view
                    // model.
                    hideKeyboard()
                }
            } else showToastMessage(getString(R.string.fingerprint_capture_failed))
        }
    }

}
