/*
 * Shows a bill fetched for a chosen biller and customer, lets the user adjust the amount and enter
 * a PIN, and sends a recharge request through the shared recharge view model. onCreate registers
 * the state observer first, then fills the views from intent extras: a Data parcel supplies the
 * bill fields and a KeyValueModel list fills the recycler and is read again when the request is
 * built. The recharge button validates the amount and PIN, then opens a confirmation dialog whose
 * confirm button calls makeRecharge. Each UiState the view model emits drives the loading display,
 * errors and navigation to the status screen or payment gateway.
 */
package com.ri.rechargeportal.presentation.operators.fetchbill

import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityFetchBillDetailsBinding
import com.ri.rechargeportal.domain.operators.model.fetchBill.Data
import com.ri.rechargeportal.domain.operators.model.fetchBill.KeyValueModel
import com.ri.rechargeportal.domain.operators.model.recharge.MakeRecharge
import com.ri.rechargeportal.presentation.addfund.AddFundOnlineActivity
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.operators.MobileAndDTHRechargeActivityViewModel
import com.ri.rechargeportal.presentation.operators.fetchbill.adapter.KeyValueAdapter
import com.ri.rechargeportal.presentation.recharge.activity.MobileRechargeStatusActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Inflates its own binding into the base layout's detailContainer and uses preferenceHelper from
 * BaseActivity for the news text, PIN rules and recharge settings.
 */
class FetchBillDetailsActivity : BaseActivity() {
    private lateinit var binding: ActivityFetchBillDetailsBinding
    /**
     * True while the total-amount field is editable; starts false and is flipped only by a tap on
     * the field's end icon, which also sets the field's icon, input type and background.
     */
    private var isEditable = false
    private val viewModel: MobileAndDTHRechargeActivityViewModel by viewModel()
    /**
     * Created on first access, which happens in setUpRecyclerView.
     */
    private val keyValueAdapter by lazy { KeyValueAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFetchBillDetailsBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)
        baseBinding.swipeToRefresh.isEnabled = false
        // The observer is registered before any view is filled, with this activity as lifecycle
        // owner, so each later state reaches handleUiState while the screen is active.
        viewModel.uiState.observe(this) {
            handleUiState(it)
        }
        init()
        initHeader()
        initClickListeners()
        setUpRecyclerView()
        // From API 33 the typed overload is used; older versions read an untyped Parcelable and
        // cast it safely. A missing or wrong-typed extra gives null, and handleFetchBillDetails
        // then leaves the bill fields empty.
        handleFetchBillDetails(
            fetchBillDetails = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra("fetchBillDetails", Data::class.java)
            } else {
                intent.getParcelableExtra<android.os.Parcelable>("fetchBillDetails") as? Data
            }
        )
        handleTextChangeUI()
    }

    private fun init() {
        binding.tvWelcomeText.text = preferenceHelper.storedNewsText
        binding.tvWelcomeText.isSelected = true
        // The PIN field is hidden when storedAskPIN is "No". Otherwise it is shown only in
        // "PasswordFlow", and in any other flow it keeps the layout's visibility. This visibility
        // later decides whether onMakeRechargeClick checks the PIN.
        if(preferenceHelper.storedAskPIN == "No") {
            binding.textInputLayoutTPin.visibility = View.GONE
            binding.etTPin.visibility = View.GONE
        } else {
            if(preferenceHelper.storedQuickSignUpFlowRef == "PasswordFlow") {
                binding.textInputLayoutTPin.visibility = View.VISIBLE
                binding.etTPin.visibility = View.VISIBLE
            }
        }
        val textViewsBills = listOf(
            binding.tvCustomerNameText,
            binding.tvBillDateText,
            binding.tvBillNumberText,
            binding.tvDueDateText,
            binding.tvBillAmountText
        )
        val textViewsFetchBills = listOf(
            binding.tvCustomerName,
            binding.tvBillDate,
            binding.tvBillNumber,
            binding.tvDueDate,
            binding.tvBillAmount
        )
        // A missing "isClick" extra counts as true. False hides all five bill labels and their
        // values together.
        val billViewsVisibility = if (intent.getBooleanExtra("isClick", true)) View.VISIBLE else View.GONE
        textViewsBills.forEach {
            it.visibility = billViewsVisibility
        }
        textViewsFetchBills.forEach {
            it.visibility = billViewsVisibility
        }
    }

    private fun initHeader() {
        val headerLayout = binding.header
        headerLayout.tvHeaderTitle.text = getString(R.string.Recharge_Details)
        headerLayout.ivLogoutIcon.hide()
        headerLayout.ivWhatsappIcon.hide()
        headerLayout.ivNotificationIcon.hide()
    }

    private fun initClickListeners() {
        binding.header.ivBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        binding.header.flSupport.setOnClickListener {
            openSupportDialog()
        }
        binding.header.ivWhatsappIcon.setOnClickListener {
            onClickWhatsApp()
        }
        binding.header.ivNotificationIcon.setOnClickListener {
            handleRedirection(NotificationActivity())
        }
        binding.btnMakeRecharge.setOnClickListener {
            onMakeRechargeClick()
        }
        // Only an ACTION_UP that lands on the end icon toggles edit mode, and it returns true to
        // consume the touch. Every other touch returns false, so the field handles it normally.
        binding.etTotalAmount.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_UP -> {
                    val editText = v as AppCompatEditText
                    //For Drawable Right
                    val drawableEnd = editText.compoundDrawables[2]
                    drawableEnd?.let {
                        val drawableWidth = it.bounds.width()
                        // The hit zone starts one icon width inside the end padding. For example,
                        // with width 600, paddingEnd 24 and a 48-wide icon, a tap with x ≥ 528
                        // toggles edit mode.
                        val drawableStart = editText.width - editText.paddingEnd - drawableWidth
                        if (event.x >= drawableStart) {
                            isEditable = !isEditable
                            editText.isFocusable = isEditable
                            editText.isFocusableInTouchMode = isEditable
                            editText.isClickable = isEditable
                            // Editable mode accepts decimal numbers. TYPE_NULL stops keyboard
                            // input while the field is read-only.
                            editText.inputType = if (isEditable) InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL else InputType.TYPE_NULL
                            // A 0 resource leaves that side without an icon. The end icon becomes
                            // a close icon while editing and an edit icon while read-only.
                            editText.setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                0,
                                if (isEditable) R.drawable.ic_close_icon else R.drawable.ic_edit_profile_icon,
                                0
                            )
                            if (isEditable) {
                                // Puts the cursor after the prefilled amount; null text counts as
                                // length 0.
                                editText.setSelection(editText.text?.length ?: 0)
                                binding.etTotalAmount.setBackgroundResource(R.drawable.ic_edittext_rounded_border)
                            } else {
                                binding.etTotalAmount.setBackgroundResource(R.drawable.ic_edittext_rounded_border_read_only)
                            }
                            return@setOnTouchListener true
                        }
                    }
                }
            }
            false
        }
    }

    private fun setUpRecyclerView() {
        binding.rvInputFieldsRecycler.adapter = keyValueAdapter
        // The same version split as for the bill parcel. A missing list is replaced by an empty
        // one, so the adapter always gets a non-null list.
        val fieldDataList = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableArrayListExtra("fieldDataList", KeyValueModel::class.java)
        } else {
            intent.getParcelableArrayListExtra<KeyValueModel>("fieldDataList")
        }
        keyValueAdapter.submitList(fieldDataList ?: arrayListOf())
    }
    
    /**
     * Every emission runs all three handlers in this order, so one state can update loading, error
     * and navigation at once.
     */
    private fun handleUiState(uiState: MobileAndDTHRechargeActivityViewModel.UiState) {
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
        handleRechargeStatus(uiState)
    }
    
    private fun handleRechargeStatus(uiState: MobileAndDTHRechargeActivityViewModel.UiState) {
        // "Pending" opens the status screen with the recharge id and finishes this activity, so
        // Back does not return to the bill. "PaymentGateway" navigates only when storedSAFORef is
        // "Yes", and this activity stays on the stack. Any other status causes no navigation.
        if (uiState.status == "Pending") {
            val statusIntent = Intent(this, MobileRechargeStatusActivity::class.java)
            statusIntent.putExtra("selectedOperatorImg", intent.getStringExtra("selectedOperatorImg"))
            statusIntent.putExtra("rechargeId", uiState.rechargeId)
            val options = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in, R.anim.slide_out)
            startActivity(statusIntent, options.toBundle())
            finish()
        } else if (uiState.status == "PaymentGateway" && preferenceHelper.storedSAFORef == "Yes") {
            // Passes on the balances and operator image this screen received, plus the amount and
            // encData from the state, for the gateway flow.
            val paymentIntent = Intent(this, AddFundOnlineActivity::class.java)
            paymentIntent.putExtra("mainBal", intent.getStringExtra("mainBal"))
            paymentIntent.putExtra("utilityBal", intent.getStringExtra("utilityBal"))
            paymentIntent.putExtra("selectedOperatorImg", intent.getStringExtra("selectedOperatorImg"))
            paymentIntent.putExtra("PAYMENT_GATEWAY_FLOW", "Yes")
            paymentIntent.putExtra("PAYMENT_GATEWAY_FLOW_AMOUNT", uiState.amount)
            paymentIntent.putExtra("PAYMENT_GATEWAY_FLOW_DATA", uiState.encData)
            val options = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in, R.anim.slide_out)
            startActivity(paymentIntent, options.toBundle())
        }
    }

    /**
     * Builds a non-cancellable dialog with a transparent window background, so only the layout's
     * own shape shows. OK dismisses it and goes to the dashboard through
     * handleFinishAnimationWithBack.
     */
    private fun openSuccessDialog(message: String) {
        val confirmSuccessView =
            LayoutInflater.from(this).inflate(R.layout.success_dialog_layout, null)
        val builder = AlertDialog.Builder(this)
            .setView(confirmSuccessView)
            .setCancelable(false)
        val dialog = builder.create()
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val successMessage: AppCompatTextView = confirmSuccessView.findViewById(R.id.tvSuccessMessage)
        successMessage.text = message
        val btnOk: MaterialButton = confirmSuccessView.findViewById(R.id.btnOk)
        btnOk.setOnClickListener {
            dialog.dismiss()
            handleFinishAnimationWithBack(DashboardActivity())
        }
        dialog.show()
    }

    /**
     * The biller name and customer number come from intent extras. The other bill fields come from
     * the parcel and are null when it is missing.
     */
    private fun handleFetchBillDetails(fetchBillDetails: Data?) {
        binding.tvBillerName.text = intent.getStringExtra("selectedOperatorName")
        binding.tvCustomerNumber.text = intent.getStringExtra("customerNumber")
        binding.tvCustomerName.text = fetchBillDetails?.name
        binding.tvBillDate.text = fetchBillDetails?.billDate
        binding.tvBillNumber.text = fetchBillDetails?.billNo
        binding.tvDueDate.text = fetchBillDetails?.dueDate
        // A null or empty bill amount falls back: the bill row shows "0" and the total field gets
        // "typedAmount". For example, amount "450" shows 450 in both places, while amount null
        // gives "0" and the typed amount.
        if((fetchBillDetails?.amount ?: "").isNotEmpty()) {
            binding.tvBillAmount.text = fetchBillDetails?.amount ?: ""
            binding.etTotalAmount.setText(fetchBillDetails?.amount)
        } else {
            binding.tvBillAmount.text = "0"
            binding.etTotalAmount.setText(intent.getStringExtra("typedAmount"))
        }
    }

    private fun onMakeRechargeClick() {
        val amount = binding.etTotalAmount.text.toString().trim()
        val rPin = binding.etTPin.text.toString().trim()
        // Both error states are set before the combined check, so the amount and PIN messages can
        // appear together on one click.
        setTextInputError(
            binding.textInputLayoutTotalAmount,
            if (amount.isEmpty()) R.string.Please_enter_amount else null
        )
        setTextInputError(
            binding.textInputLayoutTPin,
            // A visible PIN field must hold exactly 4 characters, as the check below asks.
            if (binding.textInputLayoutTPin.isVisible && rPin.length != 4) R.string.Please_enter_valid_pin else null
        )
        // Only emptiness is checked here. Any non-empty text, including text prefilled from the
        // bill, passes.
        val isValidAmount = amount.isNotEmpty()
        // A hidden PIN field is never validated, and rPin is then sent as whatever the hidden
        // field holds, normally empty.
        val isValidPin = if(binding.textInputLayoutTPin.isVisible) {
            rPin.isNotEmpty() && rPin.length == 4
        } else {
            true
        }
        if (isValidAmount && isValidPin) {
            val confirmationView =
                LayoutInflater.from(this).inflate(R.layout.confirm_recharge_dialog_layout, null)
            // Not cancellable, so only the Cancel and Confirm buttons close the dialog.
            val builder = AlertDialog.Builder(this)
                .setView(confirmationView)
                .setCancelable(false)
            val dialog = builder.create()
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            val logoImage = confirmationView.findViewById<AppCompatImageView>(R.id.ivOperatorImage)
            val operatorAmount = confirmationView.findViewById<AppCompatTextView>(R.id.tvAmount)
            val type = confirmationView.findViewById<AppCompatTextView>(R.id.tvType)
            val mobileNumber = confirmationView.findViewById<AppCompatTextView>(R.id.tvMobileNumber)
            // Loads the operator image from the passed string. A failed load or a null string
            // shows the app logo instead.
            Glide.with(this)
                .load(intent.getStringExtra("selectedOperatorImg"))
                .error(R.drawable.logo)
                .fallback(R.drawable.logo)
                .into(logoImage)
            // Shows the field text untrimmed, while the request below sends the trimmed value.
            operatorAmount.text = "Amount : ₹${binding.etTotalAmount.text}"
            type.text = intent.getStringExtra("selectedOperatorName")
            mobileNumber.text = intent.getStringExtra("customerNumber")
            val btnCancel: MaterialButton = confirmationView.findViewById(R.id.btnCancel)
            btnCancel.setOnClickListener {
                dialog.dismiss()
            }
            val btnConfirm: MaterialButton = confirmationView.findViewById(R.id.btnConfirm)
            // Confirm re-reads the amount at this moment. It then builds the request in this
            // order: customer number, amount, operator id, stored recharge type, the values of the
            // first five fieldDataList entries, and the PIN. Any position beyond the list's size,
            // or a missing list, sends "". For example, a two-entry list fills the first two slots
            // and sends "" for the other three.
            btnConfirm.setOnClickListener {
                viewModel.makeRecharge(
                    MakeRecharge(
                        intent.getStringExtra("customerNumber"),
                        binding.etTotalAmount.text.toString().trim(),
                        intent.getStringExtra("selectedOperatorId"),
                        preferenceHelper.storedRechargeTypeKey,
                        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            intent.getParcelableArrayListExtra("fieldDataList", KeyValueModel::class.java)
                        } else {
                            intent.getParcelableArrayListExtra<KeyValueModel>("fieldDataList")
                        })?.getOrNull(0)?.value ?: "",
                        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            intent.getParcelableArrayListExtra("fieldDataList", KeyValueModel::class.java)
                        } else {
                            intent.getParcelableArrayListExtra<KeyValueModel>("fieldDataList")
                        })?.getOrNull(1)?.value ?: "",
                        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            intent.getParcelableArrayListExtra("fieldDataList", KeyValueModel::class.java)
                        } else {
                            intent.getParcelableArrayListExtra<KeyValueModel>("fieldDataList")
                        })?.getOrNull(2)?.value ?: "",
                        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            intent.getParcelableArrayListExtra("fieldDataList", KeyValueModel::class.java)
                        } else {
                            intent.getParcelableArrayListExtra<KeyValueModel>("fieldDataList")
                        })?.getOrNull(3)?.value ?: "",
                        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            intent.getParcelableArrayListExtra("fieldDataList", KeyValueModel::class.java)
                        } else {
                            intent.getParcelableArrayListExtra<KeyValueModel>("fieldDataList")
                        })?.getOrNull(4)?.value ?: "",
                        rPin
                    )
                )
                // The dialog closes as soon as the request starts. The outcome arrives later
                // through uiState and handleRechargeStatus.
                dialog.dismiss()
            }
            dialog.show()
        }
    }
    
    private fun handleTextChangeUI() {
        // Registered after the amount has been prefilled in handleFetchBillDetails.
        clearErrorOnTextChange(binding.etTPin, binding.textInputLayoutTPin)
        clearErrorOnTextChange(binding.etTotalAmount, binding.textInputLayoutTotalAmount)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, including after the status or gateway screen.
        hideKeyboard()
    }
}
