/*
 * A recharge form for operators, run through the shared recharge view model. onCreate fills the
 * header, the news ticker and the operator logo from intent extras and stored preferences, decides
 * whether the T-PIN field shows, and observes the state. onMakeRechargeClick checks the fields and
 * marks each field's error. It sends a MakeRecharge only when every check passes. A "Pending"
 * status opens the status screen with the recharge id and closes this form.
 */
package com.ri.rechargeportal.presentation.recharge.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import com.bumptech.glide.Glide
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityGiftCardRechargeBinding
import com.ri.rechargeportal.domain.operators.model.recharge.MakeRecharge
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.operators.MobileAndDTHRechargeActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * A gift card (any operator type without its own form): number, amount and T-PIN when asked,
 * then the recharge status screen.
 */
class GiftCardRechargeActivity : BaseActivity() {

    private lateinit var binding: ActivityGiftCardRechargeBinding
    private val viewModel: MobileAndDTHRechargeActivityViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGiftCardRechargeBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)
        baseBinding.swipeToRefresh.isEnabled = false
        binding.tvWelcomeText.text = preferenceHelper.getStoredNewsText()
        // A TextView set to marquee scrolls only while it is selected.
        binding.tvWelcomeText.isSelected = true
        binding.header.tvHeaderTitle.text = intent.getStringExtra("selectedOperatorName")
        binding.tvOperatorName.text = intent.getStringExtra("selectedOperatorName")
        // Glide puts the app logo in place when the image can't be loaded.
        Glide.with(this).load(intent.getStringExtra("selectedOperatorImg")).error(R.drawable.logo).into(binding.ivOperatorImage)
        // An ask-PIN setting of "No" hides the field. Otherwise the field is shown for the
        // password sign-up flow, and in every other case it keeps the layout's own visibility.
        if (preferenceHelper.getStoredAskPIN() == "No") binding.textInputLayoutTPin.visibility = View.GONE
        else if (preferenceHelper.getStoredQuickSignUpFlowRef() == "PasswordFlow") binding.textInputLayoutTPin.visibility = View.VISIBLE

        binding.header.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.header.flSupport.setOnClickListener { openSupportDialog() }
        binding.header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        binding.header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }
        binding.btnMakeRecharge.setOnClickListener { onMakeRechargeClick() }
        clearErrorOnTextChange(binding.etPhone, binding.textInputLayoutPhone)
        clearErrorOnTextChange(binding.etAmount, binding.textInputLayoutAmount)
        clearErrorOnTextChange(binding.etTPin, binding.textInputLayoutTPin)

        viewModel.uiState.observe(this) { uiState ->
            handleLoading(uiState.loading)
            showErrorDialog(uiState.error)
            // Only "Pending" leaves this screen; any other status stays here with just the loading
            // and error handling.
            if (uiState.status == "Pending") {
                val intent = Intent(this, MobileRechargeStatusActivity::class.java).apply {
                    putExtra("selectedOperatorImg", intent.getStringExtra("selectedOperatorImg"))
                    putExtra("rechargeId", uiState.rechargeId)
                }
                startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in, R.anim.slide_out).toBundle())
                // Finishing keeps back navigation from the status screen from reopening a form
                // that has already been sent.
                finish()
            }
        }
    }

    private fun onMakeRechargeClick() {
        val number = binding.etPhone.text.toString().trim()
        val amount = binding.etAmount.text.toString().trim()
        val tPin = binding.etTPin.text.toString().trim()
        // The T-PIN is checked and sent only while its field is visible, so the visibility set in
        // onCreate decides both.
        val pinShown = binding.textInputLayoutTPin.visibility == View.VISIBLE
        // Only the length is checked: any trimmed text of 10 or more characters passes, digits or
        // not.
        setTextInputError(binding.textInputLayoutPhone, if (number.length < 10) R.string.please_enter_valid_mobile else null)
        setTextInputError(binding.textInputLayoutAmount, if (amount.isEmpty()) R.string.Please_enter_amount else null)
        // A shown T-PIN must be exactly 4 characters; for example, "123" and "12345" both fail.
        setTextInputError(binding.textInputLayoutTPin, if (pinShown && tPin.length != 4) R.string.Please_enter_valid_pin else null)
        // All three errors are set before this return, so every bad field is marked at once, not
        // just the first one.
        if (number.length < 10 || amount.isEmpty() || (pinShown && tPin.length != 4)) return
        // The arguments are positional: number, amount, operator id, stored recharge type key,
        // five empty strings, then the T-PIN, or an empty string when its field is hidden.
        viewModel.makeRecharge(
            MakeRecharge(number, amount, intent.getStringExtra("selectedOperatorId"), preferenceHelper.getStoredRechargeTypeKey(),
                "", "", "", "", "", if (pinShown) tPin else "")
        )
    }
}
