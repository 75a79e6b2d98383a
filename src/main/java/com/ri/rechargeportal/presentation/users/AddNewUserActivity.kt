/*
 * Runs the form screen for adding a user, inflated into the base activity's detail container. On
 * submit it reads and trims every field, builds an AddUser and hands it to the view model along
 * with the typed state name and package text. State and package are picked through dialogs that
 * store their IDs in two fields, and those IDs are what goes into AddUser. Two LiveData streams
 * drive the screen: uiState handles loading, error dialogs and toast messages, and addUserUiState
 * handles per-field errors, the state list and a Submit route that ends with a redirect to
 * MyUsersActivity.
 */
package com.ri.rechargeportal.presentation.users

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityAddNewUserBinding
import com.ri.rechargeportal.domain.users.model.AddUser
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.extensions.visible
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.users.dialog.packages.UserPackagesDialog
import com.ri.rechargeportal.presentation.users.dialog.state.UserStateDialog
import org.koin.androidx.viewmodel.ext.android.viewModel

class AddNewUserActivity : BaseActivity() {
    private lateinit var binding: ActivityAddNewUserBinding
    private val viewModel:
            AddNewUserActivityViewModel by viewModel()
    /**
     * Sent as role_id; it stays an empty string until a package is picked in the package dialog.
     */
    private var selectedPackageID: String = ""
    /**
     * Sent as state_id; it stays null until a state is picked, so typed text in etState alone
     * never sets it.
     */
    private var selectedStateID: String? = null

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(
            savedInstanceState
        )
        binding =
            ActivityAddNewUserBinding.inflate(
                layoutInflater
            )
        // The form's root goes inside the base layout's detail container rather than being set as
        // the content view directly.
        getBaseBinding()
            .detailContainer
            .addView(
                binding.root
            )
        // Pull-to-refresh from the base layout is switched off for this screen.
        getBaseBinding()
            .swipeToRefresh
            .isEnabled = false

        // These setup calls all read binding, so they must run after it is inflated above.
        initHeader()
        initClickListeners()
        handlePackageFieldState()
        handleTextChangeUI()
        // observe(this) ties both subscriptions to this activity's lifecycle, so updates arrive
        // only while it is active.
        viewModel.uiState
            .observe(this)
            {
                uiState ->
                handleUiState(uiState)
            }
        viewModel.addUserUiState
            .observe(this)
            {
                uiState ->
                handleAddUserUiState(uiState)
            }
    }

    /**
     * Every emission runs all three handlers; a null message shows no toast.
     */
    fun handleUiState(uiState: AddNewUserActivityViewModel.UiState) {
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
        handleResponseMessage(uiState.message)
    }

    fun handleAddUserUiState(uiState: AddNewUserActivityViewModel.AddUserUiState) {
        handleRoute(uiState.route)
        handleAllFieldErrors(uiState)
    }

    /**
     * A null route returns early without calling onRouted; a Submit route runs onSubmitClick and
     * only then reports back through onRouted.
     */
    private fun handleRoute(route: AddNewUserActivityViewModel.AddUserRoute?) {
        when (route ?: return) {
            AddNewUserActivityViewModel.AddUserRoute.Submit -> {
                onSubmitClick()
            }
        }
        viewModel.onRouted()
    }

    private fun initHeader() {
        binding.header.tvHeaderTitle.text = getString(R.string.add_user)
    }

    // The package field is shown only when the stored preference says so
    private fun handlePackageFieldState() {
        // Only the exact stored string "Yes" shows the field; any other value, including null,
        // hides it.
        val isPackageRequiredForUserType =
            getPreferenceHelper().getStoredShowPackageValue() == "Yes"
        if(!isPackageRequiredForUserType) {
            binding.textInputLayoutPackage.hide()
        }else{
            binding.textInputLayoutPackage.visible()
        }
    }

    private fun initClickListeners() {
        binding.btnSubmit.setOnClickListener {
            val userType = binding.etUser.text.toString().trim()
            val selectedPackage = binding.etPackage.text.toString().trim()
            val personalName = binding.etPersonalName.text.toString().trim()
            val mobileNumber = binding.etPhone.text.toString().trim()
            val emailAddress = binding.etEmail.text.toString().trim()
            val shopName = binding.etShopName.text.toString().trim()
            val city = binding.etCity.text.toString().trim()
            val stateName = binding.etState.text.toString().trim()
            val pinCode = binding.etPinCode.text.toString().trim()

            // bank_id is always "0". role_id and state_id come from the dialog selections, not
            // from the visible text, which is passed separately to onSubmitClick.
            val addUser = AddUser(
                userType = userType,
                bank_id = "0",
                role_id = selectedPackageID,
                name = personalName,
                email = emailAddress,
                mobile = mobileNumber,
                shop = shopName,
                city = city,
                state_id = selectedStateID,
                pin = pinCode
            )
            viewModel.onSubmitClick(addUser, stateName, selectedPackage)
        }
        binding.header.ivBack.setOnClickListener {
            // Back goes to MyUsersActivity through the base activity's animated transition.
            handleAnimationBack(MyUsersActivity())
        }
        binding.header.flSupport.setOnClickListener {
            openSupportDialog()
        }
        binding.header.ivWhatsappIcon.setOnClickListener {
            onClickWhatsApp()
        }
        binding.header.ivNotificationIcon.setOnClickListener{
            handleRedirection(NotificationActivity())
        }
        binding.etState.setOnClickListener{
            openStateDialog()
        }
        binding.etUser.setOnClickListener{
            openUserTypeList()
        }
        binding.etPackage.setOnClickListener{
            openPackageDialog()
        }

    }
    /**
     * Each input layout is paired with its own error from the state, so all nine fields are
     * refreshed on every emission.
     */
    private fun handleAllFieldErrors(
        uiState: AddNewUserActivityViewModel.AddUserUiState
    ) {
        setTextInputError(
            binding.textInputLayoutUser,
            uiState.userTypeError
        )
        setTextInputError(
            binding.textInputLayoutPackage,
            uiState.packageError
        )
        setTextInputError(
            binding.textInputLayoutPersonalName,
            uiState.personalNameError
        )
        setTextInputError(
            binding.textInputLayoutEmail,
            uiState.emailError
        )
        setTextInputError(
            binding.textInputLayoutPhone,
            uiState.mobileNumberError
        )
        setTextInputError(
            binding.textInputLayoutShopName,
            uiState.shopNameError
        )
        setTextInputError(
            binding.textInputLayoutCity,
            uiState.cityError
        )
        setTextInputError(
            binding.textInputLayoutState,
            uiState.stateError
        )
        setTextInputError(
            binding.textInputLayoutPinCode,
            uiState.pinCodeError
        )
    }
    /**
     * Only the six free-typed fields clear their errors while typing. User type, package and state
     * clear theirs in their pickers.
     */
    private fun handleTextChangeUI() {
        clearErrorOnTextChange(
            binding.etPersonalName,
            binding.textInputLayoutPersonalName
        )
        clearErrorOnTextChange(
            binding.etEmail,
            binding.textInputLayoutEmail
        )
        clearErrorOnTextChange(
            binding.etPhone,
            binding.textInputLayoutPhone
        )
        clearErrorOnTextChange(
            binding.etShopName,
            binding.textInputLayoutShopName
        )
        clearErrorOnTextChange(
            binding.etCity,
            binding.textInputLayoutCity
        )
        clearErrorOnTextChange(
            binding.etPinCode,
            binding.textInputLayoutPinCode
        )
    }
    private fun openStateDialog() {
        // Reads states from the latest addUserUiState. A null state, a null list or an empty list
        // all lead to the toast, and no dialog opens.
        val USER_STATES =
            viewModel.addUserUiState.value?.states.orEmpty()
        if (USER_STATES.isEmpty()) {
            showToastMessage(getString(R.string.State_list_is_not_available_yet))
            return
        }
        // The chosen state's id and name are stored together, and the field error is cleared so a
        // stale message does not stay visible.
        UserStateDialog(USER_STATES) { state ->
            selectedStateID = state.id
            binding.etState.setText(state.name)
            binding.textInputLayoutState.error = null
            binding.textInputLayoutState.isErrorEnabled = false
        }.show(supportFragmentManager, "StateDialog")
    }
    private fun openPackageDialog() {
        // Packages come from a third stream, userPackagesUiState, not from addUserUiState.
        val packagesList =
            viewModel.userPackagesUiState.value?.packages

        // Without loaded packages, request them instead of opening the dialog
        if (packagesList.isNullOrEmpty()) {
            // This tap only starts loading, and the dialog opens on a later tap once packages are
            // present.
            viewModel.getPackages()
            return
        }
        // The current user type text is handed to the dialog, so the packages it offers can depend
        // on which type was chosen.
        UserPackagesDialog(
            onPackageClick = { packageItem ->
                selectedPackageID = packageItem.id
                binding.etPackage.setText(packageItem.packageName)
                binding.textInputLayoutPackage.error = null
                binding.textInputLayoutPackage.isErrorEnabled = false
            },
            packagesList = packagesList,
            userType = binding.etUser.text.toString()
        ).show(
            supportFragmentManager,
            "PackageDialog"
        )
    }
    private fun openUserTypeList() {
        // The types are fixed here. For example, tapping position 1 writes "Retailer" into etUser.
        val USER_TYPES =
            listOf("Distributor", "Retailer")
        val popupWindow =
            ListPopupWindow(this)
        val adapter =
            ArrayAdapter(
                this,
                android.R.layout.simple_list_item_1,
                USER_TYPES
            )
        popupWindow.apply {
            anchorView = binding.etUser
            setAdapter(adapter)
            // The popup takes the field's measured width, which is its on-screen width at the time
            // of the tap.
            width = binding.etUser.width
            isModal = true
            setOnItemClickListener { _, _, position, _ ->
                val selectedType =
                    USER_TYPES[position]
                binding.etUser.setText(selectedType)
                binding.textInputLayoutUser.error = null
                binding.textInputLayoutUser.isErrorEnabled = false
                dismiss()
                // Changing the user type blanks the package text, since the package dialog is
                // built for a specific user type.
                binding.etPackage.setText("")
            }
        }
        popupWindow.show()
    }
    private fun handleResponseMessage(response: String?) {
        response?.let {
            showToastMessage(it)
        }
    }
    /**
     * Calls each field's error-state method on the view model in a fixed order, then opens
     * MyUsersActivity and finishes this screen.
     */
    private fun onSubmitClick() {
        viewModel.onUserTypeErrorStateChange()
        viewModel.onPersonalNameErrorStateChange()
        viewModel.onMobileNumberErrorStateChange()
        viewModel.onPackageErrorStateChange()
        viewModel.onEmailErrorStateChange()
        viewModel.onShopNameErrorStateChange()
        viewModel.onCityErrorStateChange()
        viewModel.onStateErrorStateChange()
        viewModel.onPinCodeErrorStateChange()
        handleRedirectionWithFinish(MyUsersActivity())
    }

}
