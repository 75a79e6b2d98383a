/*
 * Shows the KhataBook menu screen inside the base activity's detail container, with
 * pull-to-refresh turned off. onCreate inflates the layout, sets up the header, wires the click
 * handlers, shows or hides the auto-credit card from a stored preference, and then clears the
 * loading state. Each card opens its own KhataBook activity through handleRedirection, and the
 * back icon returns to the dashboard through handleAnimationBack.
 */
package com.ri.rechargeportal.presentation.khatabook.activity

import android.os.Bundle
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityKhataBookBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.extensions.visible
import com.ri.rechargeportal.presentation.notification.NotificationActivity

class KhataBookActivity : BaseActivity() {
    /**
     * Assigned first in onCreate, before initHeader, initClickListeners and init read it; calling
     * them earlier would throw UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityKhataBookBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityKhataBookBinding.inflate(layoutInflater)
        // The inflated content goes into the base layout's container rather than being set as the
        // whole content view.
        baseBinding.detailContainer.addView(binding.root)
        baseBinding.swipeToRefresh.isEnabled = false
        initHeader()
        initClickListeners()
        init()
        handleLoading(false)
    }

    private fun initHeader() {
        val headerBinding = binding.header
        headerBinding.tvHeaderTitle.text = getString(R.string.KhataBook)
        headerBinding.ivWhatsappIcon.hide()
        headerBinding.ivNotificationIcon.hide()
    }

    /**
     * The check is an exact, case-sensitive string match, so any other stored value hides both the
     * card and its label.
     */
    private fun init() {
        // The auto credit entry is shown only when the stored reference enables it
        if (preferenceHelper.getStoredKhatabookAutoCreditRef() == "Auto Credit") {
            binding.cvAutoCredit.visible()
            binding.tvAutoCredit.visible()
        } else {
            binding.cvAutoCredit.hide()
            binding.tvAutoCredit.hide()
        }
    }

    private fun initClickListeners() {
        binding.header.ivBack.setOnClickListener { handleAnimationBack(DashboardActivity()) }
        binding.header.flSupport.setOnClickListener { openSupportDialog() }
        binding.header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        binding.header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }
        binding.cvUserList.setOnClickListener { handleRedirection(KhataBookUserListActivity()) }
        binding.cvCreditLedger.setOnClickListener { handleRedirection(KhataBookCreditLedgerActivity()) }
        binding.cvCreditHistory.setOnClickListener { handleRedirection(KhataBookCreditHistoryActivity()) }
        binding.cvAutoCredit.setOnClickListener { handleRedirection(AutoCreditActivity()) }
    }
}
