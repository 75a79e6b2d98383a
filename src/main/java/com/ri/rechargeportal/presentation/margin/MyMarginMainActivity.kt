/*
 * Shows margin categories in a switchable list or two-column grid and, once a category is tapped,
 * swaps to a list of that category's margins on the same screen. The view model holds the data:
 * its marginUiStateUiState feeds both the category adapter and the margins adapter, while uiState
 * drives the loading indicator and error dialogs. Tapping a category informs the view model and
 * calls handleViews to hide the category section, and handleBackStack reverses that. Both the
 * header back arrow and system back check the items recycler's visibility to choose between
 * returning to categories and leaving the screen. Switching layout builds a new category adapter
 * rather than changing the old one.
 */
package com.ri.rechargeportal.presentation.margin

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityMyMarginMainBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.margin.adapter.MarginsAdapter
import com.ri.rechargeportal.presentation.margin.adapter.MarginsMainCategoryAdapter
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class MyMarginMainActivity : BaseActivity() {

    private val viewModel: MyMarginMainActivityViewModel by viewModel()

    private lateinit var binding: ActivityMyMarginMainBinding

    /**
     * Starts false, so the screen opens with a linear category list; only the list and grid
     * toggles change it, and recreateAdapters must run afterwards for the change to take effect.
     */
    private var isGridLayout = false

    /**
     * Built on first access with the isGridLayout value at that moment, which is false because
     * setupRecyclerView reads it first; later toggles replace the recycler's adapter instead of
     * changing this one.
     */
    private val adapter by lazy {
        MarginsMainCategoryAdapter(isGridLayout)
        { category ->
            viewModel.onCategoryClicked(category)
            handleViews()
        }
    }

    private val marginAdapter by lazy {
        MarginsAdapter(preferenceHelper)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMyMarginMainBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)

        // Pull-to-refresh is turned off for this screen.
        baseBinding.swipeToRefresh.isEnabled = false

        //State Observer
        viewModel.uiState.observe(this) { handleUiState(it) }

        setupRecyclerView()
        observeMarginsCategory()

        initHeader()
        initClickListeners()

        // When the items list is showing, back returns to the category view. Otherwise the
        // callback disables itself before re-dispatching, because calling onBackPressed while it
        // is still enabled would send the event back into this same callback.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (binding.rvMarginMainCategoryItemsRecycler.visibility == View.VISIBLE) {
                    handleBackStack()
                } else {
                    this.isEnabled = false
                    onBackPressedDispatcher.onBackPressed()
                }
            }
        })
    }

    private fun handleUiState(uiState: MyMarginMainActivityViewModel.UiState) {
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
    }

    private fun observeMarginsCategory() {
        // Uses whatever category adapter the recycler currently holds, so after a layout toggle
        // the updates reach the recreated adapter rather than the original lazy one, which is only
        // the fallback. Margins are submitted only when selectedMargins is non-null, so a null
        // keeps the previous list on screen.
        viewModel.marginUiStateUiState.observe(this) { uiState ->
            (binding.rvMarginMainCategoryRecycler.adapter as? MarginsMainCategoryAdapter ?: adapter)
                .submitList(uiState.marginsCategoryList)
            uiState.selectedMargins?.let { marginAdapter.submitList(it) }
        }
    }

    private fun initHeader() {
        binding.header.apply {
            tvHeaderTitle.text = getString(R.string.my_margins)
        }
    }

    private fun setupRecyclerView() {
        binding.rvMarginMainCategoryRecycler.adapter = adapter
        // With isGridLayout still false, this installs a LinearLayoutManager.
        setRecyclerLayoutManager(isLinear = !isGridLayout)

        binding.rvMarginMainCategoryItemsRecycler.layoutManager = LinearLayoutManager(this)
        binding.rvMarginMainCategoryItemsRecycler.adapter = marginAdapter
    }

    private fun initClickListeners() = binding.apply {
        // The grid icon starts with the tint that the click handlers give the unselected toggle,
        // matching the linear default; each handler gives tintColorOne to the clicked toggle and
        // tintColorTwo to the other.
        ivGrid.imageTintList = ContextCompat.getColorStateList(this@MyMarginMainActivity, R.color.tintColorTwo)

        header.ivBack.setOnClickListener {
            // Follows the same rule as system back, except that leaving the screen goes through
            // handleAnimationBack to the dashboard.
            if (binding.rvMarginMainCategoryItemsRecycler.visibility == View.VISIBLE) {
                handleBackStack()
            } else {
                handleAnimationBack(DashboardActivity())
            }
        }

        header.flSupport.setOnClickListener { openSupportDialog() }
        header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }

        ivList.setOnClickListener {
            handleLinearListClick()
        }

        ivGrid.setOnClickListener {
            handleGridListClick()
        }
    }

    private fun setRecyclerLayoutManager(isLinear: Boolean) {
        binding.rvMarginMainCategoryRecycler.layoutManager = if (isLinear) {
            LinearLayoutManager(this)
        } else {
            // Two columns in grid mode.
            GridLayoutManager(this, 2)
        }
    }

    /**
     * Switches to the detail view: the category list, the layout toggle row and line3 are hidden,
     * and the margin and surcharge headings and the items list are shown. handleBackStack sets
     * exactly the opposite visibilities, and the back handlers test the items recycler's
     * visibility to know which view is active.
     */
    private fun handleViews() = binding.apply {
        listOf(rvMarginMainCategoryRecycler, llDisplayType, line3)
            .forEach { it.visibility = View.GONE }

        listOf(line1, tvMargin, tvSurcharge, line2, rvMarginMainCategoryItemsRecycler)
            .forEach { it.visibility = View.VISIBLE }
    }

    private fun handleBackStack() = binding.apply {

        listOf(rvMarginMainCategoryRecycler, llDisplayType, line3)
            .forEach { it.visibility = View.VISIBLE }

        listOf(line1, tvMargin, tvSurcharge, line2, rvMarginMainCategoryItemsRecycler)
            .forEach { it.visibility = View.GONE }
    }

    private fun handleLinearListClick() = binding.apply {
        ivList.imageTintList = ContextCompat.getColorStateList(
            this@MyMarginMainActivity,
            R.color.tintColorOne
        )
        ivGrid.imageTintList = ContextCompat.getColorStateList(
            this@MyMarginMainActivity,
            R.color.tintColorTwo
        )

        isGridLayout = false
        recreateAdapters()
    }

    private fun handleGridListClick() = binding.apply {
        ivGrid.imageTintList = ContextCompat.getColorStateList(
            this@MyMarginMainActivity,
            R.color.tintColorOne
        )
        ivList.imageTintList = ContextCompat.getColorStateList(
            this@MyMarginMainActivity,
            R.color.tintColorTwo
        )

        isGridLayout = true
        recreateAdapters()
    }

    private fun recreateAdapters() {
        val recyclerView = binding.rvMarginMainCategoryRecycler

        // A fresh adapter with the same click behaviour as the lazy one, needed because the grid
        // flag is passed only at construction.
        val newAdapter = MarginsMainCategoryAdapter(isGridLayout) { category ->
            viewModel.onCategoryClicked(category)
            handleViews()
        }
        // Reads the last emitted state directly so the new adapter shows the current categories at
        // once; if nothing has been emitted yet this is null and the adapter starts empty.
        val currentList = viewModel.marginUiStateUiState.value?.marginsCategoryList
        newAdapter.submitList(currentList)

        recyclerView.adapter = newAdapter
        // Passes !isGridLayout as isLinear, so for example isGridLayout true yields a two-column
        // GridLayoutManager.
        setRecyclerLayoutManager(!isGridLayout)
    }
}
