/*
 * Collects an auto-credit rule for one chosen user and passes the raw field values to
 * AddAutoCreditActivityViewModel for checking and saving. User, type and time are picked from a
 * dialog or popups, while credit amount and up-front margin drive a live total. The view model
 * answers on two LiveData streams: one carries loading, error and success message, the other
 * carries per-field validation messages that are written onto the matching input layouts. A
 * success message opens a dialog whose OK button resets field errors in the view model and returns
 * to AutoCreditActivity.
 */
package com.ri.rechargeportal.presentation.khatabook.activity

import android.app.AlertDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.button.MaterialButton
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityAddAutoCreditBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.extensions.invisible
import com.ri.rechargeportal.presentation.extensions.visible
import com.ri.rechargeportal.presentation.khatabook.dialog.UsersDialogForAutoCredit
import com.ri.rechargeportal.presentation.khatabook.viewmodel.AddAutoCreditActivityViewModel
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.koin.androidx.viewmodel.ext.android.viewModel

class AddAutoCreditActivity : BaseActivity() {

    private lateinit var binding: ActivityAddAutoCreditBinding
    private val viewModel: AddAutoCreditActivityViewModel by viewModel()
    /**
     * Set only when a user is picked in UsersDialogForAutoCredit; it stays null until then and is
     * passed unchanged to onSubmitClick alongside the displayed firm name.
     */
    private var selectedUserID: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddAutoCreditBinding.inflate(layoutInflater)
        // The form's root goes into the base layout's detail container rather than being set as
        // the content view, and pull-to-refresh is switched off for this screen.
        getBaseBinding().detailContainer.addView(binding.root)
        getBaseBinding().swipeToRefresh.isEnabled = false
        initHeader()
        initClickListeners()
        handleErrorTextChange()
        // Runs after initClickListeners, so the "0" put into the up-front margin field there is
        // set before the total watcher exists and does not fill in a total by itself.
        setupTotalAmountCalculator()

        viewModel.uiState.observe(this) { uiState -> handleUiState(uiState) }
        viewModel.saveAutoCreditUiState.observe(this) { uiState ->
            handleErrorMessages(uiState)
        }
    }

    private fun handleUiState(uiState: AddAutoCreditActivityViewModel.UiState) {
        // Each emission runs all three handlers from the same snapshot, so a success dialog opens
        // every time a state arrives with a non-null message.
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
        handleSuccessDialog(uiState.message)
    }

    private fun handleSuccessDialog(message: String?) {
        message?.let {
            openSuccessDialog(message)
        }
    }

    private fun openSuccessDialog(message: String) {
        val sheetView = LayoutInflater.from(this).inflate(R.layout.success_dialog_layout, null)
        val dialog = AlertDialog.Builder(this)
            .setView(sheetView)
            .setCancelable(true)
            .create()
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val tvSuccessMessage = sheetView.findViewById<AppCompatTextView>(R.id.tvSuccessMessage)
        tvSuccessMessage.text = message

        // OK closes the dialog first, then asks the view model to reset its field-error state,
        // then navigates back to AutoCreditActivity with the back animation.
        sheetView.findViewById<MaterialButton>(R.id.btnOk).setOnClickListener {
            dialog.dismiss()
            viewModel.allErrorTextChange()
            handleAnimationBack(AutoCreditActivity())
        }
        dialog.show()
    }

    private fun initHeader() {
        binding.header.apply {
            tvHeaderTitle.text = getString(R.string.Add_Auto_Credit)
            ivWhatsappIcon.hide()
            ivNotificationIcon.hide()
        }
    }

    private fun initClickListeners() {

        // With this default margin of 0, typing a credit amount alone yields a total equal to it,
        // e.g. 500 gives 500.00.
        binding.etUpFrontMargin.setText("0")

        binding.header.ivBack.setOnClickListener {
            handleAnimationBack(AutoCreditActivity())
        }

        binding.header.flSupport.setOnClickListener { openSupportDialog() }

        binding.header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }

        binding.header.ivNotificationIcon.setOnClickListener {
            handleRedirection(NotificationActivity())
        }

        binding.etUser.setOnClickListener { openUsersDialog() }

        binding.btnSubmit.setOnClickListener {
            // Map the displayed type label to the value sent on submit
            val type = binding.etType.text.toString().trim().let {
                when (it) {
                    "On Time" -> "Time"
                    "Minimum Balance" -> "Balance"
                    else -> it
                }
            }
            // Every value is sent as trimmed text; parsing and validation happen in onSubmitClick,
            // and per-field results come back through saveAutoCreditUiState.
            val creditAmount = binding.etCreditAmount.text.toString().trim()
            val user = binding.etUser.text.toString().trim()
            val selectedUserId = selectedUserID
            val transactionPin = binding.etTPin.text.toString().trim()
            val minimumBal = binding.etMinBal.text.toString().trim()
            val time = binding.etTime.text.toString().trim()
            val upFrontMargin = binding.etUpFrontMargin.text.toString().trim()

            viewModel.onSubmitClick(
                creditAmount,
                user,
                selectedUserId,
                transactionPin,
                type,
                minimumBal,
                time,
                upFrontMargin
            )
        }

        binding.etType.setOnClickListener {
            showTypeList()
        }

        binding.etTime.setOnClickListener {
            showTimeList()
        }
    }

    /**
     * Each field's message goes to the layout beside it; minimum balance and time are both set no
     * matter which type is chosen.
     */
    private fun handleErrorMessages(uiState: AddAutoCreditActivityViewModel.SaveAutoCreditUiState) {
        binding.apply {
            setTextInputError(textInputLayoutUser, uiState.userErrorMessage)
            setTextInputError(textInputLayoutType, uiState.typeErrorMessage)
            setTextInputError(textInputLayoutMinBal, uiState.balErrorMessage)
            setTextInputError(textInputLayoutTime, uiState.timeErrorMessage)
            setTextInputError(textInputLayoutCreditAmount, uiState.creditAmountErrorMessage)
            setTextInputError(textInputLayoutUpFrontMargin, uiState.upFrontErrorMessage)
            setTextInputError(textInputLayoutTPin, uiState.tPinErrorMessage)
        }
    }

    /**
     * Only these four typed fields clear their errors as the user types; user, type and time clear
     * theirs inside the pick handlers in openUsersDialog, showTypeList and showTimeList.
     */
    private fun handleErrorTextChange() {
        binding.apply {
            clearErrorOnTextChange(etMinBal, textInputLayoutMinBal)
            clearErrorOnTextChange(etCreditAmount, textInputLayoutCreditAmount)
            clearErrorOnTextChange(etUpFrontMargin, textInputLayoutUpFrontMargin)
            clearErrorOnTextChange(etTPin, textInputLayoutTPin)
        }
    }

    private fun openUsersDialog() {
        // The callback keeps the picked user's id for submit, shows the firm name in the field and
        // clears any user error at once.
        val dialog = UsersDialogForAutoCredit { user ->
            selectedUserID = user.id
            binding.etUser.setText(user.firmName)
            binding.textInputLayoutUser.error = null
            binding.textInputLayoutUser.isErrorEnabled = false
        }
        dialog.show(supportFragmentManager, "UsersDialog")
    }

    private fun showTypeList() {
        val items = listOf("On Time", "Minimum Balance")
        val popup = ListPopupWindow(this)
        popup.setAnchorView(binding.etType)
        val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, items)
        popup.setAdapter(adapter)
        popup.width = binding.etType.width
        popup.isModal = true

        popup.setOnItemClickListener { _, _, position, _ ->
            val selectedType = items[position]
            binding.etType.setText(selectedType)
            binding.textInputLayoutType.error = null
            binding.textInputLayoutType.isErrorEnabled = false
            // Picking "On Time" shows the time field and makes the minimum-balance field
            // invisible; "Minimum Balance" hides the time field and shows minimum balance.
            toggleFieldsVisibility(selectedType.contains("On Time"))
            popup.dismiss()
        }

        popup.show()
    }

    private fun toggleFieldsVisibility(isOnTime: Boolean) {
        if (isOnTime) {
            binding.textInputLayoutTime.visible()
            binding.textInputLayoutMinBal.invisible()
        } else {
            binding.textInputLayoutTime.hide()
            binding.textInputLayoutMinBal.visible()
        }
    }

    private fun showTimeList() {
        // Twelve-hour pattern with an AM/PM marker, uppercased afterwards, so 00:30 becomes "12:30
        // AM" under an English locale.
        val sdf = SimpleDateFormat("hh:mm a", Locale.getDefault())
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 30)
        val timeSlots = mutableListOf<String>()

        // Half-hour slots from 00:30 through 23:30
        while (calendar.get(Calendar.HOUR_OF_DAY) != 23 || calendar.get(Calendar.MINUTE) <= 30) {
            timeSlots.add(sdf.format(calendar.time).uppercase(Locale.getDefault()))
            calendar.add(Calendar.MINUTE, 30)
            // After 23:30 the next step rolls the calendar to 00:00 of the following day, where
            // the hour is no longer 23 and the while condition would stay true; this break ends
            // the list at 47 slots.
            if (calendar.get(Calendar.HOUR_OF_DAY) == 0 && calendar.get(Calendar.MINUTE) == 0) {
                break
            }
        }

        val popup = ListPopupWindow(this)
        popup.setAnchorView(binding.etTime)
        val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, timeSlots)
        popup.setAdapter(adapter)
        // The popup is as wide as its anchor field and modal, so it takes touch input while open.
        popup.width = binding.etTime.width
        popup.isModal = true

        popup.setOnItemClickListener { _, _, position, _ ->
            binding.etTime.setText(timeSlots[position])
            binding.textInputLayoutTime.error = null
            binding.textInputLayoutTime.isErrorEnabled = false
            popup.dismiss()
        }

        popup.show()
    }

    private fun setupTotalAmountCalculator() {
        // One watcher is shared by both fields, so editing either one recomputes the total from
        // the current text of both.
        val updateTotalAmount = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val creditAmount = binding.etCreditAmount.text.toString().trim()
                val upFrontMargin = binding.etUpFrontMargin.text.toString().trim()

                val creditAmountVal = creditAmount.toDoubleOrNull()
                val upFrontMarginVal = upFrontMargin.toDoubleOrNull()

                // If either field is empty or not a number, the total field keeps whatever it
                // showed last. Example: credit 1000 and margin 5 give 1000 + 1000 × 5 / 100 =
                // 1050.00.
                if (creditAmountVal != null && upFrontMarginVal != null) {
                    // Total is the credit amount plus the up-front margin as a percentage of it
                    val total = creditAmountVal + (creditAmountVal * upFrontMarginVal / 100)
                    // String.format without a locale uses the default one, so the decimal
                    // separator follows the device settings.
                    binding.etTotalAmount.setText(String.format("%.2f", total))
                }
            }
        }

        binding.etCreditAmount.addTextChangedListener(updateTotalAmount)
        binding.etUpFrontMargin.addTextChangedListener(updateTotalAmount)
    }
}
