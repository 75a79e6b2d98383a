/*
 * Handles the screen for moving money between balances. It shows balances passed in the launching
 * intent, lists exchange types from the view model, and recomputes a net amount whenever the
 * amount text, the selected type or the exchange settings change. Input goes out through
 * viewModel.onExchangeClick, and results come back as one UiState that handleUiState spreads
 * across loading, error, route, success dialog, field errors and the type list.
 * selectedExchangeType is the shared state: the adapter callback sets it, and both the Exchange
 * button and calculateFinalAmount read it.
 */
package com.ri.rechargeportal.presentation.movetowallet

import android.app.AlertDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.button.MaterialButton
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityMoveToWalletBinding
import com.ri.rechargeportal.domain.moveToWallet.model.ExchangeTypeValueItem
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.extensions.visible
import com.ri.rechargeportal.presentation.movetowallet.MoveToWalletActivityViewModel.UiState
import com.ri.rechargeportal.presentation.movetowallet.adapter.ExchangeTypeAdapter
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class MoveToWalletActivity : BaseActivity() {

    private lateinit var binding: ActivityMoveToWalletBinding
    private val viewModel: MoveToWalletActivityViewModel by viewModel()

    /**
     * Stays null until the user picks a type from the list. While it is null, calculateFinalAmount
     * does nothing, and the null is passed to the view model when Exchange is tapped.
     */
    private var selectedExchangeType: String? =null

    /**
     * Each pick stores the type string and immediately recomputes the net amount.
     */
    private val adapter by lazy {
        ExchangeTypeAdapter {
            selectedExchangeType =it
            calculateFinalAmount()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMoveToWalletBinding.inflate(layoutInflater)
        // The form is placed inside BaseActivity's detail container instead of being set as the
        // content view, and pull-to-refresh is turned off for this screen.
        baseBinding.detailContainer.addView(binding.root)
        baseBinding.swipeToRefresh.isEnabled = false

        initHeader()
        initClickListeners()
        init()
        setUpRecyclerView()
        handleErrorTextChange()

        // The settings observer ignores its value and only triggers a recompute, because
        // calculateFinalAmount reads exchangeSettingsData.value itself.
        viewModel.uiState.observe(this, ::handleUiState)
        viewModel.exchangeSettingsData.observe(this){
            calculateFinalAmount()
        }
    }

    /**
     * Every emitted state is applied in full, so each handler must cope with null fields. The
     * route, success and type-error handlers return early on null.
     */
    private fun handleUiState(uiState: UiState) {
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
        handleRoute(uiState.route)
        handleSuccessDialog(uiState.message)
        handleErrorMessages(uiState)
        handleExchangeTypesUiState(uiState)
    }

    private fun handleRoute(route: MoveToWalletActivityViewModel.Route?) {
        route ?: return
        when (route) {
            MoveToWalletActivityViewModel.Route.Exchange -> {
                // An Exchange route only asks the view model to change all error states; no screen
                // is opened here.
                onExchangeClick()
                viewModel.onRouted()
            }
        }
    }

    private fun handleExchangeTypesUiState(uiState: UiState) {
        // Null and empty lists are treated alike: the list is hidden and the not-found text is
        // shown. submitList is skipped, so the adapter keeps whatever it held before.
        var failed = true
        if(!uiState.exchangeTypes.isNullOrEmpty()){
            failed =false
        }
        binding.rvExchangeTypeRecycler.visibility = if(failed){
            View.GONE
        }else{
            View.VISIBLE
        }
        binding.tvNotFound.visibility = if(failed){
            View.VISIBLE
        }else{
            View.GONE
        }
        if(!failed)
            adapter.submitList(uiState.exchangeTypes)
    }

    private fun setUpRecyclerView() {
        binding.rvExchangeTypeRecycler.adapter =adapter
    }

    private fun handleSuccessDialog(message: String?) {
        message ?: return
        openSuccessDialog(message)
    }

    private fun handleErrorMessages(uiState: UiState) {
        binding.textInputLayoutAmount.setTextInputError(uiState.amountErrorMessage)
        binding.textInputLayoutTPin.setTextInputError(uiState.pinErrorMessage)
        handleSelectedTypeErrorMessage(uiState.typeErrorMessage)
    }

    private fun handleSelectedTypeErrorMessage(typeErrorMessage: Int?) {
        // This is a string resource id, not text, and it is shown as a toast rather than as a
        // field error.
        typeErrorMessage ?: return
        showToastMessage(getString(typeErrorMessage))
    }

    private fun init() {
        // The utility and AEPS balance cards appear only when the stored flag is exactly "Yes";
        // the main balance is always set. All three values are read from intent extras under these
        // keys.
        if(preferenceHelper.storedShowUtilityBal == "Yes"){
            binding.tvUtilityBalance.text =intent.getStringExtra("utilityBal")
            binding.cvUtilityBal.visible()
        }
        if(preferenceHelper.storedShowAEPSBal == "Yes"){
            binding.tvAEPSBalance.text =intent.getStringExtra("aepsBal")
            binding.cvAEPSBal.visible()
        }
        binding.tvMainBalance.text =intent.getStringExtra("mainBal")
    }

    private fun initHeader() {
        binding.header.tvHeaderTitle.text = getString(R.string.Move_To_Wallet)

        binding.header.ivWhatsappIcon.hide()
        binding.header.ivNotificationIcon.hide()
        binding.header.ivLogoutIcon.hide()
    }

    private fun openSuccessDialog(message: String) {
        val dialogView = LayoutInflater.from(this)
            .inflate(R.layout.success_dialog_layout, null)

        // The dialog is cancelable, so tapping outside it or pressing Back closes it without the
        // dashboard navigation that the OK button performs.
        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(true)
            .create()

        // A transparent window background lets only the custom layout's own shape show.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val tvSuccessText = dialogView.findViewById<AppCompatTextView>(R.id.tvSuccessMessage)
        tvSuccessText.text = message
        val btnOk = dialogView.findViewById<MaterialButton>(R.id.btnOk)

        btnOk.setOnClickListener {
            dialog.dismiss()
            // This uses the same navigation call as the header back arrow.
            handleAnimationBack(DashboardActivity())
        }

        dialog.show()
    }

    private fun handleErrorTextChange() {
        binding.etAmount.clearErrorOnTextChange(binding.textInputLayoutAmount)
        binding.etTPin.clearErrorOnTextChange(binding.textInputLayoutTPin)
    }

    private fun initClickListeners() {
        binding.header.ivBack.setOnClickListener{
            handleAnimationBack(DashboardActivity())
        }
        // Recomputes the net amount after every edit; only the final text is needed, so the other
        // two callbacks stay empty.
        binding.etAmount.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                calculateFinalAmount()
            }

        })
        binding.btnExchange.setOnClickListener{
            // Amount and PIN are sent as trimmed strings. Parsing and validation happen in the
            // view model, and its error messages come back through handleErrorMessages.
            val amount =binding.etAmount.text.toString().trim()
            val tPin =binding.etTPin.text.toString().trim()
            viewModel.onExchangeClick(amount, tPin, selectedExchangeType)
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

    private fun onExchangeClick() {
        viewModel.onAllErrorStateChange()
    }

    // Subtracts the selected type's charges from the entered amount, then adds the bonus on the remainder
    private fun calculateFinalAmount() {
        val amount = binding.etAmount.text.toString()
        // If the amount is empty or not a number, no type is selected, or settings have not
        // arrived yet, the method returns and the charges, bonus and net views keep their previous
        // state.
        if(amount.isEmpty()) return
        if(selectedExchangeType == null) return
        val enteredAmount = amount.toDoubleOrNull() ?: return
        var finalAmount = enteredAmount
        selectedExchangeType?.let { type->
            val settings = viewModel.exchangeSettingsData.value ?: return
            // Only these four type strings have charges or bonus. Any other type gives null for
            // both, and the net amount then equals the entered amount.
            val charges: ExchangeTypeValueItem? = when(type) {
                "Utility_Recharge" -> settings.charges?.utilityRecharge
                "Recharge_Utility" -> settings.charges?.rechargeUtility
                "AEPS_Recharge" -> settings.charges?.aepsRecharge
                "AEPS_Utility" -> settings.charges?.aepsUtility
                else -> {null}
            }
            val bonus: ExchangeTypeValueItem? = when(type) {
                "Utility_Recharge" -> settings.bonus?.utilityRecharge
                "Recharge_Utility" -> settings.bonus?.rechargeUtility
                "AEPS_Recharge" -> settings.bonus?.aepsRecharge
                "AEPS_Utility" -> settings.bonus?.aepsUtility
                else -> {null}
            }
            binding.tvCharges.hide()
            charges?.let {
                // Any type other than "Percentage" counts as a flat rupee value, and a value that
                // doesn't parse counts as 0 but is still displayed. Example: 1000 entered with a 2
                // Percentage charge gives 20, leaving 980.
                val chargeAmount = if(it.type == "Percentage"){
                    ((it.value?.toDoubleOrNull() ?: 0.0) * enteredAmount) /100
                }else{
                    (it.value?.toDoubleOrNull() ?: 0.0)
                }
                finalAmount -= chargeAmount
                binding.tvCharges.visible()

                val chargeSymbol = if(it.type == "Percentage"){
                    "%"
                }else{
                    "₹"
                }
                binding.tvCharges.text = "Charges : ${it.value} $chargeSymbol"
            }
            binding.tvBonus.hide()
            bonus?.let {
                // The percentage is taken on the amount left after charges. Continuing the
                // example, a 1 Percentage bonus on 980 adds 9.80, giving a net of 989.80.
                val bonusAmount = if(it.type == "Percentage"){
                    ((it.value?.toDoubleOrNull() ?: 0.0) * finalAmount) /100
                }else{
                    (it.value?.toDoubleOrNull() ?: 0.0)
                }
                finalAmount += bonusAmount
                val bonusSymbol = if(it.type == "Percentage"){
                    "%"
                }else{
                    "₹"
                }
                binding.tvBonus.visible()
                binding.tvBonus.text = "Bonus : ${it.value} $bonusSymbol"
            }

            binding.tvFinalAmount.visible()
            // The net amount is shown with two decimals, formatted in the default locale.
            binding.tvFinalAmount.text = "Net Amount : ₹${String.format("%.2f", finalAmount)}"

        }
    }
}
