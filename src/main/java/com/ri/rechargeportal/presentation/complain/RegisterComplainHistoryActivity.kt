/*
 * Complaint history screen. It inflates its layout into BaseActivity's detail container, wires the
 * shared header buttons and fills a ComplainHistoryAdapter from the view model. One observer
 * drives the loading indicator and error dialog; the other submits each loaded list and toggles
 * the not-found text. The load starts at the end of onCreate.
 */
package com.ri.rechargeportal.presentation.complain

import android.os.Bundle
import androidx.core.view.isVisible
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityRegisterComplainHistoryBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.complain.adapter.ComplainHistoryAdapter
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class RegisterComplainHistoryActivity : BaseActivity() {

    private lateinit var binding: ActivityRegisterComplainHistoryBinding
    private val viewModel: RegisterComplainHistoryActivityViewModel by viewModel()
    private val adapter by lazy { ComplainHistoryAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegisterComplainHistoryBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)
        baseBinding.swipeToRefresh.isEnabled = false
        binding.header.tvHeaderTitle.text = getString(R.string.Complain_History)
        binding.header.ivBack.setOnClickListener { handleAnimationBack(DashboardActivity()) }
        binding.header.flSupport.setOnClickListener { openSupportDialog() }
        binding.header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        binding.header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }
        binding.rvComplainHistoryRecycler.adapter = adapter

        viewModel.uiState.observe(this) {
            handleLoading(it.loading)
            showErrorDialog(it.error)
        }
        viewModel.historyUiState.observe(this) { state ->
            state.complains?.let {
                adapter.submitList(it)
                binding.tvNotFound.isVisible = it.isEmpty()
            }
        }
        // Called on every onCreate, so a recreated activity, for example after rotation, loads the
        // history again.
        viewModel.getComplainHistory()
    }
}
