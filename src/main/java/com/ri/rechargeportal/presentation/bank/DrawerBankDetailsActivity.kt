/*
 * Shows the admin bank list from its view model inside the base activity's detail container.
 * onCreate inflates the layout, turns off pull-to-refresh and subscribes to the view model's
 * state. Each state it emits drives three things: the loading flag and error text go to
 * base-activity handlers, and the bank list drives the list or the not-found message. Header
 * buttons hand off to base-activity navigation and contact helpers.
 */
package com.ri.rechargeportal.presentation.bank

import android.os.Bundle
import android.view.View
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityDrawerBankDetailsBinding
import com.ri.rechargeportal.presentation.bank.adapter.BankDetailsAdapter
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class DrawerBankDetailsActivity : BaseActivity() {

    private lateinit var binding: ActivityDrawerBankDetailsBinding
    private val viewModel: DrawerBankDetailsActivityViewModel by viewModel()
    private val bankDetailsAdapter: BankDetailsAdapter by lazy { BankDetailsAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDrawerBankDetailsBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)

        // The view model loads banks only once, in its init, so there is no refresh action for the
        // swipe gesture to trigger.
        baseBinding.swipeToRefresh.isEnabled = false
        // LiveData also delivers the current state once this activity starts, so the first state
        // arrives even if loading has already finished.
        viewModel.uiState.observe(this) { handleUiState(it) }
        initHeader()
        initClickListeners()
        setupRecyclerView()

    }

    private fun handleUiState(uiState: DrawerBankDetailsActivityViewModel.UiState) {
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
        handleAdminBanksUiState(uiState)
    }

    private fun handleAdminBanksUiState(uiState: DrawerBankDetailsActivityViewModel.UiState) {
        // A null list counts the same as an empty one. The list is null before any load and stays
        // null if the first request fails, so in both cases the not-found text is shown.
        val isEmpty = uiState.bankList.isNullOrEmpty()
        binding.rvBankDetailsRecycler.visibility = if (isEmpty) View.GONE else View.VISIBLE
        binding.tvNotFound.visibility = if (isEmpty) View.VISIBLE else View.GONE
        // The list is submitted even when it is empty, so old rows are replaced rather than left
        // on screen.
        bankDetailsAdapter.submitList(uiState.bankList)
    }

    private fun setupRecyclerView() {
        binding.rvBankDetailsRecycler.adapter = bankDetailsAdapter
    }

    private fun initHeader() {
        binding.header.tvHeaderTitle.text = getString(R.string.bank_details)
    }

    private fun initClickListeners() {
        binding.header.ivBack.setOnClickListener { handleAnimationBack(DashboardActivity()) }
        binding.header.flSupport.setOnClickListener { openSupportDialog() }
        binding.header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        binding.header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }
    }
}
