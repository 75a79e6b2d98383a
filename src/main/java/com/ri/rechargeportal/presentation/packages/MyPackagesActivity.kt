/*
 * Lists the signed-in user's packages and lets them add or edit one through a dialog, or open a
 * package's margin screen. The view model's uiState drives loading, error, route, success-message
 * and list rendering, while addPackageUiState only copies three field error values into this
 * activity's fields. The add button asks the view model to act, and the screen opens the add
 * dialog only when a Route.AddPackage comes back. Submit buttons in both dialogs call the view
 * model first and then apply whatever error values the fields hold at that moment to the dialog's
 * inputs.
 */
package com.ri.rechargeportal.presentation.packages

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityOptionsCompat
import com.google.android.material.button.MaterialButton
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityMyPackagesBinding
import com.ri.rechargeportal.databinding.AddPackageDialogLayoutBinding
import com.ri.rechargeportal.domain.packages.model.MyPackagesDataItem
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.packages.adapter.MyPackagesAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel

class MyPackagesActivity : BaseActivity() {
    private lateinit var binding: ActivityMyPackagesBinding
    private val viewModel: MyPackagesActivityViewModel by viewModel()

    /**
     * Built lazily on first access, which is setupRecyclerView in onCreate; edit taps open the
     * prefilled edit dialog, and selection taps open the margin screen for that item's id.
     */
    private val myPackagesAdapter by lazy {
        MyPackagesAdapter(
            onEditClick = ::openEditPackageDialog,
            onSelectionClick = { data -> onMarginClick(data.id) }
        )
    }

    /**
     * Written only by handleAddPackageUiState and read only by handleAllFieldErrors, which hands
     * each one to setTextInputError for its matching input layout.
     */
    var packageNameErrorMessage: Int? = null
    var userTypeErrorMessage: Int? = null
    var descriptionErrorMessage: Int? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMyPackagesBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)
        // Pull-to-refresh from the base layout is turned off here, so this screen reloads its list
        // only through the view model, such as after the success dialog's OK.
        baseBinding.swipeToRefresh.isEnabled = false

        initHeader()
        initClickListeners()
        setupRecyclerView()

        // Observers are registered after the header, listeners and adapter are set up, so the
        // first emission can render into ready views.
        viewModel.uiState.observe(this) { handleUiState(it) }
        viewModel.addPackageUiState.observe(this) { handleAddPackageUiState(it) }
    }


    /**
     * Each emission runs all five handlers in this order, so the list is refreshed even when the
     * same state also carries an error, route or message.
     */
    private fun handleUiState(uiState: MyPackagesActivityViewModel.UiState) {
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
        handleRoute(uiState.route)
        handleSuccessDialog(uiState.message)
        handleMyPackagesUiState(uiState)
    }


    private fun handleMyPackagesUiState(uiState: MyPackagesActivityViewModel.UiState) {
        // A null list and an empty list both show tvNotFound and hide the recycler; the adapter is
        // only given non-empty lists, so it keeps its last items while hidden.
        val showEmptyState = uiState.packages.isNullOrEmpty()

        binding.rvMyPackagesRecycler.visibility =
            if (showEmptyState) View.GONE else View.VISIBLE

        binding.tvNotFound.visibility =
            if (showEmptyState) View.VISIBLE else View.GONE

        if (!showEmptyState) {
            myPackagesAdapter.submitList(uiState.packages)
        }
    }

    private fun setupRecyclerView() {
        binding.rvMyPackagesRecycler.adapter = myPackagesAdapter
    }

    private fun handleAddPackageUiState(uiState: MyPackagesActivityViewModel.AddPackageUiState) {
        packageNameErrorMessage = uiState.packageNameErrorMessage
        userTypeErrorMessage = uiState.userTypeErrorMessage
        descriptionErrorMessage = uiState.descriptionErrorMessage
    }


    /**
     * A null message shows nothing; any non-null message opens a new success dialog on that
     * emission.
     */
    private fun handleSuccessDialog(message: String?) {
        message?.let {
            openSuccessDialog(it)
        }
    }

    private fun openSuccessDialog(message: String) {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.success_dialog_layout, null)

        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(true)
            .create()

        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        dialogView.findViewById<AppCompatTextView>(R.id.tvSuccessMessage).text = message

        dialogView.findViewById<MaterialButton>(R.id.btnOk).setOnClickListener {
            dialog.dismiss()
            // Dismissing the success dialog also triggers a fresh package fetch, which is how a
            // completed add or edit appears in the list.
            viewModel.getMyPackage()
        }

        dialog.show()
    }

    private fun handleRoute(route: MyPackagesActivityViewModel.Route?) {
        route?.run {
            when (this) {
                MyPackagesActivityViewModel.Route.AddPackage -> openAddPackageDialog()
                // Route.Submit does not open anything; it asks the view model to refresh its error
                // texts.
                MyPackagesActivityViewModel.Route.Submit -> viewModel.allErrorTextChange()
            }
            // Called after either route is handled, so the view model is told the route was acted
            // on.
            viewModel.onRouted()
        }
    }

    private fun initHeader() {
        with(binding.header) {
            tvHeaderTitle.text = getString(R.string.my_packages)
            ivWhatsappIcon.hide()
            ivNotificationIcon.hide()
            ivLogoutIcon.hide()
        }
    }

    private fun initClickListeners() {
        binding.header.ivBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        binding.btnAddPackage.setOnClickListener {
            viewModel.onAddPackageClick()
        }

        binding.header.ivWhatsappIcon.setOnClickListener {
            onClickWhatsApp()
        }

        binding.header.ivNotificationIcon.setOnClickListener {
            handleRedirection(NotificationActivity())
        }

        binding.header.flSupport.setOnClickListener {
            openSupportDialog()
        }
    }

    /**
     * Pushes the three stored error values into the dialog's matching input layouts, including
     * null values.
     */
    private fun handleAllFieldErrors(dialogBinding: AddPackageDialogLayoutBinding) {
        dialogBinding.run {
            setTextInputError(textInputLayoutPackageName, packageNameErrorMessage)
            setTextInputError(textInputLayoutUser, userTypeErrorMessage)
            setTextInputError(textInputLayoutDescription, descriptionErrorMessage)
        }
    }

    private fun onMarginClick(packageId: String) {
        val intent = Intent(this, PackageMarginActivity::class.java).apply {
            // The margin screen receives the package id under the "packageId" extra key.
            putExtra("packageId", packageId)
        }
        val options = ActivityOptionsCompat.makeCustomAnimation(
            this,
            R.anim.slide_in,
            R.anim.slide_out
        )
        // Starts the margin screen with the slide-in and slide-out animations given by the options
        // bundle.
        startActivity(intent, options.toBundle())    }

    private fun openAddPackageDialog() {
        val dialogBinding = AddPackageDialogLayoutBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(this)
            .setView(dialogBinding.root)
            .setCancelable(true)
            .create()

        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()

        // Typing clears the name and description errors; the user field has no text listener
        // because its error is cleared when a type is picked from the popup.
        dialogBinding.etPackageName.clearErrorOnTextChange(dialogBinding.textInputLayoutPackageName)
        dialogBinding.etDescription.clearErrorOnTextChange(dialogBinding.textInputLayoutDescription)

        // The user field is filled by tapping it and choosing from a popup list rather than by
        // typing.
        dialogBinding.etUser.setOnClickListener {
            openUserTypeList(dialogBinding)
        }

        dialogBinding.btnCancel.setOnClickListener { dialog.dismiss() }

        dialogBinding.btnSubmit.setOnClickListener {
            val packageName = dialogBinding.etPackageName.text.toString().trim()
            val user = dialogBinding.etUser.text.toString().trim()
            val description = dialogBinding.etDescription.text.toString().trim()
            // Shown as "Distributor", submitted as "Reseller"
            val updatedUser = if (user == "Distributor") {
                "Reseller"
            } else {
                user
            }
            // The mapped value goes to the view model, so picking "Distributor" submits
            // "Reseller".
            viewModel.onSubmitClick(packageName, updatedUser, description)
            handleAllFieldErrors(dialogBinding)
            // The dialog closes only when all three trimmed inputs are non-empty; for example,
            // name "Gold", user "" and description "basic" keeps it open showing the user error.
            if (packageName.isNotEmpty() && user.isNotEmpty() && description.isNotEmpty()) {
                dialog.dismiss()
            }
        }
    }

    /**
     * Reuses the add-package layout, prefilled from the item, with the title and submit text
     * switched to update wording.
     */
    private fun openEditPackageDialog(data: MyPackagesDataItem) {
        val dialogBinding = AddPackageDialogLayoutBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(this)
            .setView(dialogBinding.root)
            .setCancelable(true)
            .create()

        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
        dialogBinding.etPackageName.setText(data.slabName)
        // The reverse of the submit mapping: a stored "Reseller" is shown as "Distributor", and
        // other values are shown unchanged.
        val usertype = if (data.slabUsertype == "Reseller") {
            "Distributor"
        } else {
            data.slabUsertype
        }
        dialogBinding.etUser.setText(usertype)
        dialogBinding.etDescription.setText(data.remark)
        dialogBinding.btnSubmit.text = getString(R.string.update)
        dialogBinding.tvAddPackageText.text = getString(R.string.Update_Package)
        // Removes the field's end icon; this dialog attaches no popup to etUser, so the user type
        // is not picked from the list here.
        dialogBinding.etUser.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        dialogBinding.btnCancel.setOnClickListener { dialog.dismiss() }

        dialogBinding.btnSubmit.setOnClickListener {
            val packageName = dialogBinding.etPackageName.text.toString().trim()
            val user = dialogBinding.etUser.text.toString().trim()
            val description = dialogBinding.etDescription.text.toString().trim()
            val updatedUser = if (user == "Distributor") {
                "Reseller"
            } else {
                user
            }
            // Sends the same mapped fields as the add flow plus the item's id, so the view model
            // knows which package to change.
            viewModel.editPackage(packageName, updatedUser, description, data.id)
            handleAllFieldErrors(dialogBinding)
            if (packageName.isNotEmpty() && user.isNotEmpty() && description.isNotEmpty()) {
                dialog.dismiss()
            }
        }
    }

    private fun openUserTypeList(dialogBinding: AddPackageDialogLayoutBinding) {
        // A stored user type of "MasterDistributor" may assign both types; any other stored type,
        // including none, only gets "Retailer".
        val items = if (preferenceHelper.getStoredUserType() == "MasterDistributor") {
            listOf("Distributor", "Retailer")
        } else {
            listOf("Retailer")
        }

        val listPopupWindow = ListPopupWindow(this)
        val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, items)

        listPopupWindow.apply {
            anchorView = dialogBinding.etUser
            setAdapter(adapter)
            // Uses the field's current measured width, which is set because the dialog was already
            // shown when the field was tapped.
            width = dialogBinding.etUser.width
            isModal = true
            // Picking an item fills the field and clears any user-type error that a previous
            // submit left on it.
            setOnItemClickListener { _, _, position, _ ->
                dialogBinding.etUser.setText(items[position])
                dialogBinding.textInputLayoutUser.run {
                    error = null
                    isErrorEnabled = false
                }
                dismiss()
            }
        }
        listPopupWindow.show()
    }
}
