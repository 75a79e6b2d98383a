/*
 * Gathers a mobile number, an operator, an amount and, when shown, a 4-character transaction PIN.
 * It confirms them in a dialog and submits a recharge through the shared view model, then routes
 * to a status screen or a fund-adding screen depending on the returned status. The operator list,
 * and any preset operator, number or amount, arrive as launch extras. The operator can then be
 * changed by the popup list, or by a number lookup when a preference is "Yes". The selected
 * operator name, id and logo fields are shared state written by the popup, the lookup and
 * onResume, and read when opening offers, plans, the confirm dialog and the status screen. A later
 * relaunch can deliver an amount and description through onNewIntent.
 */
package com.ri.rechargeportal.presentation.recharge.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityMobileRechargeBinding
import com.ri.rechargeportal.domain.operators.model.OperatorDataItemResponse
import com.ri.rechargeportal.domain.operators.model.recharge.MakeRecharge
import com.ri.rechargeportal.presentation.addfund.AddFundOnlineActivity
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.extensions.visible
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.operators.MobileAndDTHRechargeActivityViewModel
import com.ri.rechargeportal.presentation.operators.roffer.OperatorROffersActivity
import com.ri.rechargeportal.presentation.operators.viewplans.MobileOperatorViewPlansActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class MobileRechargeActivity : BaseActivity() {

    /**
     * Assigned in onCreate; because it is lateinit, any access before that throws.
     */
    private lateinit var binding: ActivityMobileRechargeBinding
    /**
     * Resolved through Koin's viewModel() delegate, so the instance is created on first access and
     * scoped to this activity.
     */
    private val viewModel: MobileAndDTHRechargeActivityViewModel by viewModel()
    /**
     * Stays empty when the launch extra is missing, in which case the operator popup shows no
     * rows.
     */
    private var operatorList: List<OperatorDataItemResponse> = emptyList()
    /**
     * A null value means no operator has been chosen yet; onResume only refills these three fields
     * while they are still null.
     */
    private var selectedOperatorName: String? = null
    private var selectedOperatorId: String? = null
    private var selectedOperatorImg:String?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen's layout is added into the base layout's detailContainer, and pull-to-refresh
        // is switched off for this screen.
        binding = ActivityMobileRechargeBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)
        baseBinding.swipeToRefresh.isEnabled = false
        // On API 33 and above the typed overload is used and older versions use the untyped one; a
        // missing extra yields an empty list in both cases.
        operatorList =
            (if (Build.VERSION.SDK_INT >= 33) intent.getParcelableArrayListExtra(
                "operatorList",
                OperatorDataItemResponse::class.java
            ) else intent.getParcelableArrayListExtra("operatorList")) ?: arrayListOf()

        selectedOperatorName = intent.getStringExtra("selectedOperatorName")
        selectedOperatorId = intent.getStringExtra("selectedOperatorId")
        selectedOperatorImg = intent.getStringExtra("selectedOperatorImg")
        binding.tvWelcomeText.text = preferenceHelper.storedNewsText
        // Selecting the news text lets it scroll if the layout gives it marquee ellipsizing.
        binding.tvWelcomeText.isSelected = true

        // Both observers use the activity as lifecycle owner, so emissions are only handled while
        // it is started.
        viewModel.uiState.observe(this) { handleUiState(it) }
        viewModel.operatorByNumberUiState.observe(this) { handleOperatorByNumberUiState(it) }

        // The order matters: setupSelectedOperatorName runs after the watchers are attached, so a
        // preset number of exactly 10 characters triggers the operator lookup straight away.
        initHeader()
        initClickListeners()
        handleTextChangeUI()
        setupSelectedOperatorName()
    }

    private fun initHeader() {
        binding.header.tvHeaderTitle.text = getString(R.string.Mobile_Recharge)
        // A stored "No" hides the PIN row. Otherwise the row is only forced visible for
        // "PasswordFlow", and any other value leaves the layout's default visibility.
        if (preferenceHelper.storedAskPIN == "No") {
            binding.textInputLayoutTPin.visibility = View.GONE
            binding.etTPin.visibility = View.GONE
            return
        }

        if (preferenceHelper.storedQuickSignUpFlowRef == "PasswordFlow") {
            binding.textInputLayoutTPin.visibility = View.VISIBLE
            binding.etTPin.visibility = View.VISIBLE
        }
    }

    /**
     * Each emission passes through the loading, error and status handlers in that order.
     */
    private fun handleUiState(uiState: MobileAndDTHRechargeActivityViewModel.UiState) {
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
        handleRechargeStatus(uiState)
    }

    /**
     * The name and logo are always overwritten, even with null, but the id is only replaced when
     * non-null. A lookup without a result can therefore leave an older id paired with a null name.
     * The operator field text changes only for a non-empty name.
     */
    private fun handleOperatorByNumberUiState(uiState: MobileAndDTHRechargeActivityViewModel.OperatorByNumberUiState) {
        selectedOperatorName = uiState.name
        uiState.id?.let {
            selectedOperatorId = it
        }
        selectedOperatorImg=uiState.logo
        if (!selectedOperatorName.isNullOrEmpty()) {
            binding.etOperator.setText(uiState.name)
        }
    }

    private fun initClickListeners() {
        binding.header.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.header.flSupport.setOnClickListener { openSupportDialog() }
        binding.header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        binding.header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }
        binding.etOperator.setOnClickListener { openOperatorList() }

        // The lookup runs on each edit that leaves exactly 10 characters. Typing the 10th digit
        // fires it, while an 11th character or a deletion back to 9 does not.
        if (preferenceHelper.storedAOCValue == "Yes") {
            binding.etPhone.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    if (s != null && s.length == 10) {
                        hideKeyboard()
                        viewModel.getOperatorByNumber(s.toString())
                    }
                }
            })
        }

        binding.tvROffer.setOnClickListener {
            val mobile= binding.etPhone.text.toString().trim()
            // Validity is only a length of at least 10 after trimming. For example, "98765" shows
            // the error and "98765abcde" passes.
            val isValid = mobile.trim().length >= 10
            setTextInputError(binding.textInputLayoutPhone, if (!isValid) R.string.please_enter_valid_mobile else null)
            if (isValid) {
                onROfferClick()
            }
        }

        binding.tvViewPlans.setOnClickListener {
            val mobile=binding.etPhone.text.toString().trim()
            val isValid = mobile.trim().length >= 10
            setTextInputError(binding.textInputLayoutPhone, if (!isValid) R.string.please_enter_valid_mobile else null)
            if (isValid) {
                onViewPlansClick()
            }
        }

        // Tapping the end drawable of the phone field opens the contact picker
        binding.etPhone.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // Index 2 of compoundDrawablesRelative is the end drawable, after start and top.
                val drawableEnd = binding.etPhone.compoundDrawablesRelative[2]
                if (drawableEnd != null) {
                    val drawableWidth = drawableEnd.bounds.width()
                    val paddingEnd = binding.etPhone.paddingEnd
                    // The tappable strip is the end drawable's width plus the end padding,
                    // measured in from the field's end edge.
                    val touchAreaX = binding.etPhone.width -  drawableWidth - paddingEnd
                    val isRtl = binding.etPhone.layoutDirection == View.LAYOUT_DIRECTION_RTL
                    // In LTR the end sits on the right, so with width 600, drawable 48 and padding
                    // 16 a tap counts at x >= 536. In RTL the end sits on the left, so a tap
                    // counts at x <= 64.
                    if (if (isRtl) event.x <= paddingEnd + drawableWidth else event.x >= touchAreaX) {
                        checkContactPermission()
                        return@setOnTouchListener true
                    }
                }
            }
            // Returning false for other touches lets the EditText keep its normal focus and cursor
            // handling.
            false
        }

        binding.btnMakeRecharge.setOnClickListener { onMakeRechargeClick() }

    }

    private fun setupSelectedOperatorName() {
        // The "Select Operator" text is only a label; selectedOperatorName stays null, and
        // validation checks the id anyway.
        binding.etOperator.setText(selectedOperatorName ?: "Select Operator")
        binding.etPhone.setText(intent.getStringExtra("selectedOperatorNumber"))
        binding.etAmount.setText(intent.getStringExtra("selectedOperatorAmount"))
    }

    private fun openOperatorList() {
        // The three lists are built from the same source in the same order, so one popup position
        // indexes the name, id and logo of the same operator.
        val operatorNames = operatorList.map { it.name }
        val operatorIds = operatorList.map { it.id }
        val operatorLogo = operatorList.map { it.logo }
        val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, operatorNames)

        val listPopupWindow = ListPopupWindow(this).apply {
            anchorView = binding.etOperator
            setAdapter(adapter)
            // The popup matches the field's width and is modal, so touches outside it dismiss it
            // rather than reaching the screen.
            width = binding.etOperator.width
            isModal = true
            setOnItemClickListener { _, _, position, _ ->
                val selectedOperator = operatorNames[position]
                selectedOperatorImg = operatorLogo[position]
                binding.etOperator.setText(selectedOperator)
                // Picking an item is the only place in this screen that clears the operator error
                // set by onMakeRechargeClick.
                binding.textInputLayoutOperator.error=null
                binding.textInputLayoutOperator.isErrorEnabled=false
                selectedOperatorName = selectedOperator
                selectedOperatorId = operatorIds[position]
                dismiss()
            }
        }
        listPopupWindow.show()
    }

    private fun onROfferClick() {
        val intent = Intent(this, OperatorROffersActivity::class.java).apply {
            putExtra("selectedOperatorName", selectedOperatorName)
            putExtra("selectedOperatorId", selectedOperatorId)
            putExtra("selectedOperatorNumber", binding.etPhone.text.toString().trim())
        }
        // Offers and plans both open with the same slide animations and carry the operator and the
        // trimmed number.
        val options = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in, R.anim.slide_out)
        startActivity(intent, options.toBundle())
    }

    private fun onViewPlansClick() {
        val intent = Intent(this, MobileOperatorViewPlansActivity::class.java).apply {
            putExtra("selectedOperatorName", selectedOperatorName)
            putExtra("selectedOperatorId", selectedOperatorId)
            putExtra("selectedOperatorNumber", binding.etPhone.text.toString().trim())
        }
        val options = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in, R.anim.slide_out)
        startActivity(intent, options.toBundle())
    }

    /**
     * Every check runs before any decision, so all invalid fields show their errors at once rather
     * than stopping at the first.
     */
    private fun onMakeRechargeClick() {
        val mobileNumber = binding.etPhone.text.toString().trim()
        val amount = binding.etAmount.text.toString().trim()
        val tPin = binding.etTPin.text.toString().trim()
        val isMobileValid = mobileNumber.trim().length >= 10
        val isAmountValid = amount.trim().isNotEmpty()

        // Set errors for input fields
        setTextInputError(binding.textInputLayoutPhone, if (!isMobileValid) R.string.please_enter_valid_mobile else null)
        setTextInputError(binding.textInputLayoutAmount, if (!isAmountValid) R.string.Please_enter_amount else null)
        // The operator is validated by its id, not by the text shown in the field, so a name typed
        // or preset without an id still fails.
        val isOperatorValid = !selectedOperatorId.isNullOrEmpty()
        if (!isOperatorValid) binding.textInputLayoutOperator.error = "Select Operator"
        // A hidden PIN row has its error cleared, so an earlier PIN error never blocks the form
        // after the row is hidden.
        if(binding.textInputLayoutTPin.isVisible){
            setTextInputError(binding.textInputLayoutTPin, if (tPin.length != 4) R.string.Please_enter_valid_pin else null)
        }else{
            setTextInputError(binding.textInputLayoutTPin, null)
        }


        // When the PIN field is visible, the dialog opens only for a PIN of exactly 4 characters,
        // the same rule as the error text above.
        val isFormValid = isOperatorValid && isMobileValid && isAmountValid && if(binding.textInputLayoutTPin.isVisible) {
            tPin.isNotEmpty() && tPin.length == 4
        }else{
            true
        }

        if (mobileNumber.isNotEmpty() && amount.isNotEmpty() && isFormValid) {
            // The confirmation dialog cannot be dismissed by back or an outside tap; only Cancel
            // or Confirm close it.
            val dialogView = LayoutInflater.from(this).inflate(R.layout.confirm_recharge_dialog_layout, null)
            val dialog = AlertDialog.Builder(this).setView(dialogView).setCancelable(false).create()

            // A transparent window background lets the inflated layout's own shape show instead of
            // the default dialog frame.
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

            dialogView.apply {
                val ivImage = findViewById<AppCompatImageView>(R.id.ivOperatorImage)
                val tvAmount = findViewById<AppCompatTextView>(R.id.tvAmount)
                val tvType = findViewById<AppCompatTextView>(R.id.tvType)
                val tvMobileNumber = findViewById<AppCompatTextView>(R.id.tvMobileNumber)
                // Glide shows the app logo when the operator logo URL is null (fallback) or fails
                // to load (error).
                Glide.with(this@MobileRechargeActivity)
                    .load(selectedOperatorImg)
                    .error(R.drawable.logo)
                    .fallback(R.drawable.logo)
                    .into(ivImage)
                // The amount appears exactly as typed, so an entry of 199 reads "Amount : ₹199".
                tvAmount.text = "Amount : ₹${binding.etAmount.text}"
                tvType.text=selectedOperatorName
                tvMobileNumber.text=binding.etPhone.text.toString()
                findViewById<MaterialButton>(R.id.btnCancel).setOnClickListener { dialog.dismiss() }
                findViewById<MaterialButton>(R.id.btnConfirm).setOnClickListener {
                    // The PIN is sent only while its row is visible and storedAskPIN is "Yes";
                    // otherwise an empty string is sent. The number, amount and PIN are the values
                    // captured when Make Recharge was tapped, not re-read at Confirm.
                    val tPinValue = if (binding.textInputLayoutTPin.isVisible && preferenceHelper.storedAskPIN == "Yes") tPin else ""
                    val makeRecharge = MakeRecharge(mobileNumber, amount, selectedOperatorId, preferenceHelper.storedRechargeTypeKey, "", "", "", "", "", tPinValue)
                    // The result returns through uiState, which handleRechargeStatus inspects.
                    viewModel.makeRecharge(makeRecharge)
                    dialog.dismiss()
                }
            }
            dialog.show()
        }
    }

    private fun handleRechargeStatus(uiState: MobileAndDTHRechargeActivityViewModel.UiState) {
        // A "Pending" status opens the status screen with the recharge id and logo. The screen
        // then finishes, so back does not return to this form.
        if (uiState.status == "Pending") {
            val intent = Intent(this, MobileRechargeStatusActivity::class.java).apply {
                putExtra("selectedOperatorImg", selectedOperatorImg)
                putExtra("rechargeId", uiState.rechargeId)
            }
            val options = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in, R.anim.slide_out)
            startActivity(intent, options.toBundle())
            finish()
            return
        }
        // "PaymentGateway" redirects only when storedSAFORef is "Yes". It forwards the balances
        // from this activity's launch extras and the amount and encData from the state, and does
        // not finish. Any other status causes no navigation here.
        if(uiState.status=="PaymentGateway" && (preferenceHelper.storedSAFORef=="Yes")) {
            val intent = Intent(this, AddFundOnlineActivity::class.java).apply {
                putExtra("mainBal", this@MobileRechargeActivity.intent.getStringExtra("mainBal"))
                putExtra("utilityBal", this@MobileRechargeActivity.intent.getStringExtra("utilityBal"))
                putExtra("selectedOperatorImg", selectedOperatorImg)
                putExtra("PAYMENT_GATEWAY_FLOW", "Yes")
                putExtra("PAYMENT_GATEWAY_FLOW_AMOUNT", uiState.amount)
                putExtra("PAYMENT_GATEWAY_FLOW_DATA", uiState.encData)
            }
            val options = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in, R.anim.slide_out)
            startActivity(intent, options.toBundle())
        }
    }

    /**
     * Tapping OK dismisses the dialog before handing navigation to the dashboard through
     * handleFinishAnimationWithBack.
     */
    private fun openSuccessDialog(message: String) {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.success_dialog_layout, null)
        val dialog = AlertDialog.Builder(this).setView(dialogView).setCancelable(false).create()

        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        dialogView.apply {
            val tvMessage = findViewById<AppCompatTextView>(R.id.tvSuccessMessage)
            tvMessage.text = message
            findViewById<MaterialButton>(R.id.btnOk).setOnClickListener {
                dialog.dismiss()
                handleFinishAnimationWithBack(DashboardActivity())
            }
        }
        dialog.show()
    }

    private fun handleTextChangeUI() {
        // Each field's error is cleared as soon as its text changes, so errors set on submit do
        // not linger while the user corrects input.
        binding.etPhone.clearErrorOnTextChange(binding.textInputLayoutPhone)
        binding.etAmount.clearErrorOnTextChange(binding.textInputLayoutAmount)
        binding.etTPin.clearErrorOnTextChange(binding.textInputLayoutTPin)
        // Any amount edit, including a programmatic setText, hides the plan description.
        binding.etAmount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if(binding.tvPlanDesc.isVisible){ binding.tvPlanDesc.hide()}
            }
        })
    }

    /**
     * With the permission already granted, the picker opens at once. Otherwise the request's
     * outcome arrives in onRequestPermissionsResult, which opens the picker on a grant.
     */
    private fun checkContactPermission() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_CONTACTS)) {
                ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.READ_CONTACTS), CONTACT_PERMISSION_REQUEST_CODE)
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.READ_CONTACTS), CONTACT_PERMISSION_REQUEST_CODE)
            }
        } else {
            openContactPicker()
        }
    }

    private fun openContactPicker() {
        // ACTION_PICK on the phone data URI returns the URI of one phone row, which
        // onActivityResult queries for its number.
        val intent = Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
        startActivityForResult(intent, CONTACT_PICKER_REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CONTACT_PERMISSION_REQUEST_CODE) {
            // An empty grantResults array, which can happen when the request is interrupted, is
            // treated as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openContactPicker()
            } else {
                // A denial with no rationale to show is treated as permanent and offers a route to
                // app settings; otherwise only a toast is shown.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_CONTACTS)) {
                    showPermissionDeniedDialog()
                } else {
                    showToastMessage(getString(R.string.Permission_Denied))
                }
            }
        }
    }

    private fun showPermissionDeniedDialog() {
        showAlertDialog(
            getString(R.string.Permission_Required),
            getString(R.string.Contact_permission_is_permanently_denied_Please_allow_permission_from_settings),
            getString(R.string.go_to_Settings),
            getString(R.string.cancel),
            { openAppSettings() }
        )
    }

    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // A "package" URI for this app makes the settings screen open on this app's details page.
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are handled only for the picker's request code, an OK result and non-null data;
        // a cancelled pick changes nothing.
        if (requestCode == CONTACT_PICKER_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            val contactUri: Uri? = data.data
            contactUri?.let {
                val projection = arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER)
                // use closes the cursor even if reading throws, and a null cursor is skipped.
                contentResolver.query(it, projection, null, null, null)?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        var number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                        // A leading "+91" and all spaces are removed, so "+91 90000 00000" becomes
                        // "9000000000". Other separators such as dashes are kept. The setText
                        // fires the phone watchers, so a 10-character result can trigger the
                        // lookup.
                        number = if (number.startsWith("+91")) number.substring(3) else number
                        binding.etPhone.setText(number.replace(" ", ""))
                    }
                }
            }
        }
    }

    companion object {
        /**
         * These codes tell the permission callback apart from the picker result.
         */
        private const val CONTACT_PERMISSION_REQUEST_CODE = 1001
        private const val CONTACT_PICKER_REQUEST_CODE = 1002
    }

    /**
     * This runs when an intent is delivered to the existing instance. Setting the amount first
     * fires the watcher that hides the description, so the description is set and made visible
     * only afterwards.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        binding.etAmount.setText(intent.getStringExtra("selectedAmount"))
        binding.tvPlanDesc.setText(intent.getStringExtra("selectedDesc"))
        binding.tvPlanDesc.visible()

    }

    /**
     * This reads getIntent(), which still holds the launch extras because onNewIntent never calls
     * setIntent. Each resume reloads the operator list, and fills the name, id and logo from the
     * launch values only when no operator is already held.
     */
    override fun onResume() {
        super.onResume()
        operatorList =
            (if (Build.VERSION.SDK_INT >= 33) intent.getParcelableArrayListExtra(
                "operatorList",
                OperatorDataItemResponse::class.java
            ) else intent.getParcelableArrayListExtra("operatorList")) ?: arrayListOf()

        selectedOperatorName = selectedOperatorName ?: intent.getStringExtra("selectedOperatorName")
        selectedOperatorId = selectedOperatorId ?: intent.getStringExtra("selectedOperatorId")
        selectedOperatorImg = selectedOperatorImg ?: intent.getStringExtra("selectedOperatorImg")
        // The keyboard is hidden on every resume, including returns from the picker, offers and
        // plans screens.
        hideKeyboard()
    }
}
