/*
 * Reads the generated transaction from the launching intent and shows its amount at once. The
 * server's answer then replaces it on each status check. The order id is the only link between the
 * intent and the status call. Both the back arrow and Go return to the dashboard, and Pay Again
 * restarts the add-money form.
 */
package com.ri.rechargeportal.presentation.addfund

import android.os.Build
import android.os.Bundle
import androidx.core.view.isVisible
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityGeneratedTransactionStatusBinding
import com.ri.rechargeportal.domain.addfund.model.GenerateGatewayTransactionItem
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Shows the status the server reports for the generated gateway transaction ("gateway_data"). It
 * is read again each time the screen comes back from the gateway, and on a pull to refresh;
 * the waiting animation runs while the payment is pending.
 */
class GeneratedTransactionStatusActivity : BaseActivity() {
    /**
     * Koin gives this activity its own view model instance, so it shares no state with the
     * add-money form.
     */
    private val viewModel: AddFundOnlineActivityViewModel by viewModel()
    private lateinit var binding: ActivityGeneratedTransactionStatusBinding
    /**
     * Null when the intent carried no transaction, or carried one without an order id. In that
     * case checkStatus shows an error instead of calling the server.
     */
    private var orderId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGeneratedTransactionStatusBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)
        initSwipeToRefreshFeature(action = { checkStatus() })

        // The typed getter exists only from API 33; older versions need the deprecated untyped
        // one.
        val data = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("gateway_data", GenerateGatewayTransactionItem::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra("gateway_data")
        }
        orderId = data?.orderID
        // Shows the generated amount before the status arrives; a missing amount leaves only the
        // rupee sign.
        binding.tvAmount.text = "₹ ${data?.orderAmount.orEmpty()}"
        binding.header.tvHeaderTitle.text = getString(R.string.Transaction_Status)
        binding.header.ivBack.setOnClickListener { handleFinishAnimationWithBack(DashboardActivity()) }
        binding.header.flSupport.setOnClickListener { openSupportDialog() }
        binding.header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        binding.btnGo.setOnClickListener { handleFinishAnimationWithBack(DashboardActivity()) }
        binding.btnPayAgain.setOnClickListener { handleRedirectionWithFinish(AddFundOnlineActivity()) }

        // transactionStatus stays set through later calls, so a refresh that fails keeps the last
        // known status on screen while the error is shown.
        viewModel.uiState.observe(this) { state ->
            handleLoading(state.loading)
            showErrorDialog(state.error)
            state.transactionStatus?.let {
                binding.tvAmount.text = "₹ ${it.amount.orEmpty()}"
                binding.tvBalanceType.text = "Balance Type : ${it.balanceType.orEmpty()}"
                binding.tvPaymentMode.text = "Payment Mode : ${it.paymentMode.orEmpty()}"
                binding.tvStatus.text = it.paymentStatus
                // Status strings are compared exactly, and any value other than these two hides
                // both the animation and Pay Again.
                binding.waitingAnim.isVisible = it.paymentStatus == "Pending"
                binding.btnPayAgain.isVisible = it.paymentStatus == "Failed"
            }
        }
    }

    /**
     * onResume also follows onCreate, so this covers the first check as well and no separate
     * initial call is needed.
     */
    override fun onResume() {
        super.onResume()
        checkStatus()
    }

    private fun checkStatus() {
        orderId?.let { viewModel.getTransactionStatus(it) } ?: showErrorDialog("No transaction to check")
    }
}
