/*
 * Collects a phone number, amount and optional four-character PIN for a Google Play gift card
 * recharge, and submits them through the shared mobile/DTH recharge view model after a
 * confirmation dialog. onCreate places this screen's layout inside the base activity's container,
 * subscribes to the view model's UI state, then sets up the header, the buttons and the error
 * clearing. A click on the recharge button runs validation. It opens the confirm dialog only when
 * every check passes. The confirm button builds a MakeRecharge and calls makeRecharge. Each UI
 * state the view model emits then drives loading, errors and navigation through
 * handleRechargeStatus.
 */
package com.ri.rechargeportal.presentation.recharge.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityOptionsCompat
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityGooglePlayRechargeBinding
import com.ri.rechargeportal.domain.operators.model.recharge.MakeRecharge
import com.ri.rechargeportal.presentation.addfund.AddFundOnlineActivity
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.operators.MobileAndDTHRechargeActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class GooglePlayRechargeActivity : BaseActivity() {
    private lateinit var binding: ActivityGooglePlayRechargeBinding
    private val viewModel: MobileAndDTHRechargeActivityViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGooglePlayRechargeBinding.inflate(layoutInflater)
        // The inflated content is added as a child of the base layout's detail container, not set
        // as the content view, so the base header area and swipe layout stay around it.
        baseBinding.detailContainer.addView(binding.root)

        // Pull-to-refresh is switched off because nothing on this screen reloads on a swipe.
        baseBinding.swipeToRefresh.isEnabled = false
        binding.tvWelcomeText.text = preferenceHelper.getStoredNewsText()
        binding.tvWelcomeText.isSelected = true
        // The observer is tied to this activity's lifecycle. Every emitted state passes through
        // handleUiState, including states that carry only a loading or error change.
        viewModel.uiState.observe(this) {
            handleUiState(it)
        }
        initHeader()
        initClickListeners()
        handleTextChangeUI()
    }

    private fun initHeader() {
        binding.header.tvHeaderTitle.text = "Google Play"
        // The PIN field is hidden when the stored ask-PIN value is exactly "No". It is made
        // visible only when that value is something else and the stored sign-up flow is
        // "PasswordFlow". In any other case its visibility stays as the layout set it.
        // onMakeRechargeClick reads that visibility to decide whether the PIN is checked.
        if (preferenceHelper.getStoredAskPIN() == "No") {
            binding.textInputLayoutTPin.visibility = View.GONE
            binding.etTPin.visibility = View.GONE
        }else{
            if(preferenceHelper.getStoredQuickSignUpFlowRef() == "PasswordFlow"){
                binding.textInputLayoutTPin.visibility = View.VISIBLE
                binding.etTPin.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Loading, error and status are handled in this order for every state, so a single emission
     * can both update the spinner and trigger navigation.
     */
    private fun handleUiState(uiState: MobileAndDTHRechargeActivityViewModel.UiState) {
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
        handleRechargeStatus(uiState)
    }

    private fun handleRechargeStatus(uiState: MobileAndDTHRechargeActivityViewModel.UiState) {
        // A "Pending" status opens the status screen with the Google Play image and the returned
        // recharge id. This activity then finishes, so back does not return to the filled form.
        // Any status other than "Pending" or "PaymentGateway" causes no navigation.
        if (uiState.status == "Pending") {
            with(this) {
                startActivity(
                    Intent(
                        this,
                        MobileRechargeStatusActivity::class.java
                    ).apply {
                        putExtra("selectedOperatorImg", R.drawable.google_play)
                        putExtra("rechargeId", uiState.rechargeId)
                    },
                    ActivityOptionsCompat.makeCustomAnimation(
                        this,
                        R.anim.slide_in,
                        R.anim.slide_out
                    ).toBundle()
                )
                finish()
            }
        } else if (uiState.status == "PaymentGateway") {
            // The payment gateway screen opens only when the stored SAFO value is "Yes", and this
            // activity is not finished. Both balances are forwarded from the intent that started
            // this screen, alongside the amount and encrypted data from the state.
            if (preferenceHelper.getStoredSAFORef() == "Yes") {
                with(this) {
                    startActivity(
                        Intent(
                            this,
                            AddFundOnlineActivity::class.java
                        ).apply {
                            putExtra("mainBal", intent.getStringExtra("mainBal"))
                            putExtra("utilityBal", intent.getStringExtra("utilityBal"))
                            putExtra("selectedOperatorImg", R.drawable.google_play)
                            putExtra("PAYMENT_GATEWAY_FLOW", "Yes")
                            putExtra("PAYMENT_GATEWAY_FLOW_AMOUNT", uiState.amount)
                            putExtra("PAYMENT_GATEWAY_FLOW_DATA", uiState.encData)
                        },
                        ActivityOptionsCompat.makeCustomAnimation(
                            this,
                            R.anim.slide_in,
                            R.anim.slide_out
                        ).toBundle()
                    )
                }
            }
        }
    }

    private fun openSuccessDialog(message: String) {
        val dialogView =
            LayoutInflater.from(this).inflate(R.layout.success_dialog_layout, null)
        val builder = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(false)
        val dialog = builder.create()
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialogView.findViewById<AppCompatTextView>(R.id.tvSuccessMessage).text =
            message
        dialogView.findViewById<MaterialButton>(R.id.btnOk).setOnClickListener {
            dialog.dismiss()
            handleFinishAnimationWithBack(DashboardActivity())
        }
        dialog.show()
    }

    /**
     * Back goes through the back-press dispatcher, so any registered back callbacks still run.
     */
    private fun initClickListeners() = binding.apply {
        header.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        header.flSupport.setOnClickListener { openSupportDialog() }
        header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }
        btnMakeRecharge.setOnClickListener { onMakeRechargeClick() }
    }

    private fun onMakeRechargeClick() = binding.apply {
        val number = etPhone.text.toString().trim()
        val amount = etAmount.text.toString().trim()
        val tPin = etTPin.text.toString().trim()
        // Only length is checked after trimming the ends. "98765 43210" has 11 characters and
        // passes, and so does any 10-character text, digits or not.
        val isValidNumber = number.length >= 10
        // Any non-empty amount passes here, including "0".
        val isValidAmount = amount.isNotEmpty()

        // Each field's error is set or cleared on its own, so every invalid field shows its
        // message after one click, not only the first one found.
        if (!isValidNumber) setTextInputError(
            textInputLayoutPhone,
            R.string.please_enter_valid_mobile
        )
        else {
            setTextInputError(textInputLayoutPhone, null)
        }

        if (!isValidAmount) {
            setTextInputError(
                textInputLayoutAmount,
                R.string.Please_enter_amount
            )
        } else {
            setTextInputError(textInputLayoutAmount, null)
        }

        // A hidden PIN field has its error cleared so a leftover message from an earlier state
        // does not linger.
        if (textInputLayoutTPin.visibility == View.VISIBLE) {
            if (tPin.length != 4) {
                setTextInputError(
                    textInputLayoutTPin,
                    R.string.Please_enter_valid_pin
                )
            } else {
                setTextInputError(textInputLayoutTPin, null)
            }
        } else {
            setTextInputError(textInputLayoutTPin, null)
        }
        val tPinVisible = textInputLayoutTPin.visibility == View.VISIBLE
        // Submission needs the PIN field hidden or holding exactly 4 characters, as the error
        // above says.
        val isValidTPinState =
            !tPinVisible || (tPin.isNotEmpty() && tPin.length == 4)
        // A number of at least 10 characters is required here, matching the check above.
        if (isValidNumber && isValidAmount && isValidTPinState) {
            val dialogView =
                LayoutInflater.from(this@GooglePlayRechargeActivity)
                    .inflate(R.layout.confirm_recharge_dialog_layout, null)
            val builder = AlertDialog.Builder(this@GooglePlayRechargeActivity)
                .setView(dialogView)
                .setCancelable(false)

            // The dialog cannot be cancelled by back or outside touch, so it closes only through
            // Cancel or Confirm. The transparent window background lets the layout's own shape
            // show.
            val dialog = builder.create()
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

            val ivOperatorImage =
                dialogView.findViewById<AppCompatImageView>(R.id.ivOperatorImage)
            val tvAmount =
                dialogView.findViewById<AppCompatTextView>(R.id.tvAmount)
            val tvProvider = dialogView.findViewById<AppCompatTextView>(R.id.tvType)
            val tvMobileNumber =
                dialogView.findViewById<AppCompatTextView>(R.id.tvMobileNumber)

            Glide.with(this@GooglePlayRechargeActivity)
                .load(R.drawable.google_play)
                .error(R.drawable.logo)
                .fallback(R.drawable.logo)
                .into(ivOperatorImage)
            // The amount label uses the raw field text, while the request uses the trimmed value.
            // For " 100 " the label shows "Amount : ₹ 100 " but "100" is sent.
            tvAmount.text = "Amount : ₹${etAmount.text}"
            tvProvider.text = "GiftCard"
            tvMobileNumber.text = etPhone.text.toString()
            dialogView.findViewById<MaterialButton>(R.id.btnCancel)
                .setOnClickListener {
                    dialog.dismiss()
                }
            // number, amount and tPin were read when the recharge button was clicked, so edits
            // made while the dialog is open are not sent.
            dialogView.findViewById<MaterialButton>(R.id.btnConfirm)
                .setOnClickListener {
                    // The PIN is sent only when its field is visible and the stored ask-PIN value
                    // is exactly "Yes". In every other case an empty string goes in its place.
                    val tPinGooglePlay = if (textInputLayoutTPin.visibility == View.VISIBLE) {
                        if (preferenceHelper.getStoredAskPIN() == "Yes") {
                            tPin
                        } else {
                            ""
                        }
                    } else {
                        ""
                    }
                    val rechargeObj = MakeRecharge(
                        number = number,
                        amount = amount,
                        operatorId = preferenceHelper.getStoredGooglePlayId(),
                        rechargeTypeKey = "GiftCard",
                        circleName = number,
                        unitType = "",
                        stdCode = "",
                        ownerName = "",
                        serviceProvider = "",
                        tPin = tPinGooglePlay
                    )
                    // The result comes back through uiState, not from this call, and
                    // handleRechargeStatus decides the next screen.
                    viewModel.makeRecharge(rechargeObj)
                    dialog.dismiss()
                }
            dialog.show()
        }
    }

    /**
     * Only the phone and amount fields clear their errors while typing. A PIN error stays until
     * the next recharge click re-checks it.
     */
    private fun handleTextChangeUI() = binding.apply {
        etPhone.clearErrorOnTextChange(
            textInputLayoutPhone
        )
        etAmount.clearErrorOnTextChange(
            textInputLayoutAmount
        )
    }

    override fun onResume() {
        super.onResume()
        // Every return to the foreground hides the keyboard, including a return from the payment
        // gateway screen.
        hideKeyboard()
    }
}
