/*
 * Shows the payment gateways loaded by its view model in a selectable list and forwards the chosen
 * one to the add-money form. Loading starts in onCreate and again on swipe-to-refresh. Each state
 * update drives the progress indicator, the error dialog and the list.
 */
package com.ri.rechargeportal.presentation.addfund

import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.isVisible
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityAddFundOnlineBinding
import com.ri.rechargeportal.domain.addfund.model.GatewaySettings
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.users.adapter.SelectListAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Lists the payment gateways the server allows; picking one opens the add-money form with its
 * settings ("gateway_data") and this screen's balances and payment-flow extras.
 */
class AddFundOnlineActivity : BaseActivity() {
    private val viewModel: AddFundOnlineActivityViewModel by viewModel()
    private lateinit var binding: ActivityAddFundOnlineBinding
    /**
     * Each row is labelled with the gateway's details name, or with its message when details is
     * null; a tap calls openForm. The adapter is created when it is first attached to the list in
     * onCreate.
     */
    private val adapter by lazy { SelectListAdapter<GatewaySettings>({ it.data.details?.name ?: it.message }, ::openForm) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddFundOnlineBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)
        initSwipeToRefreshFeature(action = { viewModel.getPaymentGatewaySettings() })

        binding.header.tvHeaderTitle.text = getString(R.string.Add_Fund_Online)
        binding.header.ivBack.setOnClickListener { handleAnimationBack(DashboardActivity()) }
        binding.header.flSupport.setOnClickListener { openSupportDialog() }
        binding.header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        binding.header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }
        binding.rvGateways.adapter = adapter

        viewModel.uiState.observe(this) { state ->
            handleLoading(state.loading)
            showErrorDialog(state.error)
            // A null gateway list leaves the shown rows unchanged, while an empty list shows the
            // not-found text.
            state.gateways?.let {
                adapter.submitList(it)
                binding.tvNotFound.isVisible = it.isEmpty()
            }
        }
        viewModel.getPaymentGatewaySettings()
    }

    private fun openForm(gateway: GatewaySettings) {
        val intent = Intent(this, AddFundOnlineFormActivity::class.java).apply {
            // The form receives the chosen gateway's data under the key gateway_data, alongside a
            // trackClick flag set to true.
            putExtra("gateway_data", gateway.data)
            putExtra("trackClick", true)
            // Each extra is copied as a String from the intent that opened this screen. A missing
            // key, or one stored with another type, is passed on as null.
            listOf("mainBal", "utilityBal", "selectedOperatorImg", "PAYMENT_GATEWAY_FLOW", "PAYMENT_GATEWAY_FLOW_AMOUNT",
                "PAYMENT_GATEWAY_FLOW_DATA").forEach { putExtra(it, this@AddFundOnlineActivity.intent.getStringExtra(it)) }
        }
        // The slide animations apply to the transition into the form.
        startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in, R.anim.slide_out).toBundle())
    }
}
