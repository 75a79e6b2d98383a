package com.ri.rechargeportal.presentation.packages

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import com.google.android.material.button.MaterialButton
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityPackageMarginBinding
import com.ri.rechargeportal.domain.margin.model.Margin
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.packages.adapter.PackageMarginsAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel

class PackageMarginActivity : BaseActivity() {

    // view binding
    private lateinit var binding: ActivityPackageMarginBinding

    // view model
    private val viewModel: PackageMarginActivityViewModel by viewModel()

    private val packageMarginsAdapter: PackageMarginsAdapter by lazy {
        PackageMarginsAdapter {
        }
    }

    private var packageId: String? = null

    /** The list the adapter was last given; its rows hold the user's edits since. */
    private var shownMargins: List<Margin>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // inflate binding
        binding = ActivityPackageMarginBinding.inflate(layoutInflater)
        // The screen's layout goes inside the base activity's container, so the shared base views
        // stay around it.
        baseBinding.detailContainer.addView(binding.root)

        // Pull-to-refresh is turned off here; margins reload only when a service type is picked.
        baseBinding.swipeToRefresh.isEnabled = false

        // extract package id from intent
        packageId = intent.getStringExtra("packageId")

        // initialization
        initHeader()
        // Must run before the first fetch below, because it sets the "Mobile" service type that
        // the fetch reads from the field.
        initClickListeners()
        setupRecyclerView()

        // api call for getting the package margins of the selected service type
        viewModel.getPackageMargins(
            packageId,
            binding.etServiceType.text.toString().trim()
        )

        // observation
        viewModel.uiState.observe(this) { state ->
            handleUiState(state)
        }
    }

    private fun handleUiState(state: PackageMarginActivityViewModel.UiState) {
        handleLoading(state.loading)
        showErrorDialog(state.error)
        handleRoute(state.route)
        handleSuccessDialog(state.message)
        handlePackageMarginUiState(state)
    }

    /**
     * Manages the visual state of package margin rows.
     * Determines whether to show the RecyclerView or a "No Data Found" placeholder
     * based on the current UI state.
     *
     * @param state The [PackageMarginActivityViewModel.UiState] containing the list of package margins.
     */
    private fun handlePackageMarginUiState(state: PackageMarginActivityViewModel.UiState) {
        val rows = state.packageMargins
        // Determine if the current state represents an empty list
        val isEmpty = rows.isNullOrEmpty()

        // Show the RecyclerView only when data is available
        binding.rvPackageMarginRecycler.isVisible = !isEmpty

        // Show the "No Data" placeholder only when the list is empty
        binding.tvNotFound.isVisible = isEmpty

        // The rows are replaced only when a new list arrives, so edits survive the other states.
        // An empty list clears them, so Update cannot send them for another service type.
        if (rows !== shownMargins) {
            shownMargins = rows
            // Update the adapter with the new data set
            packageMarginsAdapter.submitPackageMargins(state.packageMargins)
        }
    }

    /**
     * Initializes the RecyclerView with the adapter.
     */
    private fun setupRecyclerView() {
        binding.rvPackageMarginRecycler.adapter = packageMarginsAdapter
    }

    /**
     * Handles navigation routes.
     */
    private fun handleRoute(route: PackageMarginActivityViewModel.Route?) {
        if (route == null) return

        when (route) {
            PackageMarginActivityViewModel.Route.Update -> {
                // Tells the view model the route has been handled.
                viewModel.onRouted()
            }
        }
    }

    /**
     * Checks if a success message is present and shows the success dialog.
     * @param message The success message from the UI state.
     */
    private fun handleSuccessDialog(message: String?) {
        // Every state carrying a message opens a new success dialog.
        if (message == null) return
        openSuccessDialog(message)
    }

    /**
     * Inflates and shows a success dialog with custom layout.
     * @param message The message to display in the dialog.
     */
    private fun openSuccessDialog(message: String) {
        val inflater: LayoutInflater = LayoutInflater.from(this)
        val dialogView: View = inflater.inflate(R.layout.success_dialog_layout, null)

        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(true)
            .create()

        // Set dialog background transparency
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)


        // Set the success message
        dialogView.findViewById<AppCompatTextView>(R.id.tvSuccessMessage).text = message

        // OK closes the dialog and then leaves this screen.
        dialogView.findViewById<MaterialButton>(R.id.btnOk).setOnClickListener {
            dialog.dismiss()
            // Navigate back to the previous activity
            onBackPressedDispatcher.onBackPressed()
        }
        dialog.show()
    }

    /**
     * Configures the header's icons and title for this specific screen.
     */
    private fun initHeader() {
        binding.header.apply {
            // Set the screen-specific title
            tvHeaderTitle.text = getString(R.string.my_packages)

            // Hide icons not needed on this screen
            ivWhatsappIcon.hide()
            ivNotificationIcon.hide()
            ivLogoutIcon.hide()
        }
    }

    /**
     * Sets up click listeners for various UI components.
     */
    private fun initClickListeners() {

        // For initial UI text set the service type.
        binding.etServiceType.setText(
            "Mobile"
        )

        // Handle back navigation
        binding.header.ivBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        // Handle update action
        binding.btnUpdate.setOnClickListener {
            // Reads the edited margins straight from the adapter, so edits held only in the rows
            // are included.
            val data = packageMarginsAdapter.getAllUpdatedMargins()
            viewModel.updatePackageMargins(
                packageId,
                data,
                binding.etServiceType.text.toString()
            )
        }

        binding.etServiceType.setOnClickListener {
            // Takes focus off the margin rows before the picker opens and the list may be
            // reloaded.
            binding.rvPackageMarginRecycler.clearFocus()
            openServiceTypeList()
        }

        // Handle WhatsApp click
        binding.header.ivWhatsappIcon.setOnClickListener {
            onClickWhatsApp()
        }

        // Handle Notification click
        binding.header.ivNotificationIcon.setOnClickListener {
            handleRedirection(NotificationActivity())
        }

        // Handle Support click
        binding.header.flSupport.setOnClickListener {
            openSupportDialog()
        }

    }

    /**
     * opens the service type list dropdown.
     */
    private fun openServiceTypeList() {
        // "Mobile" comes first, matching the initial text set in initClickListeners.
        val serviceList = listOf("Mobile", "DTH", "Postpaid")

        val listPopupWindow = ListPopupWindow(this)
        val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, serviceList)

        listPopupWindow.apply {
            anchorView = binding.etServiceType
            setAdapter(adapter)
            // Makes the popup as wide as the field it drops down from.
            width = binding.etServiceType.width
            // Modal, so a touch outside closes the popup instead of reaching the views underneath.
            isModal = true

            setOnItemClickListener { _, _, position, _ ->
                val selectedService = serviceList[position]
                binding.etServiceType.setText(selectedService)
                // Takes focus off the rows again before the new service type's margins replace
                // them.
                binding.rvPackageMarginRecycler.clearFocus()
                viewModel.getPackageMargins(packageId, selectedService)
                dismiss()
            }
            show()
        }
    }
}
