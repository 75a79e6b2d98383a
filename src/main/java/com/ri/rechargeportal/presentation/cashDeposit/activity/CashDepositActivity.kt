/*
 * Shows the cash deposit menu inside the shared BaseActivity layout. Its own binding is inflated
 * and added to the base container, and the header gets its title. Click listeners then route to
 * back, support, WhatsApp, notifications, a new deposit form or the deposit history.
 */
package com.ri.rechargeportal.presentation.cashDeposit.activity

import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityOptionsCompat
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityCashDepositBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.report.activity.CashDepositReportActivity

class CashDepositActivity : BaseActivity() {

    private lateinit var binding: ActivityCashDepositBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCashDepositBinding.inflate(layoutInflater)
        // The screen's content goes into the base layout's detail container, so it is shown inside
        // the base layout rather than set as the content view.
        baseBinding.detailContainer.addView(binding.root)
        // This screen has no refresh action, so pull-to-refresh is turned off.
        baseBinding.swipeToRefresh.isEnabled = false

        initHeader()
        initClickListeners()
        // Hides any progress shown by the base layout, since nothing on this screen loads data.
        handleLoading(false)
    }

    private fun initHeader() {
        binding.header.tvHeaderTitle.text = getString(R.string.cash_deposit)
    }

    private fun initClickListeners() {
        binding.header.ivBack.setOnClickListener {
            handleFinishAnimationWithBack(DashboardActivity())
        }
        binding.header.flSupport.setOnClickListener { openSupportDialog() }
        binding.header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        binding.header.ivNotificationIcon.setOnClickListener {
            handleRedirection(NotificationActivity())
        }
        binding.cvMakeCashDeposit.setOnClickListener {
            val intent = Intent(this, MakeCaseDepositActivity::class.java)
            // Forwards the typeKey extra this activity was started with; if that extra was absent,
            // the new intent carries null under the same key.
            intent.putExtra("typeKey", this.getIntent().getStringExtra("typeKey"))
            val options = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in, R.anim.slide_out)
            startActivity(intent, options.toBundle())
        }
        binding.cvHistory.setOnClickListener {
            handleRedirection(CashDepositReportActivity())
        }
    }
}
