/*
 * Collects an AEPS request (Aadhaar number, bank, phone and, for some transaction types, an
 * amount), captures a fingerprint through an external RD service, and hands the result to
 * AEPSWithdrawFormActivityViewModel. A button tap records the pending action in trackClick, checks
 * for an attached USB device and starts the capture. The result arrives later in onActivityResult,
 * which builds the fingerprint XML and, based on trackClick, calls registration, verification or
 * the transaction request. The view model answers through two LiveData streams: one carries the
 * bank list for the bank picker, the other carries loading, errors, field messages and a route.
 * Form values are read again from the fields when the capture result arrives, not when the button
 * was tapped.
 */
package com.ri.rechargeportal.presentation.aeps.activity

import android.app.AlertDialog
import android.content.Intent
import android.hardware.usb.UsbManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityAepswithdrawFormBinding
import com.ri.rechargeportal.domain.aeps.model.AEPSBankListDataItem
import com.ri.rechargeportal.presentation.aeps.dialog.AEPSBankDialog
import com.ri.rechargeportal.presentation.aeps.viewmodel.AEPSWithdrawFormActivityViewModel
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.extensions.visible
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class AEPSWithdrawFormActivity : BaseActivity() {

    private lateinit var binding: ActivityAepswithdrawFormBinding
    private val viewModel: AEPSWithdrawFormActivityViewModel by viewModel()

    /**
     * Set only from the bank dialog's callback and null until a bank is picked; Submit will not
     * start a capture while the name is null or empty.
     */
    private var selectedBankID: String? = null
    private var selectedBankName: String? = null
    /**
     * Remembers which button started the capture, because the capture result comes back
     * asynchronously in onActivityResult and must be routed to the matching view model call.
     */
    private var trackClick: String? = null
    /**
     * Starts as a literal and is replaced by a string resource once a card is tapped; it is read
     * when the capture result arrives, so the card selected at that moment is what gets sent.
     */
    private var transactionType = "Withdrawal"
    /**
     * Stays null until the view model emits a bank list, so opening the picker before then passes
     * null to the dialog.
     */
    private var bankList: List<AEPSBankListDataItem?>? = null
    private var vendorID: Int = 0
    private var productID: Int = 0
    /**
     * Holds the capture as sent to the server, meaning the RD service PID data with an XML
     * declaration in front of it.
     */
    private var fingerprint: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The form is added into the base activity's container rather than set as the content
        // view, and pull-to-refresh is turned off for this screen.
        binding = ActivityAepswithdrawFormBinding.inflate(layoutInflater)
        binding.root.let {
            getBaseBinding().detailContainer.addView(it)
            getBaseBinding().swipeToRefresh.isEnabled = false
        }

        initHeader()
        initClickListeners()
        getCurrentLocation()
        handleErrorTextChange()
        // The same typeKey extra is passed again on every later registration, verification and
        // transaction call.
        viewModel.getBankList(intent.getStringExtra("typeKey"))


        // UI state observation
        viewModel.uiState.observe(this) { uiState ->
            handleUiState(uiState)
        }
        viewModel.aepsBankUiState.observe(this) { uiState ->
            handleAEPSBankUiState(uiState)

        }
    }

    /**
     * Every emission drives the loading indicator, the error dialog, navigation and the inline
     * field errors, in that order.
     */
    private fun handleUiState(uiState: AEPSWithdrawFormActivityViewModel.UiState){
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
        handleRoute(uiState.route)
        handleErrorMessages(uiState)
    }

    private fun handleAEPSBankUiState(uiState: AEPSWithdrawFormActivityViewModel.AEPSBankUiState){
        bankList = uiState.bankList
    }

    private fun handleRoute(route: AEPSWithdrawFormActivityViewModel.Route?) {
        route ?: return
        when (route) {
            is AEPSWithdrawFormActivityViewModel.Route.Registration -> openSuccessDialog(route.message)

            is AEPSWithdrawFormActivityViewModel.Route.Verification -> openSuccessDialog(route.message)

            is AEPSWithdrawFormActivityViewModel.Route.Submit -> handleSubmitClick(route.aepsID)

        }
        // Acknowledging the route lets the view model clear it; LiveData hands its latest value to
        // each new observer, so an uncleared route could be acted on again.
        viewModel.onRouted()
    }

    private fun openSuccessDialog(message: String?){
        val dialogView = LayoutInflater.from(this).inflate(R.layout.success_dialog_layout, null)
        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(true)
            .create()
        // A transparent window background lets the dialog layout's own shape show instead of the
        // default dialog frame.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val tvSuccessMessage = dialogView.findViewById<AppCompatTextView>(R.id.tvSuccessMessage)
        tvSuccessMessage.text = message
        val btnOk = dialogView.findViewById<MaterialButton>(R.id.btnOk)
        btnOk.setOnClickListener { dialog.dismiss() }
        dialog.show()

    }

    /**
     * Builds the dialog every time, but shows it only when a message is present, so a null message
     * is a no-op.
     */
    fun handleErrorDialog(message: String?) {
        val dialogView =
            LayoutInflater.from(this).inflate(R.layout.service_error_dialog_layout, null)

        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(true) // dismiss allowed
            .create()

        val title = dialogView.findViewById<AppCompatTextView>(R.id.tvTitle)
        val msg = dialogView.findViewById<AppCompatTextView>(R.id.tvMessage)
        val btnOk = dialogView.findViewById<MaterialButton>(R.id.btnOk)

        title.text = this.getString(R.string.Warning)
        msg.text = message

        btnOk.setOnClickListener {
            dialog.dismiss()
        }

        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        if (message != null) dialog.show()

    }

    private fun initHeader() {
        binding.header.tvHeaderTitle.text = getString(R.string.AEPS_Withdraw)

    }

    private fun initClickListeners() {
        binding.header.ivBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        binding.header.flSupport.setOnClickListener {
            this.openSupportDialog()
        }

        binding.header.ivWhatsappIcon.setOnClickListener {
            onClickWhatsApp()
        }

        binding.header.ivNotificationIcon.setOnClickListener {
            handleRedirection(NotificationActivity())
        }

        binding.etSelectBank.setOnClickListener {
            openBankDialog()
        }

        binding.cvWithdrawal.setOnClickListener {
            selectCard(binding.cvWithdrawal, true) // Show amount
            transactionType = this.getString(R.string.withdrawal)
        }

        binding.cvBalance.setOnClickListener {
            selectCard(binding.cvBalance, false) // Hide amount
            transactionType = this.getString(R.string.balance)

        }

        binding.cvStatement.setOnClickListener {
            selectCard(binding.cvStatement, false)
            transactionType = this.getString(R.string.statement)

        }

        binding.cv.setOnClickListener {
            selectCard(binding.cv, true)
            transactionType = this.getString(R.string.adhaar_pay)

        }

        // Validation runs in two places: the view model receives the values and the amount field
        // to report field errors, while the checks below decide locally whether a fingerprint
        // capture may start.
        binding.btnSubmit.setOnClickListener {
            val aadhaarNumber = binding.etAdharNumber.text.toString().trim()
            val phoneNumber = binding.etPhone.text.toString().trim()
            val amount = binding.etAmount.text.toString().trim()

            val originalType = transactionType

            transactionType = when (originalType) {
                getString(R.string.withdrawal) -> getString(R.string.withdrawal)
                getString(R.string.balance) -> getString(R.string.balance)
                getString(R.string.statement) -> getString(R.string.statement)
                getString(R.string.adhaar_pay) -> getString(R.string.adhaar_pay)
                else -> originalType
            }

            viewModel.onSubmitClick(aadhaarNumber, selectedBankName, phoneNumber, amount, binding.etAmount)

            // Aadhaar, bank and phone must be non-empty. The amount is required only while its
            // field is visible. For example, with Balance selected the amount is hidden, so an
            // empty amount still lets the capture start.
            if (aadhaarNumber.length > 0 && !selectedBankName.isNullOrEmpty() && phoneNumber.length > 0) {
                if (binding.textInputLayoutAmount.visibility == View.VISIBLE && amount.length <= 0) {
                    return@setOnClickListener
                }
                trackClick = "Submit"
                if (isFingerprintDeviceConnected()) {
                    // Any stored fingerprint is dropped, so every submit starts a new capture
                    // here. The request is sent from onActivityResult under the "Submit" branch.
                    fingerprint = null
                    startFingerprintCapture("")
                } else {
                    handleErrorDialog(getString(R.string.fingerprint_device_not_connected))

                }

            }
        }
        // Registration and verification skip the form checks and start a capture right away.
        // Unlike Submit, they leave any stored fingerprint in place until the new result
        // overwrites it.
        binding.btnRegistration.setOnClickListener {
            trackClick = "Registration"
            if (isFingerprintDeviceConnected()) {
                startFingerprintCapture("")
            } else {
                handleErrorDialog(getString(R.string.fingerprint_device_not_connected))

            }

        }

        binding.btnVerification.setOnClickListener {
            trackClick = "Verification"
            if (isFingerprintDeviceConnected()) {
                startFingerprintCapture("")
            } else {
                handleErrorDialog(getString(R.string.fingerprint_device_not_connected))

            }
        }
    }

    private fun handleErrorMessages(uiState: AEPSWithdrawFormActivityViewModel.UiState) {
        setTextInputError(binding.textInputLayoutAdhaarNumber, uiState.adharNumberErrorMessage)
        setTextInputError(binding.textInputLayoutBank, uiState.bankErrorMessage)
        setTextInputError(binding.textInputLayoutPhone, uiState.mobileNumberErrorMessage)
        setTextInputError(binding.textInputLayoutAmount, uiState.amountErrorMessage)
    }

    private fun handleErrorTextChange() {
        clearErrorOnTextChange(binding.etAdharNumber, binding.textInputLayoutAdhaarNumber)
        clearErrorOnTextChange(binding.etPhone, binding.textInputLayoutPhone)
        clearErrorOnTextChange(binding.etAmount,binding.textInputLayoutAmount)
    }

    /**
     * Tints all four cards white before highlighting the chosen one, so exactly one card appears
     * selected.
     */
    private fun selectCard(selectedCard: View, showAmount: Boolean) {
        // Reset all cards
        val allCards = listOf(
            binding.cvWithdrawal,
            binding.cvBalance,
            binding.cvStatement,
            binding.cv
        )
        allCards.forEach { card ->
            card.backgroundTintList = ContextCompat.getColorStateList(this, R.color.white)
        }

        // Set selected card
        selectedCard.backgroundTintList =
            ContextCompat.getColorStateList(this, R.color.Pattens_Blue)

        // Update amount visibility
        if (showAmount) {
            binding.textInputLayoutAmount.visible()
        } else {
            // Hiding the amount also clears its text and error. A stale amount is then not sent
            // for balance or statement requests, and a hidden empty field does not block Submit.
            binding.textInputLayoutAmount.hide()
            binding.textInputLayoutAmount.error = null
            binding.textInputLayoutAmount.isErrorEnabled = false
            binding.etAmount.setText("")
        }
    }

    private fun openBankDialog() {
        // The callback stores both the bank id and name, mirrors the name into the field and
        // clears any bank error left from a previous submit.
        val dialog = AEPSBankDialog ({ selectedBank ->
            selectedBankID = selectedBank.id
            selectedBankName = selectedBank.name
            binding.etSelectBank.setText(selectedBank.name)
            binding.textInputLayoutBank.error = null
            binding.textInputLayoutBank.isErrorEnabled = false
        }, bankList)
        dialog.show(supportFragmentManager, "BankDialog")
    }

    /**
     * With an empty device list the loop never runs and the result is false. Otherwise it returns
     * true on the first device and leaves that device's ids in vendorID and productID.
     */
    private fun isFingerprintDeviceConnected(): Boolean {
        val usbManager = this.getSystemService(USB_SERVICE) as UsbManager
        val deviceList = usbManager.deviceList
        for (device in deviceList.values) {
            vendorID = device.vendorId
            productID = device.productId
            // Any attached USB device is taken as the fingerprint scanner
            if (device.vendorId == vendorID && device.productId == productID) {
                return true
            }
        }
        return false
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only results for the RD service request are handled. A cancelled capture or missing data
        // shows the capture-failed toast, while a missing PID_DATA extra returns silently.
        if (requestCode == getRdServiceRequestCode()) {
            if (resultCode == RESULT_OK && data != null) {

                val adhaarNumber = binding.etAdharNumber.text.toString().trim()
                val phoneNumber = binding.etPhone.text.toString().trim()
                val amount = binding.etAmount.text.toString().trim()
                val pidData = data.getStringExtra("PID_DATA") ?: return
                // The XML declaration is put in front of the PID data, and the result is kept as
                // the fingerprint for this request. Because it is assigned before the
                // error code is checked, a rejected capture also replaces the stored value.
                fingerprint = "<?xml version=\"1.0\"?>\n$pidData"
                val (errCode, errInfo) = parsePidError(pidData)

                // A null or "0" error code counts as success. Any other code stops here with a
                // toast, and nothing is sent to the view model.
                if (errCode != null && errCode != "0") {
                    showToastMessage(
                        "${getString(R.string.Fingerprint_failed)}: $errInfo (Code: $errCode)"
                    )
                    return
                }
                // A null trackClick, or a value other than the three names, sends nothing but
                // still hides the keyboard.
                trackClick?.let { click ->
                    when (click) {
                        "Registration" -> {
                            // Even after a passing error code, an error text containing "Capture
                            // Failed." blocks the call; the same check guards each branch.
                            if (errInfo == null || !errInfo.contains("Capture Failed.")) {
                                viewModel.aepsMerchantRegistration(
                                    getLatitude(), getLongitude(), fingerprint,
                                    intent?.getStringExtra("typeKey"), "BANK1"
                                )
                            }
                        }

                        "Verification" -> {
                            if (errInfo == null || !errInfo.contains("Capture Failed.")) {
                                viewModel.aepsMerchantVerification(
                                    getLatitude(), getLongitude(), fingerprint,
                                    intent?.getStringExtra("typeKey")
                                )
                            }
                        }

                        "Submit" -> {
                            if (errInfo == null || !errInfo.contains("Capture Failed.")) {
                                // The Aadhaar number, phone and amount come from the fields as
                                // they read now, and the bank and transaction type from the
                                // current selection.
                                viewModel.apiCall(
                                    transactionType, adhaarNumber, selectedBankName,
                                    selectedBankID, phoneNumber, amount, getLatitude(),
                                    getLongitude(), fingerprint, intent.getStringExtra("typeKey")
                                )
                            }
                        }
                    }
                }
                this.hideKeyboard()
            } else {
                showToastMessage(this.getString(R.string.fingerprint_capture_failed))
            }
        }
    }

    /**
     * Opens the receipt with the returned id and finishes the form, so going back from the receipt
     * does not return to a submitted form.
     */
    private fun handleSubmitClick(aepsID: String?) {
        val intent = Intent(this, AEPSTransactionReceiptActivity::class.java)
        intent.putExtra("AEPS_ID", aepsID)

        val options = ActivityOptionsCompat.makeCustomAnimation(
            this,
            R.anim.slide_in, // new screen
            R.anim.slide_out      // old screen
        )

        startActivity(intent, options.toBundle())
        finish()

    }
}
