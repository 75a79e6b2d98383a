/*
 * Shows the khata book user list and runs the give-credit, repayment and change-limit dialogs for
 * each user. The list comes from two view model LiveData streams: the full UI state and the
 * filtered or searched list. Search text, the user-type popup and the sort icon all feed the view
 * model, and the results come back through those streams. Each dialog's submit sends its fields to
 * the view model. Matching observers copy the returned error resource ids into shared activity
 * fields, and a validation method then shows those ids on the dialog's input layouts. A success
 * message opens a dialog whose OK button reloads the users.
 */
package com.ri.rechargeportal.presentation.khatabook.activity

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.button.MaterialButton
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityKhataBookUserListBinding
import com.ri.rechargeportal.databinding.ChangeCreditLimitLayoutBinding
import com.ri.rechargeportal.databinding.GiveCreditFormLayoutBinding
import com.ri.rechargeportal.databinding.RepaymentDialogLayoutBinding
import com.ri.rechargeportal.domain.khatabook.model.KhataBookUsersItem
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.khatabook.adapter.KhataBookUsersAdapter
import com.ri.rechargeportal.presentation.khatabook.viewmodel.KhataBookUserListActivityViewModel
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Hosts its own layout inside the base activity's detail container and relies on BaseActivity for
 * preferenceHelper, toasts, dialogs and input-error helpers.
 */
class KhataBookUserListActivity : BaseActivity() {
    private lateinit var binding: ActivityKhataBookUserListBinding
    private val viewModel: KhataBookUserListActivityViewModel by viewModel()
    /**
     * Built lazily, so it exists only once setupRecyclerView first reads it. The five lambdas
     * route row actions to the three dialogs, the dialer and WhatsApp, in the order the adapter's
     * constructor expects.
     */
    private val adapter by lazy { KhataBookUsersAdapter({ giveCreditClick(it) },
        { rePaymentClick(it) }, { changeLimitClick(it) }, { user -> onClickCall(user.mobileNo) },
        { user -> onClickWhatsApp(user) }, preferenceHelper) }

    /**
     * These error fields hold string resource ids, and null means no error. All three dialogs
     * share them, so amount, remark and tPin hold whatever the most recent of the three error
     * observers stored.
     */
    var balanceTypeErrorMessage: Int? = null
    var amountErrorMessage: Int? = null
    var upFrontMarginErrorMessage: Int? = null
    var remarkErrorMessage: Int? = null
    var tPinErrorMessage: Int? = null

    /**
     * The observers are registered before the header, listeners and adapter are set up, and each
     * LiveData redelivers its latest value once the activity is started.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityKhataBookUserListBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)
        baseBinding.swipeToRefresh.isEnabled = false

        viewModel.uiState.observe(this) { state ->
            handleUiState(state)
        }
        // Both this stream and uiState end in updateList, so whichever emits last decides which
        // list is on screen.
        viewModel.filteredUsers.observe(this) { filteredList ->
            updateList(filteredList)
        }
        viewModel.giveCreditUiState.observe(this) { state ->
            handleGiveCreditErrorMessages(state)
        }
        viewModel.rePaymentUiState.observe(this) { state ->
            handleRePaymentErrorMessages(state)
        }
        viewModel.changeCreditLimitUiState.observe(this){state ->
            handleChangeLimitErrorMessages(state)
        }

        initHeader()
        initClickListeners()
        setupRecyclerView()
    }

    /**
     * Each emission runs all four handlers, so any state that carries a non-null message opens
     * another success dialog.
     */
    private fun handleUiState(uiState: KhataBookUserListActivityViewModel.UiState) {
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
        handleSuccessDialog(uiState.message)
        handleMyUsersState(uiState)
    }

    private fun handleMyUsersState(uiState: KhataBookUserListActivityViewModel.UiState) {
        updateList(uiState.users)
    }

    private fun initHeader() {
        binding.header.apply {
            tvHeaderTitle.text = getString(R.string.KhataBook_Users)
            ivWhatsappIcon.hide()
            ivNotificationIcon.hide()
        }
    }

    private fun setupRecyclerView() {
        binding.rvViewPlansRecycler.adapter = adapter
    }

    /**
     * A null or empty list hides the list and the sort icon and shows the not-found view instead.
     */
    private fun updateList(users: List<KhataBookUsersItem>?) {
        val isEmpty = users.isNullOrEmpty()
        binding.rvViewPlansRecycler.visibility = if (isEmpty) View.GONE else View.VISIBLE
        binding.ivFilter.visibility = if (isEmpty) View.GONE else View.VISIBLE
        binding.tvNotFound.visibility = if (isEmpty) View.VISIBLE else View.GONE

        // An empty list is not submitted, so the adapter keeps its previous items; they stay
        // hidden until a non-empty list arrives.
        if (!isEmpty) adapter.submitList(users)
    }

    private fun handleSuccessDialog(message:String?){
        if (message != null) openSuccessDialog(message)

    }

    private fun initClickListeners() {
        binding.header.ivBack.setOnClickListener {
            handleAnimationBack(KhataBookActivity())
        }

        binding.header.flSupport.setOnClickListener {
            super.openSupportDialog()
        }

        binding.header.ivWhatsappIcon.setOnClickListener {
                onClickWhatsApp()
        }

        binding.header.ivNotificationIcon.setOnClickListener {
            handleRedirection(
                NotificationActivity()
            )
        }

        // Each edit sends the whole current text to searchUsers, and the matching users come back
        // through filteredUsers.
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.searchUsers(s.toString())
            }

            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int, count: Int
            ) {}
        })

        binding.etSelectUserType.setOnClickListener {
            openUserType()
        }

        // The icon is chosen after sortByOutstanding runs, from the order the view model now
        // reports. If the order is neither DESC nor ASC, the icon stays as it was.
        binding.ivFilter.setOnClickListener {
            viewModel.sortByOutstanding()
            if(viewModel.currentSortOrder == KhataBookUserListActivityViewModel.SortOrder.DESC){
                binding.ivFilter.setImageResource(R.drawable.ic_desc_filter_icon)
            }
            if(viewModel.currentSortOrder == KhataBookUserListActivityViewModel.SortOrder.ASC){
                binding.ivFilter.setImageResource(R.drawable.ic_aesc_filter_icon)
            }
        }
    }
    /**
     * Give-credit state is the only one that sets all five error fields.
     */
    private fun handleGiveCreditErrorMessages(uiState: KhataBookUserListActivityViewModel.GiveCreditUiState){
        balanceTypeErrorMessage = uiState.balanceTypeErrorMessage
        amountErrorMessage = uiState.amountErrorMessage
        upFrontMarginErrorMessage = uiState.upFrontMarginErrorMessage
        remarkErrorMessage = uiState.remarkErrorMessage
        tPinErrorMessage = uiState.tPinErrorMessage
    }

    /**
     * Repayment state leaves balanceTypeErrorMessage and upFrontMarginErrorMessage as they were.
     */
    private fun handleRePaymentErrorMessages(uiState: KhataBookUserListActivityViewModel.RePaymentUiState){
        amountErrorMessage = uiState.amountErrorMessage
        remarkErrorMessage = uiState.remarkErrorMessage
        tPinErrorMessage = uiState.tPinErrorMessage
    }

    /**
     * Change-limit state writes only the amount and tPin ids; the new-limit field reads
     * amountErrorMessage.
     */
    private fun handleChangeLimitErrorMessages(uiState: KhataBookUserListActivityViewModel.ChangeCreditLimitUiState){
        amountErrorMessage = uiState.amountErrorMessage
        tPinErrorMessage = uiState.tPinErrorMessage
    }

    /**
     * Only the OK button reloads the users. Because the dialog is cancelable, closing it with back
     * or an outside touch skips the reload.
     */
    private fun openSuccessDialog(message: String) {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.success_dialog_layout, null)

        val dialog =
            AlertDialog.Builder(this).setView(dialogView).setCancelable(true).create()

        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        dialogView.findViewById<AppCompatTextView>(R.id.tvSuccessMessage).text =
            message

        dialogView.findViewById<MaterialButton>(R.id.btnOk).setOnClickListener {
            dialog.dismiss()
            viewModel.getKhataBookUsers()
        }

        dialog.show()
    }

    /**
     * The chosen label, "All", "Distributor" or "Retailer", is shown in the field and passed
     * unchanged to setUserType. The popup is given the anchor's current width.
     */
    private fun openUserType(){
        val list = listOf("All","Distributor","Retailer")

        val popup = ListPopupWindow(this)

        val adapter = ArrayAdapter(
            this, android.R.layout.simple_list_item_1, list
        )

        popup.apply {
            setAnchorView(binding.etSelectUserType)
            setAdapter(adapter)
            width = binding.etSelectUserType.width
            isModal = true
        }

        popup.setOnItemClickListener { _, _, position, _ ->
            val statusName = list[position]
            binding.etSelectUserType.setText(statusName)
            viewModel.setUserType(statusName)
            popup.dismiss()
        }
        popup.show()
    }

    private fun giveCreditClick(data: KhataBookUsersItem){
        showGiveCreditDialog(data)
    }

    private fun rePaymentClick(data: KhataBookUsersItem){
        showRePaymentDialog(data)
    }

    private fun changeLimitClick(data: KhataBookUsersItem){
        showChangeLimitDialog(data)
    }

    /**
     * Each validation method pushes the stored error ids onto its dialog's input layouts through
     * setTextInputError. It shows whatever ids the observers last stored.
     */
    private fun rePaymentValidation(dialogBinding: RepaymentDialogLayoutBinding){
        setTextInputError(dialogBinding.textInputLayoutAmount,amountErrorMessage)
        setTextInputError(dialogBinding.textInputLayoutTPin,tPinErrorMessage)
        setTextInputError(dialogBinding.textInputLayoutRemark,remarkErrorMessage)
    }

    private fun changeLimitValidation(dialogBinding: ChangeCreditLimitLayoutBinding){
        setTextInputError(dialogBinding.textInputLayoutNewLimit,amountErrorMessage)
        setTextInputError(dialogBinding.textInputLayoutTPin,tPinErrorMessage)
    }

    private fun giveCreditValidation(dialogBinding: GiveCreditFormLayoutBinding){
        setTextInputError(dialogBinding.textInputLayoutBalanceType,balanceTypeErrorMessage)
        setTextInputError(dialogBinding.textInputLayoutAmount,amountErrorMessage)
        setTextInputError(dialogBinding.textInputLayoutUpFrontMargin,upFrontMarginErrorMessage)
        setTextInputError(dialogBinding.textInputLayoutRemark,remarkErrorMessage)
        setTextInputError(dialogBinding.textInputLayoutTPin,tPinErrorMessage)
    }

    /**
     * Submit runs in a fixed order: the view model call, then validation from the stored ids, then
     * dismissal. The dialog closes only when both trimmed fields are non-empty, a check made here
     * and not based on the error ids. After it closes, the change-limit errors are reset in the
     * view model.
     */
    private fun showChangeLimitDialog(data: KhataBookUsersItem) {
        val dialogBinding = ChangeCreditLimitLayoutBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(this).setView(dialogBinding.root)
            .setCancelable(true).create()

        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.show()

        // Pairs each edit field with its input layout.
        clearErrorOnTextChange(dialogBinding.etNewLimit, dialogBinding.textInputLayoutNewLimit)
        clearErrorOnTextChange(dialogBinding.etTPin, dialogBinding.textInputLayoutTPin)

        dialogBinding.btnCancel.setOnClickListener { dialog.dismiss() }

        dialogBinding.btnSubmit.setOnClickListener {
            val newLimit = dialogBinding.etNewLimit.text.toString().trim()
            val tPin = dialogBinding.etTPin.text.toString().trim()
            // The user's id comes from the row item captured when the dialog was opened.
            viewModel.onChangeLimitSubmitClick(newLimit, tPin,data.id)
            changeLimitValidation(dialogBinding)
            if (newLimit.isNotEmpty() && tPin.isNotEmpty()) {
                dialog.dismiss()
                viewModel.allChangeLimitErrorTextChange()
            }
        }
    }

    /**
     * Follows the same submit order as the change-limit dialog, with amount, remark and tPin all
     * required to be non-empty before it closes.
     */
    private fun showRePaymentDialog(data:KhataBookUsersItem) {
        val dialogBinding = RepaymentDialogLayoutBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(this).setView(dialogBinding.root)
            .setCancelable(true).create()

        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.show()

        clearErrorOnTextChange(dialogBinding.etAmount, dialogBinding.textInputLayoutAmount)
        clearErrorOnTextChange(dialogBinding.etRemark, dialogBinding.textInputLayoutRemark)
        clearErrorOnTextChange(dialogBinding.etTPin, dialogBinding.textInputLayoutTPin)

        dialogBinding.btnCancel.setOnClickListener { dialog.dismiss() }

        dialogBinding.btnSubmit.setOnClickListener {
            val amount = dialogBinding.etAmount.text.toString().trim()
            val remark = dialogBinding.etRemark.text.toString().trim()
            val tPin = dialogBinding.etTPin.text.toString().trim()

            // Sends trimmed values, so a field holding only spaces is passed as an empty string.
            viewModel.onRePaymentSubmitClick(amount, remark, tPin,data.id)

            rePaymentValidation(dialogBinding)
            if (amount.isNotEmpty() && remark.isNotEmpty() && tPin.isNotEmpty()) {
                dialog.dismiss()
                viewModel.allRePaymentErrorTextChange()
            }
        }
    }

    /**
     * The upfront margin is prefilled from the user and the balance type defaults to "Main". The
     * total-amount watcher is attached only after that prefill, so the total first appears once
     * the amount is edited.
     */
    private fun showGiveCreditDialog(data: KhataBookUsersItem) {
        val dialogBinding = GiveCreditFormLayoutBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(this).setView(dialogBinding.root)
            .setCancelable(true).create()

        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.show()

        clearErrorOnTextChange(dialogBinding.etAmount, dialogBinding.textInputLayoutAmount)
        clearErrorOnTextChange(
            dialogBinding.etUpFrontMargin,
            dialogBinding.textInputLayoutUpFrontMargin
        )
        clearErrorOnTextChange(
            dialogBinding.etTotalAmount, dialogBinding.textInputLayoutTotalAmount
        )
        clearErrorOnTextChange(dialogBinding.etRemark, dialogBinding.textInputLayoutRemark)
        clearErrorOnTextChange(dialogBinding.etTPin, dialogBinding.textInputLayoutTPin)

        // Takes the user's stored upfront margin as the starting percentage; the field can still
        // be edited.
        dialogBinding.etUpFrontMargin.setText(data.upfrontMargin)
        dialogBinding.etBalanceType.setText("Main")
        setupTotalAmountCalculator(dialogBinding)

        dialogBinding.etBalanceType.setOnClickListener {
            showBalanceTypeList(dialogBinding)
        }

        dialogBinding.btnCancel.setOnClickListener { dialog.dismiss() }

        dialogBinding.btnSubmit.setOnClickListener {
            val balanceType = dialogBinding.etBalanceType.text.toString().trim()
            val amount = dialogBinding.etAmount.text.toString().trim()
            val upFrontMargin = dialogBinding.etUpFrontMargin.text.toString().trim()
            val remark = dialogBinding.etRemark.text.toString().trim()
            val tPin = dialogBinding.etTPin.text.toString().trim()

            // The "Main" label is submitted as the "Recharge" balance type
            val apiBalanceType = when (balanceType) {
                "Main" -> "Recharge"
                "Utility" -> "Utility"
                else -> balanceType
            }

            // Sends the mapped balance type, so the view model receives "Recharge" when "Main" is
            // selected.
            viewModel.onGiveCreditSubmitClick(apiBalanceType, amount, upFrontMargin, remark, tPin,data.id)

            giveCreditValidation(dialogBinding)
            // The emptiness check uses the mapped value. Because the field starts as "Main", the
            // balance type is normally non-empty, and the other four fields decide whether the
            // dialog closes.
            if (apiBalanceType.isNotEmpty() && amount.isNotEmpty() && upFrontMargin.isNotEmpty() && remark.isNotEmpty() && tPin.isNotEmpty()) {
                dialog.dismiss()
                viewModel.allCreditErrorTextChange()
            }
        }
    }

    /**
     * Shows amount plus margin percent of amount in the total field. For example, an amount of
     * 1000 with a margin of 2 gives 1000 + 20 = 1020.00. If either field does not parse as a
     * number, the total keeps its previous text. String.format uses the default locale.
     */
    private fun setupTotalAmountCalculator(dialogBinding: com.ri.rechargeportal.databinding.GiveCreditFormLayoutBinding) {
        val amountWatcher = object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int, count: Int
            ) {
            }

            // One watcher is shared by both fields and rereads both on every change, so editing
            // either one recomputes the total.
            override fun afterTextChanged(s: Editable?) {
                val amountStr = dialogBinding.etAmount.text.toString().trim()
                val marginStr = dialogBinding.etUpFrontMargin.text.toString().trim()

                val amount = amountStr.toDoubleOrNull()
                val margin = marginStr.toDoubleOrNull()

                if (amount != null && margin != null) {
                    val total = amount + (amount * margin / 100)
                    dialogBinding.etTotalAmount.setText(String.format("%.2f", total))
                }
            }
        }

        // The watcher is attached to the amount and margin fields only, so edits to the total
        // field never trigger a recalculation.
        dialogBinding.etAmount.addTextChangedListener(amountWatcher)
        dialogBinding.etUpFrontMargin.addTextChangedListener(amountWatcher)
    }

    /**
     * "Main" is always offered. "Utility" is added only when the stored preference equals "Yes"
     * exactly.
     */
    private fun showBalanceTypeList(dialogBinding: GiveCreditFormLayoutBinding) {

        val balanceTypeList = mutableListOf<String>()

        balanceTypeList.add("Main")

        if (preferenceHelper.storedShowUtilityBal == "Yes") {
            balanceTypeList.add("Utility")
        }

        val popupWindow = ListPopupWindow(this).apply {
            setAnchorView(dialogBinding.etBalanceType)
            setAdapter(
                ArrayAdapter(
                    this@KhataBookUserListActivity,
                    android.R.layout.simple_list_item_1,
                    balanceTypeList
                )
            )
            width = dialogBinding.etBalanceType.width
            isModal = true
        }

        popupWindow.setOnItemClickListener { _, _, position, _ ->
            dialogBinding.etBalanceType.setText(balanceTypeList[position])

            // The field is filled by the popup rather than by typing, so its error is cleared here
            // by hand after a choice is made.
            dialogBinding.textInputLayoutBalanceType.error = null
            dialogBinding.textInputLayoutBalanceType.isErrorEnabled = false


            popupWindow.dismiss()
        }

        popupWindow.show()
    }

    /**
     * Opens a WhatsApp chat with the user through a wa.me link. A missing or empty number shows a
     * toast instead.
     */
    private fun onClickWhatsApp(
        userData: KhataBookUsersItem?
    ) {
        val phone = userData?.mobileNo
        // A missing or non-numeric outstanding balance counts as 0.0, which sends no message text.
        val outstanding = userData?.balanceOutstanding?.toDoubleOrNull() ?: 0.0
        val firmName = userData?.firmName

        if (!phone.isNullOrEmpty()) {
            try {
                // Removes plus signs and spaces, so "+1 234" becomes "1234".
                val cleanNumber = phone
                    .replace("+", "")
                    .replace(" ", "")

                // A pre-filled reminder is built only when the outstanding amount is above zero.
                // The amount uses Double's toString, so 150 appears as "150.0".
                val message = if (outstanding > 0) {
                    getString(R.string.Hello) + " " + firmName + " " +
                            getString(R.string.You_have_an_outstanding_balance_of) + " ₹" +
                            outstanding + " " +
                            getString(R.string.Kindly_settle_it_at_the_earliest)
                } else {
                    null
                }

                val url = if (message != null) {
                    "https://wa.me/$cleanNumber?text=" +
                            Uri.encode(message)
                } else {
                    "https://wa.me/$cleanNumber"
                }

                // setPackage limits the intent to the WhatsApp app. If it cannot be launched, the
                // exception is caught and a not-installed toast is shown.
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(url)
                    ).apply { setPackage("com.whatsapp") }
                )
            } catch (_: Exception) {
                showToastMessage(getString(R.string.WhatsApp_not_installed))
            }
        } else {
            showToastMessage(getString(R.string.WhatsApp_number_not_available))
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the trimmed number filled in and does not place the call.
     * A missing number and a missing dialer both show the same toast.
     */
    private fun onClickCall(number: String?) {
        if (!number.isNullOrEmpty()) {
            val intent = Intent(Intent.ACTION_DIAL).apply {
                data = Uri.parse("tel:${number.trim()}")
            }
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                showToastMessage(getString(R.string.Mobile_number_not_available))
            }
        } else {
            showToastMessage(getString(R.string.Mobile_number_not_available))
        }
    }
}
