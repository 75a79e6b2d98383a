/*
 * A screen listing a DTH operator's plans, fed by the shared recharge view model. onCreate
 * inflates into the base container and wires the header. It then observes the state and asks for
 * plans with the operator number and id taken from the intent. Tapping a plan returns to
 * DTHRechargeActivity with the plan's amount as a string extra, and closes this screen.
 */
package com.ri.rechargeportal.presentation.recharge.activity

import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.isVisible
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityDthviewPlansBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.operators.MobileAndDTHRechargeActivityViewModel
import com.ri.rechargeportal.presentation.operators.viewplans.adapter.DTHOperatorViewPlansAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * A DTH operator's plans; a tapped plan fills the DTH recharge form's amount.
 */
class DTHViewPlansActivity : BaseActivity() {

    private lateinit var binding: ActivityDthviewPlansBinding
    private val viewModel: MobileAndDTHRechargeActivityViewModel by viewModel()
    private val adapter by lazy {
        DTHOperatorViewPlansAdapter { plan ->
            val intent = Intent(this, DTHRechargeActivity::class.java).apply {
                // CLEAR_TOP together with SINGLE_TOP hands the amount to a DTHRechargeActivity
                // already on the back stack instead of opening a second form; if there is none, a
                // new one starts.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                // The amount is sent as its toString text, so the form receives whatever that type
                // prints.
                putExtra("selectedAmount", plan.amount.toString())
            }
            startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(this, R.anim.pop_enter, R.anim.pop_exit).toBundle())
            // Finishing here means going back from the form doesn't return to this list.
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDthviewPlansBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)
        // Pull-to-refresh is off, so the plans load once per creation.
        baseBinding.swipeToRefresh.isEnabled = false
        // Falls back to the generic DTH Plans title when no operator name was passed.
        binding.header.tvHeaderTitle.text = intent.getStringExtra("selectedOperatorName") ?: getString(R.string.DTH_Plans)
        binding.header.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.header.flSupport.setOnClickListener { openSupportDialog() }
        binding.header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        binding.header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }
        binding.rvDTHPlansRecycler.adapter = adapter

        viewModel.uiState.observe(this) { uiState ->
            handleLoading(uiState.loading)
            // The callback given with the error goes back, so the screen is left rather than
            // showing no plans.
            showErrorDialog(uiState.error) { onBackPressedDispatcher.onBackPressed() }
            // A null list means nothing has loaded yet and leaves the list untouched; an empty
            // list shows the not-found text.
            uiState.dthPlans?.let { plans ->
                adapter.submitList(plans)
                binding.tvNotFound.isVisible = plans.isEmpty()
            }
        }
        // Either extra may be null; both are passed on as they are.
        viewModel.getDTHPlans(intent.getStringExtra("selectedOperatorNumber"), intent.getStringExtra("selectedOperatorId"))
    }
}
