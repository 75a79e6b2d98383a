/*
 * Shows the notification list inside the content container that BaseActivity provides. onCreate
 * inflates the layout into that container, turns off pull-to-refresh, sets up the header,
 * listeners and list, then observes the view model's UI state. It also marks stored notifications
 * as read and shows them straight from preference storage. Each later UI state drives the loading
 * and error display, toggles the empty-state views and can replace the list. Clear-all goes only
 * through the view model.
 */
package com.ri.rechargeportal.presentation.notification

import android.os.Bundle
import android.view.View
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityNotificationBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.notification.adapter.NotificationAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel

class NotificationActivity : BaseActivity() {

    private lateinit var binding: ActivityNotificationBinding
    private val viewModel: NotificationActivityViewModel by viewModel()
    private val adapter: NotificationAdapter by lazy {
        NotificationAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNotificationBinding.inflate(layoutInflater)

        // Move inflated view to BaseActivity container
        getBaseBinding().detailContainer.addView(binding.root)

        // Disable swipe refresh
        getBaseBinding().swipeToRefresh.isEnabled = false

        // Initialize UI
        initHeader()
        initClickListeners()
        setupRecyclerView()

        // Observe ViewModel
        viewModel.uiState.observe(this) { uiState ->
            handleUiState(uiState)
        }
        // The stored list is submitted directly, without the view model, so the adapter has
        // content as soon as the screen is created.
        getPreferenceHelper().markAllNotificationsAsRead()
        adapter.submitList(getPreferenceHelper().getStoredNotifications())
    }

    private fun handleUiState(uiState: NotificationActivityViewModel.UiState) {
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)

        handleNotificationUiState(uiState)
    }

    /**
     * A null or empty list hides the recycler and clear-all and shows the not-found text. In that
     * case the adapter is not resubmitted, so it keeps its last list while hidden. For example,
     * after clear-all empties the state, old rows stay in the adapter but are not visible.
     */
    private fun handleNotificationUiState(uiState: NotificationActivityViewModel.UiState) {
        val isEmpty = uiState.notification.isNullOrEmpty()
        binding.rvNotificationRecycler.visibility = if (isEmpty) View.GONE else View.VISIBLE
        binding.tvClearAll.visibility = if (isEmpty) View.GONE else View.VISIBLE
        binding.tvNotFound.visibility = if (isEmpty) View.VISIBLE else View.GONE

        if (!isEmpty) {
            adapter.submitList(uiState.notification)
        }
    }

    private fun setupRecyclerView() {
        binding.rvNotificationRecycler.adapter = adapter
    }

    private fun initHeader() {
        binding.header.apply {
            // The WhatsApp, notification and logout icons are hidden on this screen, although
            // initClickListeners still attaches listeners to the first two.
            tvHeaderTitle.text = getString(R.string.Notifications)
            ivWhatsappIcon.hide()
            ivNotificationIcon.hide()
            ivLogoutIcon.hide()
        }
    }

    private fun initClickListeners() {
        binding.header.ivBack.setOnClickListener { handleFinishAnimationWithBack(DashboardActivity()) }
        binding.header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        binding.header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }
        binding.header.flSupport.setOnClickListener { openSupportDialog() }
        // Nothing is removed locally here. The visible change comes only from the next UI state
        // the view model emits.
        binding.tvClearAll.setOnClickListener { viewModel.clearAllNotifications() }
    }
}
