/*
 * Shows a complaint form inside the base screen's detail container. The user picks a remark from a
 * popup list or types one after choosing "Other", and on submit the recharge id and remark go to
 * the ViewModel. Each UiState the ViewModel emits drives the loading indicator, the error dialog
 * and any pending route. After showing the success dialog the activity calls onRouted, which
 * clears the route so a later emission of the same state does not reopen the dialog.
 */
package com.ri.rechargeportal.presentation.complain

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.button.MaterialButton
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityRegisterComplainBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class RegisterComplainActivity : BaseActivity() {

    private lateinit var binding: ActivityRegisterComplainBinding

    // Obtaining a ViewModel
    private val viewModel: RegisterComplainActivityViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegisterComplainBinding.inflate(layoutInflater)
        val activityLayout = binding.root
        // The form is hosted inside the base layout's detailContainer instead of being passed to
        // setContentView.
        baseBinding.detailContainer.addView(activityLayout)

        //Disabled swipe to refresh view for detail screen
        baseBinding.swipeToRefresh.isEnabled = false

        initHeader()
        initClickListeners()
        handleTextChangeUI()

        // LiveData delivers its current value on subscription, so the default state (not loading,
        // no error, no route) is handled at once.
        viewModel.uiState.observe(this) { state ->
            handleUiState(state)
        }
    }
    private fun handleUiState(state: RegisterComplainActivityViewModel.UiState) {
        handleLoading(state.loading)
        showErrorDialog(state.error)
        handleRoute(state)
    }

    /**
     * Route is cleared through onRouted right after use, so a re-delivered state, for example
     * after the activity is recreated, finds no route and does not show the dialog again.
     */
    private fun handleRoute(state: RegisterComplainActivityViewModel.UiState) {
        state.route?.let { route ->
            when(route){
                RegisterComplainActivityViewModel.Route.ShowSuccessDialog -> {
                    openSuccessDialog(state.message)
                    viewModel.onRouted()
                }
            }
        }

    }

    /**
     * The message is the server's text from the successful response and may be null, in which case
     * the text view is left empty.
     */
    private fun openSuccessDialog(message: String?) {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.success_dialog_layout, null)

        // Not cancelable, so neither back nor an outside tap closes it; the OK button is the only
        // way out, and it leads to the dashboard.
        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        // A transparent window background lets the custom layout's own shape show in place of the
        // default dialog frame.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val tvMessage = dialogView.findViewById<AppCompatTextView>(R.id.tvSuccessMessage)
        val btnOk = dialogView.findViewById<MaterialButton>(R.id.btnOk)

        tvMessage.text = message

        btnOk.setOnClickListener {
            dialog.dismiss()
            handleAnimationBack(DashboardActivity())
        }

        dialog.show()
    }

    private fun initHeader() {
        binding.header.tvHeaderTitle.setText(getString(R.string.Register_Complain))
    }

    private fun initClickListeners() {

        binding.header.ivBack.setOnClickListener {
            handleAnimationBack(DashboardActivity())
        }

        binding.header.flSupport.setOnClickListener {
            openSupportDialog()
        }

        binding.header.ivWhatsappIcon.setOnClickListener {
            onClickWhatsApp()
        }

        binding.header.ivNotificationIcon.setOnClickListener {
            handleRedirection(NotificationActivity())
        }

        binding.btnSubmit.setOnClickListener {
            onSubmitClick()
        }

        // Tapping the remark field opens the preset list rather than acting as plain typing.
        binding.etRemark.setOnClickListener { showRemarkList()  }
    }

    private fun showRemarkList() {

        // The last entry is the literal "Other", and the selection handler compares against the
        // same literal, so both must change together.
        val remarkList = listOf(
            getString(R.string.remark_option_1),
            getString(R.string.remark_option_2),
            getString(R.string.remark_option_3),
            getString(R.string.remark_option_4),
            "Other"
        )

        val listPopupWindow = ListPopupWindow(this)
        listPopupWindow.anchorView = binding.etRemark
        listPopupWindow.setAdapter(
            ArrayAdapter(this, android.R.layout.simple_list_item_1, remarkList)
        )

        // Set width same as the TextView
        listPopupWindow.width = binding.etRemark.width

        // Modal makes the popup take touches, so a tap outside dismisses it instead of reaching
        // the form beneath.
        listPopupWindow.isModal = true

        listPopupWindow.setOnItemClickListener { _, _, position, _ ->
            val selected = remarkList[position]

            // A preset fills the field with its text, while "Other" empties it for the user to
            // type. Any earlier empty-remark error is removed as soon as an option is picked.
            binding.etRemark.setText(if (selected != "Other") selected else "")
            binding.textInputLayoutRemark.error = null
            binding.textInputLayoutRemark.isErrorEnabled = false

            // Enable/disable EditText based on selection
            if (selected == "Other") {
                setRemarkEditable(true)
                showKeyboard(binding.etRemark)
            } else {
                setRemarkEditable(false)
            }
            listPopupWindow.dismiss()
        }

        listPopupWindow.show()
    }

    /**
     * Focusability, cursor and input type change together. TYPE_NULL keeps the soft keyboard from
     * opening, so the field acts as a read-only picker. Otherwise it is a sentence-capitalised
     * text input, and focus follows the same flag.
     */
    private fun setRemarkEditable(isEditable: Boolean) {
        binding.etRemark.apply {
            isFocusable = isEditable
            isFocusableInTouchMode = isEditable
            isCursorVisible = isEditable
            inputType = if (isEditable) {
                android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            } else {
                android.text.InputType.TYPE_NULL
            }

            if (isEditable) requestFocus() else clearFocus()
        }
    }

    /**
     * Only the remark is checked, and the trimmed recharge id is passed on as is. For example, a
     * remark of "  " trims to empty, so the error is set and no request is made.
     */
    private fun onSubmitClick() {

        val remark = binding.etRemark.text.toString().trim()
        val rechargeId = binding.etRechargeId.text.toString().trim()

        val remarkError = if (remark.isEmpty()) R.string.Please_enter_remark else null

        // Set errors on the TextInputLayouts
        setTextInputError(binding.textInputLayoutRemark, remarkError)

        if (remarkError == null) {
            hideKeyboard()

            // Call API
            viewModel.makeComplain(rechargeId, remark)
        }
    }

    override fun onResume() {
        super.onResume()
        hideKeyboard()
    }

    private fun handleTextChangeUI() {
        clearErrorOnTextChange(binding.etRemark, binding.textInputLayoutRemark)
    }
}
