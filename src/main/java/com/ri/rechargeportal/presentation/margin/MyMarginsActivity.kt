/*
 * Shows margins for one category at a time, chosen from a spinner, on a single screen. The spinner
 * reports the selected position to the view model. The view model answers through marginUiState
 * with the category list, the selected index and that category's margins, which
 * handleMarginUiState pushes into the spinner adapter, the spinner selection and the margins
 * recycler. uiState separately drives the loading indicator and error dialog.
 */
package com.ri.rechargeportal.presentation.margin

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityMyMarginsBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.margin.adapter.MarginsAdapter
import com.ri.rechargeportal.presentation.margin.adapter.SpinnerCategoryAdapter
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class MyMarginsActivity : BaseActivity() {

    private val viewModel: MyMarginsActivityViewModel by viewModel()

    private lateinit var binding: ActivityMyMarginsBinding

    private val marginAdapter by lazy { MarginsAdapter(preferenceHelper) }

    /**
     * Starts empty and is filled with category names once marginUiState carries a category list.
     */
    private val spinnerAdapter by lazy { SpinnerCategoryAdapter(this, arrayListOf()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMyMarginsBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)

        baseBinding.swipeToRefresh.isEnabled = false
        // Swipe is disabled, and the refresh callback only clears the refreshing indicator without
        // reloading anything.
        initSwipeToRefreshFeature { baseBinding.swipeToRefresh.isRefreshing = false }

        initHeader()
        initClickListeners()
        setupRecyclerView()
        setupSpinner()
        observeViewModel()
    }

    private fun initHeader() {
        binding.header.apply {
            tvHeaderTitle.text = getString(R.string.my_margins)
        }
    }

    private fun initClickListeners() = binding.apply {
        header.ivBack.setOnClickListener { handleAnimationBack(DashboardActivity()) }
        header.flSupport.setOnClickListener { openSupportDialog() }
        header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }
    }

    private fun setupRecyclerView() {
        binding.rvMarginRecycler.adapter = marginAdapter
    }

    private fun setupSpinner() {
        binding.spinner.adapter = spinnerAdapter

        binding.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Forwards only the position. It lines up with the view model's category list
                // because the spinner is filled from that list in the same order.
                viewModel.onCategorySelected(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) { }
        }
    }

    private fun observeViewModel() {

        //State Observer
        viewModel.uiState.observe(this) { handleUiState(it) }
        viewModel.marginUiState.observe(this) { handleMarginUiState(it) }
    }

    private fun handleUiState(uiState: MyMarginsActivityViewModel.UiState) {
        handleLoading(uiState.loading)

        showErrorDialog(uiState.error)
    }

    private fun handleMarginUiState(marginUiState: MyMarginsActivityViewModel.MarginUiState) {
        marginUiState.marginsCategoryList?.let { categories ->
            spinnerAdapter.updateData(categories.map { it.category })
        }
        // Runs on every emission, even when the category list is null, so the spinner always
        // follows the view model's selected index.
        binding.spinner.setSelection(marginUiState.selectedCategoryIndex)

        // A null selectedMargins leaves the previously shown margins in place.
        marginUiState.selectedMargins?.let { margins ->
            marginAdapter.submitList(margins)
        }
    }
}
