/*
 * Shows the fund request history in a paged list. The view model loads the pages; this activity
 * only forwards two triggers to it, swipe-to-refresh and reaching the list's end, and renders each
 * uiState it emits.
 */
package com.ri.rechargeportal.presentation.fundRequest

import android.os.Bundle
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityFundRequestHistoryBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.fundRequest.adapter.FundRequestHistoryAdapter
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/** The user's fund requests, newest first; scrolling to the end loads the next page. */
class FundRequestHistoryActivity : BaseActivity() {
    private val viewModel: FundRequestHistoryActivityViewModel by viewModel()
    private lateinit var binding: ActivityFundRequestHistoryBinding
    private val adapter = FundRequestHistoryAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFundRequestHistoryBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)
        // Refresh restarts from the first page and drops the requests already loaded.
        initSwipeToRefreshFeature(action = { viewModel.refresh() })

        binding.header.tvHeaderTitle.text = getString(R.string.Fund_Request_History)
        binding.header.ivBack.setOnClickListener { handleAnimationBack(DashboardActivity()) }
        binding.header.flSupport.setOnClickListener { openSupportDialog() }
        binding.header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        binding.header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }

        binding.rvFundRequestHistory.adapter = adapter
        binding.rvFundRequestHistory.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // dy > 0 limits this to downward scrolls, and canScrollVertically(1) is false once
                // the bottom is reached; repeated calls are harmless because loadNextPage ignores
                // them while a page loads or after the last one.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) viewModel.loadNextPage()
            }
        })

        viewModel.uiState.observe(this) { state ->
            handleLoading(state.loading)
            showErrorDialog(state.error)
            adapter.showLoadingFooter(state.loadingMore)
            // requests stays null until a first page answers, so the not-found text isn't shown
            // before then; an empty first page shows it.
            state.requests?.let {
                adapter.submitList(it)
                binding.tvNotFound.isVisible = it.isEmpty()
            }
        }
    }
}
