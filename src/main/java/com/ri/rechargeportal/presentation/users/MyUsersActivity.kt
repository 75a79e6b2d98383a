/*
 * Shows the signed-in user's own users in a list inside the base screen's container, filled from
 * two LiveData streams of the view model: uiState, which carries loading, error, users and route,
 * and filteredUsers, which holds search results. Typing in the search field sends the text to the
 * view model, and each row offers call, WhatsApp and add-fund actions. The add-fund dialog checks
 * balance type, amount and PIN before calling addFund. A later Add route opens a success dialog
 * and is then acknowledged with onRouted. The list is reloaded on every onResume and on
 * pull-to-refresh.
 */
package com.ri.rechargeportal.presentation.users

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.net.toUri
import com.google.android.material.button.MaterialButton
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityMyUsersBinding
import com.ri.rechargeportal.databinding.AddFundDialogLayoutBinding
import com.ri.rechargeportal.domain.users.model.MyUserItem
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.users.adapter.MyUsersAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel

class MyUsersActivity : BaseActivity() {

    private lateinit var binding: ActivityMyUsersBinding
    /**
     * Koin resolves the view model lazily on first use and scopes it to this activity, so it
     * outlives configuration changes.
     */
    private val viewModel: MyUsersActivityViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMyUsersBinding.inflate(layoutInflater)

        // Inject layout inside base screen
        baseBinding.detailContainer.addView(binding.root)

        baseBinding.swipeToRefresh.isEnabled = false

        // The refresh callback asks for a reload and stops the spinner at once, without waiting
        // for the request to finish.
        initSwipeToRefreshFeature {
            viewModel.getMyUsers()
            baseBinding.swipeToRefresh.isRefreshing = false
        }

        // The adapter is attached before the observers start, so the first emission already has an
        // adapter to submit to.
        setupRecyclerView()
        initHeader()
        initClickListeners()
        observeViewModel()
    }

    /* ---------------- SETUP ---------------- */

    private fun setupRecyclerView() {
        // Reading adapter here creates the lazy MyUsersAdapter defined near the end of the class.
        binding.rvUserListRecycler.adapter = adapter
    }

    private fun observeViewModel() {
        // Both streams end in updateList, so whichever emits last decides the rows shown; a
        // uiState emission can replace a filtered result.
        viewModel.uiState.observe(this) { handleUiState(it) }
        viewModel.filteredUsers.observe(this) { updateList(it) }
    }

    private fun updateList(users: List<MyUserItem>?) {
        // hasUsers is null for a null list. The recycler is then hidden and tvNotFound is left as
        // it was. For an empty list the recycler is hidden, tvNotFound is shown and the adapter
        // keeps its old items.
        val hasUsers = users?.isNotEmpty()
        binding.rvUserListRecycler.visibility = if (hasUsers == true) View.VISIBLE else View.GONE
        hasUsers?.let {
            binding.tvNotFound.visibility = if (it) View.GONE else View.VISIBLE
        }

        if (hasUsers == true) {
            adapter.submitList(users)
        }
    }

    private fun handleUiState(state: MyUsersActivityViewModel.UiState) {
        handleLoading(state.loading)
        showErrorDialog(state.error)
        handleMyUsersState(state)
        handleRoute(state.route)
    }

    private fun handleMyUsersState(state: MyUsersActivityViewModel.UiState) {
        updateList(state.users)
    }

    /**
     * onRouted is reported right after the dialog opens. LiveData hands its latest value to each
     * new observer, so an Add route left in the state would reopen the dialog after a re-creation.
     */
    private fun handleRoute(route: MyUsersActivityViewModel.Route?) {
        when (route) {
            is MyUsersActivityViewModel.Route.Add -> {
                openSuccessDialog(route.message)
                viewModel.onRouted()
            }
            null -> Unit
        }
    }

    private fun openSuccessDialog(message: String) {
        // The view is inflated with no parent, so the AlertDialog provides the container the
        // layout sits in.
        val dialogView = LayoutInflater.from(this)
            .inflate(R.layout.success_dialog_layout, null)

        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(true)
            .create()

        // A transparent window background lets the layout's own shape and corners show instead of
        // the default dialog frame.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        dialogView.findViewById<AppCompatTextView>(R.id.tvSuccessMessage).text = message
        dialogView.findViewById<MaterialButton>(R.id.btnOk)
            .setOnClickListener { dialog.dismiss() }

        dialog.show()
    }

    /* ---------------- UI ---------------- */

    private fun initHeader() {
        binding.header.tvHeaderTitle.text = getString(R.string.my_users)
    }

    private fun initClickListeners() {

        binding.header.run {
            ivBack.setOnClickListener {
                handleAnimationBack(DashboardActivity())
            }
            flSupport.setOnClickListener {
                openSupportDialog()
            }
            ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
            ivNotificationIcon.setOnClickListener {
                handleRedirection(NotificationActivity())
            }
        }

        // afterTextChanged runs after every edit, so each keystroke sends the whole current text
        // to searchUsers.
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.searchUsers(s.toString())
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        binding.btnAddUser.setOnClickListener {
            handleRedirection(AddNewUserActivity())
        }

    }

    private fun onClickWhatsApp(whatsAppNumber: String?) {
        if (!whatsAppNumber.isNullOrEmpty()) {
            try {
                // Plus signs and spaces are stripped for the wa.me link, for example "+1 555 0100"
                // becomes "15550100". setPackage limits the intent to the WhatsApp app, so a
                // missing app ends in the catch and a toast.
                val sanitizedNumber = whatsAppNumber.replace("+", "").replace(" ", "")
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = "https://wa.me/$sanitizedNumber".toUri()
                intent.setPackage("com.whatsapp")
                startActivity(intent)
            } catch (_: Exception) {
                showToastMessage(getString(R.string.WhatsApp_not_installed))
            }
        } else {
            showToastMessage(getString(R.string.WhatsApp_number_not_available))
        }
    }

    private fun onClickCall(number: String?) {
        if (!number.isNullOrEmpty()) {
            val dialIntent = Intent(Intent.ACTION_DIAL)
            // ACTION_DIAL only opens the dialer with the number filled in and needs no call
            // permission. trim removes only leading and trailing spaces.
            dialIntent.data = "tel:${number.trim()}".toUri()
            try {
                startActivity(dialIntent)
            } catch (e: ActivityNotFoundException) {
                showToastMessage(getString(R.string.Mobile_number_not_available))
            }
        } else {
            showToastMessage(getString(R.string.Mobile_number_not_available))
        }
    }

    private fun openAddFundDialog(userID: String) {
        val dialogBinding = AddFundDialogLayoutBinding.inflate(layoutInflater)

        // The dialog cannot be cancelled, so back presses and outside touches are ignored. It
        // closes only through Cancel or a valid Add.
        val dialog = AlertDialog.Builder(this)
            .setView(dialogBinding.root)
            .setCancelable(false)
            .create()
            .apply {
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }

        dialog.show()

        dialogBinding.btnCancel.setOnClickListener {
            dialog.dismiss()
        }

        dialogBinding.btnAdd.setOnClickListener {
            validateAddFund(dialogBinding, userID, dialog)
        }

        // The balance-type field is a picker: a click opens a popup list instead of free typing.
        dialogBinding.etBalanceType.setOnClickListener {
            showBalanceTypeList(dialogBinding)
        }
    }

    private fun showBalanceTypeList(dialogBinding: AddFundDialogLayoutBinding) {
        // "Main" is always offered. "Utility" is added only when the stored flag equals exactly
        // "Yes".
        val list = mutableListOf("Main")

        if (preferenceHelper.storedShowUtilityBal == "Yes") {
            list.add("Utility")
        }

        val popup = ListPopupWindow(this).apply {
            anchorView = dialogBinding.etBalanceType
            setAdapter(
                ArrayAdapter(
                    this@MyUsersActivity,
                    android.R.layout.simple_list_item_1,
                    list
                )
            )
            // The width is read when the field is clicked, after layout, so the popup matches the
            // field's measured width.
            width = dialogBinding.etBalanceType.width
            // A modal popup takes outside touches and dismisses itself instead of passing them to
            // the dialog below.
            isModal = true

            setOnItemClickListener { _, _, position, _ ->
                dialogBinding.etBalanceType.setText(list[position])
                dialogBinding.textInputLayoutBalanceType.error = null
                dialogBinding.textInputLayoutBalanceType.isErrorEnabled = false
                dismiss()
            }
        }

        popup.show()
    }

    private fun validateAddFund(
        binding: AddFundDialogLayoutBinding,
        userID: String,
        dialog: AlertDialog
    ) {
        val balanceType = binding.etBalanceType.text.toString().trim()
        val amount = binding.etAmount.text.toString().trim()
        val tPin = binding.etTPin.text.toString().trim()

        // The mapping runs before the checks. An empty type maps to "", but the first branch stops
        // that case from reaching addFund.
        val typeOfBalance = getBalanceType(balanceType)

        // Only the first failing check shows an error per click. With an empty amount and a
        // two-digit PIN, only the amount error appears.
        when {
            balanceType.isEmpty() -> {
                setTextInputError(
                    binding.textInputLayoutBalanceType,
                    R.string.Please_select_balance_type
                )
            }

            amount.isEmpty() -> {
                setTextInputError(binding.textInputLayoutAmount, R.string.Please_enter_amount)
            }

            // The PIN is checked only for length after trimming, so any four or more characters
            // pass.
            tPin.length < 4 -> {
                setTextInputError(binding.textInputLayoutTPin, R.string.Please_enter_valid_pin)
            }

            else -> {
                // Clear error only when input changes
                listOf(
                    binding.etBalanceType to binding.textInputLayoutBalanceType,
                    binding.etAmount to binding.textInputLayoutAmount,
                    binding.etTPin to binding.textInputLayoutTPin
                ).forEach { (editText, layout) ->
                    clearErrorOnTextChange(editText, layout)
                }

                // The dialog closes as soon as the request is handed over. The outcome comes back
                // later as a Route.Add or an error in uiState.
                viewModel.addFund(userID, amount, tPin, typeOfBalance)
                dialog.dismiss()
            }
        }

        // These two calls run after every Add click, whichever branch ran, including when
        // validation failed.
        clearErrorOnTextChange(binding.etAmount, binding.textInputLayoutAmount)
        clearErrorOnTextChange(binding.etTPin, binding.textInputLayoutTPin)
    }

    /**
     * The label "Main" is sent as "Recharge" and "Utility" stays as is. Any other text maps to an
     * empty string.
     */
    private fun getBalanceType(type: String) = when (type) {
        "Main" -> "Recharge"
        "Utility" -> "Utility"
        else -> ""
    }


    /* ---------------- ADAPTER ---------------- */

    private val adapter by lazy {
        // Each callback receives the row's MyUserItem. Call and WhatsApp both use mobileNo, and
        // add fund uses id.
        MyUsersAdapter(
            onCallClick = { onClickCall(it.mobileNo) },
            onWhatsappClick = { onClickWhatsApp(it.mobileNo) },
            onAddFundClick = { openAddFundDialog(it.id) },
            preferenceHelper = preferenceHelper
        )
    }

    /* ---------------- LIFECYCLE ---------------- */

    override fun onResume() {
        super.onResume()
        // Reloading on every resume, including the first one after onCreate, keeps the list
        // current after returning from AddNewUserActivity.
        viewModel.getMyUsers()
        hideKeyboard()
    }
}
