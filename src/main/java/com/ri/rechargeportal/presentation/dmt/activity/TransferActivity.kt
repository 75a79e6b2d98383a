/*
 * Runs the money transfer screen: it shows remitter and beneficiary details taken from the
 * launching intent, recomputes the surcharge and total as the amount is typed, and passes
 * margin-check and transfer clicks to the view model. Each UiState emission drives loading, the
 * error dialog, per-field errors and a one-shot route. A transfer takes two steps: a route
 * carrying an OTP reference and no encrypted id reveals the OTP field and stores the reference for
 * the next click. A route with an encrypted id opens the receipt screen and closes this one.
 */
package com.ri.rechargeportal.presentation.dmt.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow
import androidx.core.app.ActivityOptionsCompat
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityTransferBinding
import com.ri.rechargeportal.domain.dmt.model.BeneficiaryListDataItem
import com.ri.rechargeportal.domain.dmt.model.RemitterDetailsData
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.base.InputFilterMinMax
import com.ri.rechargeportal.presentation.dmt.viewmodel.TransferActivityViewModel
import com.ri.rechargeportal.presentation.extensions.visible
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class TransferActivity : BaseActivity() {

    private lateinit var binding: ActivityTransferBinding
    private val viewModel: TransferActivityViewModel by viewModel()
    /**
     * Stays null until the first transfer step returns an OTP reference; every later transfer
     * click sends it as refId.
     */
    private var _otpRefId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTransferBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)
        baseBinding.swipeToRefresh.isEnabled = false

        initHeader()
        initClickListeners()
        init()
        getCurrentLocation()
        handleErrorTextChange()
        // The observer is registered after the listeners and intent-driven views are set up, so
        // the first state lands on populated views.
        viewModel.uiState.observe(this) { handleUiState(it) }
    }

    private fun handleUiState(state: TransferActivityViewModel.UiState) {
        handleLoading(state.loading)
        showErrorDialog(state.error)
        handleRoute(state.route)
        handleErrorMessages(state)
    }

    private fun handleRoute(route: TransferActivityViewModel.Route?) {
        route?.let {
            when (it) {
                is TransferActivityViewModel.Route.CheckMargin -> {
                    // Puts the margin string from the view model into the margin field.
                    binding.etMarginAmount.setText(it.calculatedMargin)
                }

                is TransferActivityViewModel.Route.Transfer -> {
                    handleOTPAndTransferClick(it.otpRefId, it.encryptedId)
                }
            }
            // Runs after either route type is handled, telling the view model the route has been
            // consumed.
            viewModel.onRouted()
        }
    }

    private fun initHeader() = with(binding.header) {
        tvHeaderTitle.text = getString(R.string.Money_Transfer)
    }

    private fun initClickListeners() = with(binding) {
        header.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        header.flSupport.setOnClickListener { openSupportDialog() }
        header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }
        etTransferMode.setOnClickListener { showTransferType() }
        btnTransfer.setOnClickListener {
            val amount = etAmount.text.toString().trim()
            val tPin = etTPin.text.toString().trim()
            val oTP = etOTP.text.toString().trim()
            val transferMode = etTransferMode.text.toString().trim()
            // Extras are re-read on each click; a missing extra sends null for the mobile number
            // or beneficiary id.
            val mobileNumber = intent.getParcelableExtra<RemitterDetailsData?>("REMITTER_DATA")?.mobile
            val beneficiaryId = intent.getParcelableExtra<BeneficiaryListDataItem?>("BENEFICIARY_DATA")?.encryptedData
            viewModel.onTransferClick(
                mobileNumber = mobileNumber, amount = amount, beneficiaryId = beneficiaryId, lat = latitude, lng = longitude,
                tpin = tPin, mode = transferMode, type = intent.getStringExtra("typeKey"),
                otp = oTP, view = etOTP, refId = _otpRefId
            )
        }
        // The margin check sends the same trimmed amount and typeKey that the transfer click uses.
        btnCheckMargin.setOnClickListener { val amount = etAmount.text.toString().trim(); viewModel.onCheckMarginClick(amount, intent.getStringExtra("typeKey")) }
        etAmount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val input = s.toString()
                if (input.isNotEmpty()) {
                    // Text that does not parse, such as ".", counts as 0.0, so it still gets the
                    // minimum surcharge of 12 and a total of 12.00.
                    val amount = input.toDoubleOrNull() ?: 0.0
                    // Surcharge is 1.2% of the amount, with a minimum of 12
                    var surcharge = (amount * 1.2) / 100
                    // For example, 500 gives 6.00, which is raised to 12.00 for a total of 512.00.
                    // 2000 gives 24.00 for a total of 2024.00.
                    if (surcharge < 12.0) surcharge = 12.0
                    binding.tvSurcharge.text = "${getString(R.string.surcharge_amount)} : ${String.format("%.2f", surcharge)}"
                    val totalAmount = amount + surcharge
                    binding.etTotalAmount.setText(String.format("%.2f", totalAmount))
                } else {
                    // An empty field resets both the surcharge label and the total to 0 instead of
                    // applying the minimum.
                    binding.tvSurcharge.text = "${getString(R.string.surcharge_amount)} : 0"
                    binding.etTotalAmount.setText("0")
                }
            }
        })
    }

    private fun init() {
        binding.tvName.text = intent.getParcelableExtra<RemitterDetailsData?>("REMITTER_DATA")?.name
        binding.tvMobileNumber.text = intent.getParcelableExtra<RemitterDetailsData?>("REMITTER_DATA")?.mobile
        // The limit is shown with a rupee sign prefix; the balance comes from the utilityBal
        // string extra.
        binding.tvAvailableLimit.text = "₹${intent.getParcelableExtra<RemitterDetailsData?>("REMITTER_DATA")?.limit}"
        binding.tvBalance.text = "${getString(R.string.available_balance)} : ₹${intent.getStringExtra("utilityBal")}"
        binding.tvBeneficiaryName.text = intent.getParcelableExtra<BeneficiaryListDataItem?>("BENEFICIARY_DATA")?.beneficiaryName
        binding.tvAccountNumber.text = intent.getParcelableExtra<BeneficiaryListDataItem?>("BENEFICIARY_DATA")?.accountNo
        binding.tvBankName.text = intent.getParcelableExtra<BeneficiaryListDataItem?>("BENEFICIARY_DATA")?.bankName
        binding.tvType.text = intent.getParcelableExtra<BeneficiaryListDataItem?>("BENEFICIARY_DATA")?.txnType
        binding.tvIFSCCode.text = intent.getParcelableExtra<BeneficiaryListDataItem?>("BENEFICIARY_DATA")?.ifscCode
        binding.tvSurcharge.text = "${getString(R.string.surcharge_amount)} : 0"

        // Amount entry goes through InputFilterMinMax with bounds 1 and 5000.
        binding.etAmount.filters = arrayOf(InputFilterMinMax(1, 5000))
    }

    private fun handleErrorMessages(state: TransferActivityViewModel.UiState) = with(binding) {
        // Re-applied on every state emission, so the layouts always mirror the view model's three
        // field messages.
        setTextInputError(textInputLayoutAmount, state.amountErrorMessage)
        setTextInputError(textInputLayoutTPin, state.tPinErrorMessage)
        setTextInputError(textInputLayoutOTP, state.otpErrorMessage)
    }

    private fun handleErrorTextChange() = with(binding) {
        clearErrorOnTextChange(etAmount, textInputLayoutAmount)
        clearErrorOnTextChange(etTPin, textInputLayoutTPin)
        clearErrorOnTextChange(etOTP, textInputLayoutOTP)
    }

    private fun handleOTPAndTransferClick(otpRefId: String?, encryptedId: String?) {
        // This is the OTP stage: a reference is present and no encrypted id exists yet. Any other
        // combination, including both being null, falls through to the receipt screen.
        if (otpRefId.isNullOrEmpty().not() && encryptedId.isNullOrEmpty()) {
            binding.textInputLayoutOTP.visible()
            // The button label is set to the transfer string so the next click submits with the
            // OTP and stored reference.
            binding.btnTransfer.text = getString(R.string.transfer)
            _otpRefId = otpRefId
            // Field errors are reset through the view model on both paths.
            viewModel.allErrorTextChange()
            return
        }
        // The receipt screen receives typeKey and the encrypted id as DMT_ID. Calling finish
        // removes this screen from the back stack.
        startActivity(Intent(this, DMTTransactionReceiptActivity::class.java).apply {
            putExtra("typeKey", intent.getStringExtra("typeKey"))
            putExtra("DMT_ID", encryptedId)
        }, ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in, R.anim.slide_out).toBundle())
        finish()
        viewModel.allErrorTextChange()
    }

    private fun showTransferType() {
        // The chosen item is written into etTransferMode, whose text the transfer click sends as
        // mode.
        val popupItems = listOf("IMPS", "NEFT")

        val listPopupWindow = ListPopupWindow(this)
        listPopupWindow.anchorView = binding.etTransferMode
        listPopupWindow.setAdapter(ArrayAdapter(this, android.R.layout.simple_list_item_1, popupItems))

        // The popup width matches the anchor field, and being modal, it takes touches until it is
        // dismissed.
        listPopupWindow.width = binding.etTransferMode.width
        listPopupWindow.isModal = true
        listPopupWindow.setOnItemClickListener { _, _, position, _ ->
            val selectedItem = popupItems[position]
            binding.etTransferMode.setText(selectedItem)
            // Picking a mode restores the field's normal background and clears any error shown on
            // it.
            binding.etTransferMode.setBackgroundResource(R.drawable.ic_edittext_rounded_border)
            binding.etTransferMode.error = null
            listPopupWindow.dismiss()
        }

        listPopupWindow.show()
    }
}
