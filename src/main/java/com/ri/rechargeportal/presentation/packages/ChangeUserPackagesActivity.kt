/*
 * Lets the user pick a user and a package through two picker dialogs, then sends the choice to the
 * view model through the Change button. The picked user ID, user type and package ID live in this
 * activity's fields, set by the dialog callbacks and read on each Change click. The view model's
 * uiState drives everything else: loading, error dialog, routing, field errors and a success
 * dialog whose OK button goes on to handleFinishAnimationWithBack.
 */
package com.ri.rechargeportal.presentation.packages

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.button.MaterialButton
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityChangeUserPackagesBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.packages.dialog.PackagesDialogForChangePackage
import com.ri.rechargeportal.presentation.packages.dialog.UsersDialogForChangePackage
import org.koin.androidx.viewmodel.ext.android.viewModel

class ChangeUserPackagesActivity : BaseActivity() {
    private lateinit var binding: ActivityChangeUserPackagesBinding
    private val viewModel: ChangeUserPackagesActivityViewModel by viewModel()
    /**
     * These stay null until the matching dialog returns a selection, so onChangeClick can receive
     * null IDs.
     */
    private var selectedUserID: String? = null
    /**
     * Kept so the package dialog can be filtered by it and so a change of user type can clear a
     * package chosen earlier.
     */
    private var selectedUserType: String? = null
    private var selectedPackageID: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChangeUserPackagesBinding.inflate(layoutInflater)
        // The screen's layout is placed inside the base activity's container instead of being set
        // as the content view.
        baseBinding.detailContainer.addView(binding.root)
        baseBinding.swipeToRefresh.isEnabled = false
        initHeader()
        initClickListeners()
        viewModel.uiState.observe(this) { state ->
            handleUiState(state)
        }
    }

    /**
     * Every emitted state runs all five handlers in this order, so each handler must tolerate null
     * or empty fields.
     */
    private fun handleUiState(uiState: ChangeUserPackagesActivityViewModel.UiState) {
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
        handleRoute(uiState.route)
        handleErrorMessages(uiState)
        handleSuccessDialog(uiState.message)
    }

    private fun handleRoute(route: ChangeUserPackagesActivityViewModel.Route?) {
        // A null route returns at once; a Change route calls allErrorTextChange and then onRouted
        // on the view model.
        when (route ?: return) {
            ChangeUserPackagesActivityViewModel.Route.Change -> {
                viewModel.allErrorTextChange()
                viewModel.onRouted()
            }
        }
    }

    /**
     * Opens a new success dialog each time an observed state carries a non-null message.
     */
    private fun handleSuccessDialog(message: String?) {
        message?.let {
            openSuccessDialog(message)
        }
    }

    private fun openSuccessDialog(message: String?) {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.success_dialog_layout, null)

        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(true)
            .create()

        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val successTextView = dialogView.findViewById<AppCompatTextView>(R.id.tvSuccessMessage)

        successTextView.text = message

        // OK closes the dialog before calling handleFinishAnimationWithBack.
        dialogView.findViewById<MaterialButton>(R.id.btnOk).setOnClickListener {
            dialog.dismiss()
            handleFinishAnimationWithBack(DashboardActivity())
        }

        dialog.show()
    }

    private fun initHeader() {
        binding.header.apply {
            tvHeaderTitle.text = getString(R.string.change_user_packages)
            ivWhatsappIcon.hide()
            ivNotificationIcon.hide()
            ivLogoutIcon.hide()
        }
    }

    private fun initClickListeners() {
        binding.header.ivBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        binding.btnChange.setOnClickListener {
            // The trimmed field texts go along with the stored IDs, so the view model gets both
            // the shown labels and the selections.
            val user = binding.etUser.text.toString().trim()
            val slabPackage = binding.etPackage.text.toString().trim()
            viewModel.onChangeClick(user, slabPackage, selectedUserID, selectedPackageID)
        }
        binding.etUser.setOnClickListener {
            openUsersDialog()
        }
        binding.etPackage.setOnClickListener {
            openPackagesDialog()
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

    private fun handleErrorMessages(uiState: ChangeUserPackagesActivityViewModel.UiState) {
        binding.apply {
            textInputLayoutUser.setTextInputError(uiState.userErrorMessage)
            textInputLayoutPackage.setTextInputError(uiState.packageTypeErrorMessage)
        }
    }

    private fun openUsersDialog() {
        UsersDialogForChangePackage {
            // For example, pick a user of type A and a package, then a user of type B: the package
            // ID becomes null and its field is emptied. Picking another type A user keeps the
            // package.
            if (it.userType != selectedUserType) {
                selectedPackageID = null
                binding.etPackage.setText("")
            }
            selectedUserID = it.id
            selectedUserType = it.userType
            binding.etUser.setText(it.firmName)
            // Clears any error shown earlier on the user field once a user is picked.
            binding.textInputLayoutUser.error = null
            binding.textInputLayoutUser.isErrorEnabled = false
        }.show(supportFragmentManager, "UsersDialog")
    }

    private fun openPackagesDialog() {
        // selectedUserType is still null here if no user has been picked yet.
        PackagesDialogForChangePackage(selectedUserType) {
            selectedPackageID = it.id
            binding.etPackage.setText(it.slabName)
            binding.textInputLayoutPackage.error = null
            binding.textInputLayoutPackage.isErrorEnabled = false
        }.show(supportFragmentManager, "PackageDialog")
    }
}
