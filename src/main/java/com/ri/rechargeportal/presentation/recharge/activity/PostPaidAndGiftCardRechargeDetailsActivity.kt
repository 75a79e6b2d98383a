/*
 * A confirmation screen for paying a postpaid number through the shared recharge view model.
 * onCreate reads an optional fetched bill from the intent. It shows the bill card only when
 * "isClick" is set, fills in the amount from the bill or from the typed amount, and decides
 * whether the T-PIN is asked. onPayClick checks the amount and the T-PIN before sending. A
 * "Pending" state opens the status screen with the recharge id and closes this screen.
 */
package com.ri.rechargeportal.presentation.recharge.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import com.bumptech.glide.Glide
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityPostPaidAndGiftCardRechargeDetailsBinding
import com.ri.rechargeportal.domain.operators.model.fetchBill.Data
import com.ri.rechargeportal.domain.operators.model.recharge.MakeRecharge
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.operators.MobileAndDTHRechargeActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Pays a postpaid number: the fetched bill (when "isClick") or the typed amount, the T-PIN when
 * asked, then the recharge status screen. The number is also the bill's account.
 */
class PostPaidAndGiftCardRechargeDetailsActivity : BaseActivity() {

    private lateinit var binding: ActivityPostPaidAndGiftCardRechargeDetailsBinding
    private val viewModel: MobileAndDTHRechargeActivityViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPostPaidAndGiftCardRechargeDetailsBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)
        baseBinding.swipeToRefresh.isEnabled = false
        // The typed getParcelableExtra exists from API 33; older versions need the deprecated
        // untyped call. Either way, bill is null when the extra is missing.
        val bill = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("fetchBillDetails", Data::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra("fetchBillDetails")
        }
        binding.header.tvHeaderTitle.text = getString(R.string.Recharge_Details)
        binding.tvOperatorName.text = intent.getStringExtra("selectedOperatorName")
        binding.tvCustomerNumber.text = intent.getStringExtra("customerNumber")
        Glide.with(this).load(intent.getStringExtra("selectedOperatorImg")).error(R.drawable.logo).into(binding.ivOperatorImage)
        // The bill card needs both the flag and a bill; a bill without the flag still supplies the
        // amount below.
        if (intent.getBooleanExtra("isClick", false) && bill != null) {
            binding.cvBill.visibility = View.VISIBLE
            binding.tvCustomerName.text = bill.name
            binding.tvBillNumber.text = bill.billNo
            binding.tvDueDate.text = bill.dueDate
        }
        // The bill's amount wins over the typed one; with neither, setText(null) leaves the field
        // empty.
        binding.etAmount.setText(bill?.amount ?: intent.getStringExtra("typedAmount"))
        // An ask-PIN setting of "No" hides the field. Otherwise the field is shown for the
        // password sign-up flow, and in every other case it keeps the layout's visibility.
        if (preferenceHelper.getStoredAskPIN() == "No") binding.textInputLayoutTPin.visibility = View.GONE
        else if (preferenceHelper.getStoredQuickSignUpFlowRef() == "PasswordFlow") binding.textInputLayoutTPin.visibility = View.VISIBLE

        binding.header.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.header.flSupport.setOnClickListener { openSupportDialog() }
        binding.header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        binding.header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }
        binding.btnMakeRecharge.setOnClickListener { onPayClick() }

        viewModel.uiState.observe(this) { uiState ->
            handleLoading(uiState.loading)
            showErrorDialog(uiState.error)
            // Only "Pending" leaves this screen; any other status stays here with the loading and
            // error handling.
            if (uiState.status == "Pending") {
                val intent = Intent(this, MobileRechargeStatusActivity::class.java).apply {
                    putExtra("selectedOperatorImg", intent.getStringExtra("selectedOperatorImg"))
                    putExtra("rechargeId", uiState.rechargeId)
                }
                startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in, R.anim.slide_out).toBundle())
                finish()
            }
        }
    }

    private fun onPayClick() {
        val amount = binding.etAmount.text.toString().trim()
        val tPin = binding.etTPin.text.toString().trim()
        // The T-PIN is checked and sent only while its field is visible.
        val pinShown = binding.textInputLayoutTPin.visibility == View.VISIBLE
        // Both errors are set before the check below, so every bad field is marked at once.
        setTextInputError(binding.textInputLayoutAmount, if (amount.isEmpty()) R.string.Please_enter_amount else null)
        // A shown T-PIN must be exactly 4 characters.
        setTextInputError(binding.textInputLayoutTPin, if (pinShown && tPin.length != 4) R.string.Please_enter_valid_pin else null)
        // There is no number check here, since the number comes from the intent and not from a
        // field.
        if (amount.isEmpty() || (pinShown && tPin.length != 4)) return
        // A missing customer number is sent as an empty string rather than null.
        val number = intent.getStringExtra("customerNumber").orEmpty()
        // Compared with the gift card form, only the fifth argument differs: it carries the number
        // again.
        viewModel.makeRecharge(
            MakeRecharge(number, amount, intent.getStringExtra("selectedOperatorId"), preferenceHelper.getStoredRechargeTypeKey(),
                number, "", "", "", "", if (pinShown) tPin else "")
        )
    }
}
