/*
 * Collects an operator's input fields, phone number and amount, using extras from the launching
 * intent, and checks them. It then either asks the view model to fetch a bill or opens the bill
 * details screen directly with a typed amount. A fetch result whose status is "Success" opens the
 * details screen with isClick true, while the submit button opens it with isClick false and the
 * amount. The adapter is built from the "matchedParams" map and filled from
 * "selectedOperatorInputFields". The fetch and redirect paths read its getUserInput pairs by
 * position.
 */
package com.ri.rechargeportal.presentation.operators.fetchbill

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View.VISIBLE
import androidx.annotation.VisibleForTesting
import androidx.core.app.ActivityOptionsCompat
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityFetchBillBinding
import com.ri.rechargeportal.domain.operators.model.InputFieldDataResponse
import com.ri.rechargeportal.domain.operators.model.fetchBill.Data
import com.ri.rechargeportal.domain.operators.model.fetchBill.FetchBill
import com.ri.rechargeportal.domain.operators.model.fetchBill.KeyValueModel
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.extensions.invisible
import com.ri.rechargeportal.presentation.extensions.visible
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.operators.fetchbill.adapter.OperatorInputFieldsAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel

class FetchBillActivity : BaseActivity() {

    private lateinit var binding: ActivityFetchBillBinding
    /**
     * Holds the status of the most recent fetch result, recorded before the "Success" check.
     */
    private var status: String? = null
    private val viewModel: FetchBillActivityViewModel by viewModel()

    /**
     * Replaced by every fetch UI state and forwarded as the "fetchBillDetails" extra, so on the
     * submit path it holds whatever the last fetch set, or null if no fetch has happened.
     */
    private var fetchBillDetails: Data? = null

    /**
     * Built on first access, which is setupRecyclerView during onCreate. From Android 13
     * (TIRAMISU) the type-safe getSerializableExtra is used, and older versions use the deprecated
     * call with a safe cast. A missing or differently typed extra falls back to an empty map.
     */
    private val adapter: OperatorInputFieldsAdapter by lazy {
      val inputMap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
          intent.getSerializableExtra("matchedParams", HashMap::class.java)
        } else {
          @Suppress("DEPRECATION")
          intent.getSerializableExtra("matchedParams") as? HashMap<*, *>
        } ?: emptyMap<Any?, Any?>() // fallback to empty map

      OperatorInputFieldsAdapter(inputMap as Map<String, String?>)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFetchBillBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)
        // The screen has nothing to refresh, so pull-to-refresh in the base layout is turned off.
        baseBinding.swipeToRefresh.isEnabled = false // Disable swipe refresh
        // Both observers are bound to this activity's lifecycle, so states are delivered only
        // while it is at least started.
        viewModel.uiState.observe(this, ::handleUiState)
        viewModel.fetchBillDetailsUiState.observe(this, ::handleFetchBillDetailsUiState)
        init()
        initHeader()
        initClickListeners()
        handleTextChangeUI()
        setupRecyclerView()

    }

    private fun init() {
        binding.tvWelcomeText.text = preferenceHelper.storedNewsText
        binding.tvWelcomeText.isSelected = true

        // Only the exact value "No" gives the direct-amount mode, with the amount prefilled from
        // "selectedOperatorAmount". Any other value, including a missing extra, shows the fetch
        // button and hides the amount field.
        if (intent.getStringExtra("selectedOperatorIsFetchBillValue") == "No") {
            binding.btnFetchBill.invisible()
            binding.btnSubmit.visible()
            binding.textInputLayoutAmount.visible()
            binding.textInputLayoutAmount.visible()
            binding.etAmount.setText(intent.getStringExtra("selectedOperatorAmount"))
        } else {
            binding.btnFetchBill.visible()
            binding.btnSubmit.hide()
            binding.textInputLayoutAmount.hide()
            binding.textInputLayoutAmount.hide()
        }

        // Calling equals on a null extra returns false, so a missing "typeKey" shows the phone
        // field. When the field is hidden, both click paths use the first input field value as the
        // mobile number.
        if (intent.getStringExtra("typeKey").equals("Postpaid")) {
            binding.textInputLayoutPhone.hide()
        } else {
            binding.textInputLayoutPhone.visible()
            binding.etPhone.setText(intent.getStringExtra("selectedOperatorNumber"))
        }
    }

    private fun setupRecyclerView() {
        // If the extra is missing, the list falls back to empty, so the recycler shows no fields.
        adapter.submitList(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableArrayListExtra("selectedOperatorInputFields", InputFieldDataResponse::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableArrayListExtra("selectedOperatorInputFields")
        } ?: arrayListOf())
        binding.rvInputFieldsRecycler.adapter = adapter
    }

    private fun initHeader() {
        binding.header.apply {
            tvHeaderTitle.text = intent.getStringExtra("selectedOperatorName")
            ivLogoutIcon.hide()
            ivWhatsappIcon.hide()
            ivNotificationIcon.hide()
        }
    }

    private fun initClickListeners() {
        binding.header.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.header.flSupport.setOnClickListener { openSupportDialog() }
        binding.header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        binding.header.ivNotificationIcon.setOnClickListener {
            handleRedirection(NotificationActivity())}

        binding.btnFetchBill.setOnClickListener { onFetchBillButtonClick() }
        binding.btnSubmit.setOnClickListener { onSubmitClick() }
    }

    private fun onSubmitClick() {
        handleSubmitClick()
    }

    private fun onFetchBillButtonClick() {
        handleFetchBillButtonClick()
    }

    /**
     * Passes the loading flag and error to the base activity's loader and error dialog.
     */
    @VisibleForTesting
    fun handleUiState(uiState: FetchBillActivityViewModel.UiState) {
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
    }

    @VisibleForTesting
    fun handleFetchBillDetailsUiState(fetchBillDetailsUiState: FetchBillActivityViewModel.FetchBillDetailsUiState) {
        fetchBillDetails = fetchBillDetailsUiState.fetchBillDetails
        handleFetchBillClickRedirection(fetchBillDetailsUiState.status)
    }

    /**
     * Any status other than "Success", including null, is only recorded, and the user stays on
     * this screen.
     */
    private fun handleFetchBillClickRedirection(status: String?) {
        this.status = status
        if (status != "Success") return
        redirectToFetchBillDetailsActivity(true)
    }

    private fun handleSubmitClickRedirection() {
        redirectToFetchBillDetailsActivity(false, binding.etAmount.text.toString().trim())
    }

    /**
     * isClick is true when a fetch succeeded and false on submit. typedAmount is put into the
     * intent only when it is given, which happens only on the submit path.
     */
    private fun redirectToFetchBillDetailsActivity(isClick: Boolean, typedAmount: String? = null) {
        val inputFields = adapter.getUserInput()

        // Without a phone field the first input value serves as the customer number
        val mobile = if (binding.textInputLayoutPhone.visibility == VISIBLE) {
            binding.etPhone.text.toString().trim()
        } else {
            inputFields.getOrNull(0)?.second ?: ""
        }

        // Each (key, value) pair from the adapter becomes a KeyValueModel, in adapter order.
        val fieldList = inputFields.map { KeyValueModel(it.first, it.second) }

        val intent = Intent(this, FetchBillDetailsActivity::class.java).apply {
            putExtra("fetchBillDetails", fetchBillDetails)
            putExtra("selectedOperatorName", this@FetchBillActivity.intent.getStringExtra("selectedOperatorName"))
            putExtra("selectedOperatorId", this@FetchBillActivity.intent.getStringExtra("selectedOperatorId"))
            putExtra("selectedOperatorImg", this@FetchBillActivity.intent.getStringExtra("selectedOperatorImg"))
            putExtra("customerNumber", mobile)
            // Copied into an ArrayList so the extra is stored as a concrete list type.
            putExtra("fieldDataList", ArrayList(fieldList))
            putExtra("isClick", isClick)
            putExtra("mainBal", this@FetchBillActivity.intent.getStringExtra("mainBal"))
            putExtra("utilityBal", this@FetchBillActivity.intent.getStringExtra("utilityBal"))
            if (typedAmount != null) {
                putExtra("typedAmount", typedAmount)
            }
        }
        // Slide animations replace the default transition for the details screen.
        val options = ActivityOptionsCompat.makeCustomAnimation(
            this,
            R.anim.slide_in,
            R.anim.slide_out
        )

        startActivity(intent, options.toBundle())

    }

    /**
     * The phone check applies only while the field is visible and fails for fewer than 10
     * characters; an empty string is one such case. The error is set or cleared first, and the
     * adapter is validated separately so both kinds of message can show at once.
     */
    private fun handleFetchBillButtonClick() {
        val phoneText = binding.etPhone.text.toString().trim()
        val isPhoneValid = if (binding.textInputLayoutPhone.visibility == VISIBLE && (phoneText.isEmpty() || phoneText.length < 10)) {
            setTextInputError(binding.textInputLayoutPhone, R.string.please_enter_valid_mobile)
            false
        } else {
            setTextInputError(binding.textInputLayoutPhone, null)
            true
        }
        val areInputFieldsValid = adapter.validateInputs()
        if (areInputFieldsValid) {
            val inputFields = adapter.getUserInput()
            // Fields are mapped by position: 0 is accountNo, 1 is cycleNo, and 2 to 4 are extra1
            // to extra3. Positions that are absent become "". For example, inputs ["123", "4"]
            // give accountNo "123", cycleNo "4" and three empty extras.
            val accountNum = inputFields.getOrNull(0)?.second ?: ""
            val cyclenum = inputFields.getOrNull(1)?.second ?: ""
            val extra1 = inputFields.getOrNull(2)?.second ?: ""
            val extra2 = inputFields.getOrNull(3)?.second ?: ""
            val extra3 = inputFields.getOrNull(4)?.second ?: ""

            val mobile = if (binding.textInputLayoutPhone.visibility == VISIBLE) {
                binding.etPhone.text.toString().trim()
            } else {
                accountNum
            }

            val fetchBill = FetchBill(
                mobile = mobile,
                productID = intent.getStringExtra("selectedOperatorId"),
                accountNo = accountNum,
                cycleNo = cyclenum,
                extra1 = extra1,
                extra2 = extra2,
                extra3 = extra3
            )
            // The request is sent only when both the phone check and the adapter check pass.
            if (isPhoneValid) {
                viewModel.fetchBill(fetchBill)
            }

        }
    }

    /**
     * The amount is checked only for being non-empty, and its format and value are not checked.
     * Passing a null message clears a previous error.
     */
    private fun handleSubmitClick() {
        val phoneText = binding.etPhone.text.toString().trim()
        val amountText = binding.etAmount.text.toString().trim()

        val phoneError = if (binding.textInputLayoutPhone.visibility == VISIBLE && (phoneText.isEmpty() || phoneText.length < 10)) {
            R.string.please_enter_valid_mobile
        } else null

        val amountError = if (amountText.isEmpty()) {
            R.string.Please_enter_amount
        } else null

        // Both error states are applied before the adapter is validated, so every invalid field is
        // marked in a single tap.
        setTextInputError(binding.textInputLayoutPhone, phoneError)
        setTextInputError(binding.textInputLayoutAmount, amountError)

        val areInputFieldsValid = adapter.validateInputs()
        if (areInputFieldsValid) {
            // Navigation needs all three checks to pass: the input fields, the phone and the
            // amount.
            if (phoneError == null && amountError == null) {
                handleSubmitClickRedirection()
            }
        }
    }

    /**
     * Typing in the phone or amount field clears that field's error straight away.
     */
    private fun handleTextChangeUI() {
        clearErrorOnTextChange(binding.etPhone, binding.textInputLayoutPhone)
        clearErrorOnTextChange(binding.etAmount, binding.textInputLayoutAmount)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including when the user returns from the details screen, so the
        // keyboard does not stay open.
        hideKeyboard()
    }
}
