/*
 * Shows a packages menu inside the base fragment's detailContainer and sends taps on its rows to
 * other screens. Taps go to the view model, which emits a UiState whose loading flag and route the
 * fragment applies. After opening the screen for a route, it calls onRouted on the view model.
 * Which rows show is read from stored preferences each time the view is created.
 */
package com.ri.rechargeportal.presentation.packages

import android.os.Bundle
import android.view.View
import com.ri.rechargeportal.databinding.FragmentPackagesBinding
import com.ri.rechargeportal.presentation.base.BaseFragment
import com.ri.rechargeportal.presentation.margin.MyMarginMainActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class PackagesFragment : BaseFragment() {

    // region Properties
    private val viewModel: PackagesFragmentViewModel by viewModel()

    /**
     * Nullable so it can be released in onDestroyView, because the fragment instance can outlive
     * its view.
     */
    private var binding: FragmentPackagesBinding? = null
    // endregion Properties

    // region Fragment Lifecycle
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Inflated without a parent and then added to the base layout's detailContainer; if the
        // base binding is null, the menu is never attached.
        binding = FragmentPackagesBinding.inflate(layoutInflater)

        getBaseBinding()?.detailContainer?.addView(binding?.root)

        val uiState = viewModel.uiState

        // Tied to viewLifecycleOwner so that updates stop once the view is destroyed and binding
        // is null.
        uiState.observe(viewLifecycleOwner) { state ->
            handleUiState(state)
        }

        initFragmentClickListener()

        init()
    }
    // endregion Fragment Lifecycle

    // region Private Methods
    private fun handleUiState(uiState: PackagesFragmentViewModel.UiState) {
        handleLoading(uiState.loading)
        handleRoutes(uiState.route)
    }
    private fun initFragmentClickListener(){
        binding?.tvMyMargin?.setOnClickListener {
            viewModel.onMyMarginClick()
        }
        binding?.tvMyPackages?.setOnClickListener {
            viewModel.onMyPackagesClick()
        }
        binding?.tvChangeUserPackages?.setOnClickListener {
            viewModel.onChangeUserPackageClick()
        }
    }

    /**
     * The margin rows follow a boolean preference. The packages rows show only when the stored
     * value is exactly "Yes", so "yes" or any other value hides them.
     */
    private fun init() {
        setViewsVisibility(
            isVisible = preferenceHelper.storedShowMyMarginRefSMyM,
            binding?.myMarginTopLine,
            binding?.ivMyMargin,
            binding?.tvMyMargin,
            binding?.myMarginBottomLine
        )

        setViewsVisibility(
            isVisible = preferenceHelper.storedShowPackageValue == "Yes",
            binding?.ivMyPackages,
            binding?.tvMyPackages,
            binding?.myPackagesBottomLine,
            binding?.ivChangeUserPackages,
            binding?.tvChangeUserPackages,
            binding?.changePackagesBottomLine
        )
    }

    /**
     * Null views are skipped; GONE also frees the space the row would take in the layout.
     */
    private fun setViewsVisibility(isVisible: Boolean, vararg views: View?) {
        views.forEach {
            it?.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    private fun handleRoutes(route: PackagesFragmentViewModel.Route?) {
        // A state without a route only updates loading.
        if (route == null) return

        when (route) {
            is PackagesFragmentViewModel.Route.MyMargin -> {
                callMyMarginScreen()
            }

            is PackagesFragmentViewModel.Route.ChangeUserPackage -> {
                callChangeUserPackageScreen()
            }

            is PackagesFragmentViewModel.Route.MyPackages -> {
                callMyPackagesScreen()
            }
        }
        // Reported after the navigation call, so the view model learns the route has been handled.
        viewModel.onRouted()
    }

    private fun callMyMarginScreen() {
        handleRedirection(MyMarginMainActivity::class.java)
    }

    private fun callMyPackagesScreen() {
        handleRedirection(MyPackagesActivity::class.java)
    }

    private fun callChangeUserPackageScreen() {
        handleRedirection(ChangeUserPackagesActivity::class.java)
    }
    // endregion Private Methods

    override fun onDestroyView() {
        // Cleared before super, so the binding holds no reference to the destroyed view.
        binding = null
        super.onDestroyView()
    }
}
