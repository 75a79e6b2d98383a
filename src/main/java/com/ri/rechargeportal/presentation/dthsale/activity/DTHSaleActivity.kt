/*
 * Shows a DTH sale menu inside the base activity's detail container, with pull-to-refresh switched
 * off and loading turned off once setup ends. Header icons lead back to the dashboard, to support,
 * WhatsApp or notifications, and three cards open either the new-connection screen or the same
 * report screen. The two report launches differ only in their "trackClick" extra. onCreate must
 * attach the binding before initHeader and initClickListeners run, since both read it.
 */
package com.ri.rechargeportal.presentation.dthsale.activity

import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityOptionsCompat
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityDthsaleBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.notification.NotificationActivity

class DTHSaleActivity : BaseActivity() {
    
    /**
     * Assigned in onCreate; any read before that throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityDthsaleBinding
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDthsaleBinding.inflate(layoutInflater)
        getBaseBinding().detailContainer.addView(binding.root)
        getBaseBinding().swipeToRefresh.isEnabled = false
        
        initHeader()
        initClickListeners()
        
        handleLoading(false)
    }
    
    private fun initHeader() {
        binding.header.apply {
            tvHeaderTitle.text = getString(R.string.dth_sale)
        }
    }
    
    private fun initClickListeners() {
        binding.header.apply {
            ivBack.setOnClickListener {
                handleAnimationBack(DashboardActivity())
            }
            
            flSupport.setOnClickListener {
                openSupportDialog()
            }
            
            ivWhatsappIcon.setOnClickListener {
                onClickWhatsApp()
            }
            
            ivNotificationIcon.setOnClickListener {
                handleRedirection(NotificationActivity())
            }
        }
        
        binding.cvNewConnection.setOnClickListener {
            handleRedirection(DTHSaleNewConnectionActivity())
        }
        
        // Sends the fixed key PENDING_REQ, while the history card sends localized string text, so
        // only this value stays the same across locales.
        binding.cvPendingRequest.setOnClickListener {
            val intent = Intent(this, DTHSaleReportActivity::class.java)
            intent.putExtra("trackClick", "PENDING_REQ")
            // slide_in animates the report screen in, and slide_out animates this screen out.
            val options: ActivityOptionsCompat = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in, R.anim.slide_out)
            startActivity(intent, options.toBundle())
        }
        
        binding.cvHistory.setOnClickListener {
            val intent = Intent(this, DTHSaleReportActivity::class.java)
            intent.putExtra("trackClick", getString(R.string.history))
            val options: ActivityOptionsCompat = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in, R.anim.slide_out)
            startActivity(intent, options.toBundle())
        }
    }
}
