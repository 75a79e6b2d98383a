/*
 * Runs a postpaid recharge screen that takes a phone number and an amount, checks them, and then
 * opens PostPaidAndGiftCardRechargeDetailsActivity. The operator name, id, image, balances and a
 * fetch-bill flag arrive as intent extras, and the flag decides whether the fetch-bill button or
 * the submit button is shown. The fetch-bill path sends a FetchBill request through the view
 * model. When fetchBillDetailsUiState later reports "Success", it navigates with isClick true. The
 * submit path skips the request and navigates with isClick false and the typed amount. Both paths
 * share fetchBillDetails, which the observer sets and the redirect reads.
 */
package com.ri.rechargeportal.presentation.recharge.activity

import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityOptionsCompat
import com.bumptech.glide.Glide
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityPostPaidRechargeBinding
import com.ri.rechargeportal.domain.operators.model.fetchBill.Data
import com.ri.rechargeportal.domain.operators.model.fetchBill.FetchBill
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.extensions.invisible
import com.ri.rechargeportal.presentation.extensions.visible
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.operators.fetchbill.FetchBillActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class PostPaidRechargeActivity : BaseActivity() {
    private lateinit var binding: ActivityPostPaidRechargeBinding
    private val viewModel: FetchBillActivityViewModel by viewModel()
    /**
     * Overwritten on every fetch-bill state emission, null included. It is attached to the
     * redirect intent, so on the submit path it holds whatever the last fetch left, or null.
     */
    private var fetchBillDetails: Data? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPostPaidRechargeBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)
        baseBinding.swipeToRefresh.isEnabled = false
        // uiState drives only the loading indicator and the error dialog, while
        // fetchBillDetailsUiState drives navigation.
        viewModel.uiState.observe(this) { handleUiState(it) }
        viewModel.fetchBillDetailsUiState.observe(this) { handleFetchBillDetailsUiState(it) }

        init()
        initHeader()
        initClickListeners()
        handleTextChangeUI()
    }

    private fun init() {
        binding.tvWelcomeText.text = preferenceHelper.getStoredNewsText()
        binding.tvWelcomeText.isSelected = true
        Glide.with(this@PostPaidRechargeActivity)
            .load(intent.getStringExtra("selectedOperatorImg"))
            .error(R.drawable.logo)
            .fallback(R.drawable.logo)
            .into(binding.ivOperatorImage)
        binding.tvOperatorName.text = intent.getStringExtra("selectedOperatorName")

        // Only the exact string "No" shows submit. A missing extra (null) or any other value shows
        // the fetch-bill button instead.
        if (intent.getStringExtra("selectedOperatorIsFetchBillValue") == "No")
        {
            binding.btnFetchBill.invisible()
            binding.btnSubmit.visible()
        }
        else
        {
            binding.btnFetchBill.visible()
            binding.btnSubmit.invisible()
        }
    }

    private fun handleUiState(uiState: FetchBillActivityViewModel.UiState) {
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
    }

    private fun handleFetchBillDetailsUiState(fetchBillDetailsUiState: FetchBillActivityViewModel.FetchBillDetailsUiState) {
        // Stored before the redirect check so that the intent built on "Success" carries this
        // emission's data.
        fetchBillDetails = fetchBillDetailsUiState.fetchBillDetails

        handleFetchBillClickRedirection(fetchBillDetailsUiState.status)
    }

    private fun initHeader() {
        binding.header.apply {
            tvHeaderTitle.text = getString(R.string.PostPaid_Recharge)
            ivLogoutIcon.hide()
            ivWhatsappIcon.hide()
            ivNotificationIcon.hide()
        }
    }

    private fun initClickListeners() {
        binding.header.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.header.flSupport.setOnClickListener { openSupportDialog() }
        binding.header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        binding.header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }
        binding.btnSubmit.setOnClickListener { onSubmitClick() }
        binding.btnFetchBill.setOnClickListener { onFetchBillButtonClick() }
    }

    private fun onSubmitClick() {
        handleSubmitClick()
    }
    private fun onFetchBillButtonClick() {
        handleFetchBillButtonClick()
    }

    private fun handleFetchBillClickRedirection(statusValue : String?)
    {
        // Only "Success" navigates. Any other status, null included, leaves the user on this
        // screen.
        when(statusValue)
        {
            "Success" -> {
                redirectToRechargeDetailsActivity(true)
            }
        }
    }

    private fun handleSubmitClickRedirection()
    {
        // The amount is trimmed, so "  250 " is passed as "250".
        redirectToRechargeDetailsActivity(false, binding.etAmount.text.toString().trim())
    }

    /**
     * isClick is true from the fetch-bill path and false from the submit path. typedAmount is null
     * on the fetch path, so no "typedAmount" extra is added there.
     */
    private fun redirectToRechargeDetailsActivity(isClick: Boolean, typedAmount: String? = null) {
        val intent = Intent(
            this@PostPaidRechargeActivity,
            PostPaidAndGiftCardRechargeDetailsActivity::class.java
        ).apply {
            // Inside this initializer, intent still resolves to the activity's incoming intent,
            // because the local val is not yet in scope. The operator and balance extras are
            // therefore copied across unchanged.
            putExtra("fetchBillDetails", fetchBillDetails)
            putExtra(
                "selectedOperatorName",
                intent.getStringExtra("selectedOperatorName")
            )
            putExtra(
                "selectedOperatorId",
                intent.getStringExtra("selectedOperatorId")
            )
            putExtra(
                "selectedOperatorImg",
                intent.getStringExtra("selectedOperatorImg")
            )
            putExtra("customerNumber", binding.etPhone.text.toString().trim())
            putExtra("isClick", isClick)
            putExtra("mainBal", intent.getStringExtra("mainBal"))
            putExtra(
                "utilityBal",
                intent.getStringExtra("utilityBal")
            )

            typedAmount?.let {
                putExtra("typedAmount", it)
            }
        }
        val options =
            ActivityOptionsCompat.makeCustomAnimation(
                this@PostPaidRechargeActivity,
                R.anim.slide_in,
                R.anim.slide_out
            )
        // slide_in and slide_out play as the enter and exit animations.
        startActivity(intent, options.toBundle())
    }

    private fun handleFetchBillButtonClick()
    {
        val number = binding.etPhone.text.toString().trim()
        val amount = binding.etAmount.text.toString().trim()

        var isValid = true

        // The only rule is a length of at least 10 after trimming. "987654321" fails, while
        // "9876543210" and longer strings pass, and digits are not checked.
        val phoneErrorMessageRes: Int? = if (number.isEmpty() || number.length < 10) {
            isValid = false
            R.string.please_enter_valid_mobile
        } else null

        // The amount only has to be non-empty. It is not parsed, and it is not part of the request
        // below.
        val amountErrorMessageRes: Int? = if (amount.isEmpty()) {
            isValid = false
            R.string.Please_enter_amount
        } else null

        // Both fields are updated on every click, with null for a field that passed.
        setTextInputError(binding.textInputLayoutPhone, phoneErrorMessageRes)
        setTextInputError(binding.textInputLayoutAmount, amountErrorMessageRes)

        if (isValid) {
            // The phone number fills both the first and third arguments, the operator id comes
            // from the extras, and the last four arguments are empty strings.
            val request = FetchBill(
                number,
                intent.getStringExtra("selectedOperatorId"),
                number,
                "",
                "",
                "",
                ""
            )
            // Nothing navigates here. The result arrives later through fetchBillDetailsUiState.
            viewModel.fetchBill(request)
        }
    }

    private fun handleSubmitClick()
    {
        val number = binding.etPhone.text.toString().trim()
        val amount = binding.etAmount.text.toString().trim()

        var isValid = true

        // Uses the same length and non-empty rules as the fetch-bill path, so both buttons accept
        // the same input.
        val phoneErrorMessageRes: Int? = if (number.isEmpty() || number.length < 10) {
            isValid = false
            R.string.please_enter_valid_mobile
        } else null

        val amountErrorMessageRes: Int? = if (amount.isEmpty()) {
            isValid = false
            R.string.Please_enter_amount
        } else null

        setTextInputError(binding.textInputLayoutPhone, phoneErrorMessageRes)
        setTextInputError(binding.textInputLayoutAmount, amountErrorMessageRes)

        if (isValid) {
            // Navigates straight away without a network call, passing the current
            // fetchBillDetails.
            handleSubmitClickRedirection()
        }
    }

    private fun handleTextChangeUI() {
        // Errors set during validation are cleared once the user edits the matching field.
        clearErrorOnTextChange(binding.etPhone, binding.textInputLayoutPhone)
        clearErrorOnTextChange(binding.etAmount, binding.textInputLayoutAmount)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the details screen.
        hideKeyboard()
    }
}
