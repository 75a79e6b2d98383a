/*
 * Runs a DTH recharge screen inside BaseActivity's container. It takes the operator list, the
 * selected operator and any preset subscriber number and amount from the starting intent. Check
 * Details, Heavy Refresh and View Plans each need a subscriber ID first. Make Recharge validates
 * the form, shows a confirm dialog and passes a MakeRecharge request to the shared view model. Two
 * LiveData streams from that view model drive the screen: general UI state (loading, errors,
 * success route, recharge status) and the DTH details card. Operator picks are written back into
 * the intent so that onResume, which reloads operator fields from the intent, keeps the user's
 * choice.
 */
package com.ri.rechargeportal.presentation.recharge.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityOptionsCompat
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityDthrechargeBinding
import com.ri.rechargeportal.domain.operators.model.OperatorDataItemResponse
import com.ri.rechargeportal.domain.operators.model.recharge.MakeRecharge
import com.ri.rechargeportal.presentation.addfund.AddFundOnlineActivity
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.operators.MobileAndDTHRechargeActivityViewModel
import com.ri.rechargeportal.presentation.recharge.dialog.FileViewerDialogFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class DTHRechargeActivity : BaseActivity() {
    /**
     * Shared with the mobile recharge flow; its uiState and dthDetailsUiState streams are observed
     * in init.
     */
    private val viewModel: MobileAndDTHRechargeActivityViewModel by viewModel()
    private lateinit var binding: ActivityDthrechargeBinding
    /**
     * Source for the operator popup; stays empty when the intent has no "operatorList", so the
     * popup then has no rows.
     */
    private var operatorList: List<OperatorDataItemResponse> = emptyList()
    private var selectedOperatorImg : String? = null
    private var selectedOperatorName : String? = null
    /**
     * Null until it comes from the intent or a popup pick; Make Recharge treats null or empty as
     * no operator chosen.
     */
    private var selectedOperatorId : String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflate child into BaseActivity's detailContainer
        binding = ActivityDthrechargeBinding.inflate(layoutInflater)
        // The view must be inflated and attached before the init helpers below run, because each
        // of them reads or writes binding views.
        baseBinding.detailContainer.addView(binding.root)

        // Disable swipe-to-refresh on this screen
        baseBinding.swipeToRefresh.apply {
            // Pull-to-refresh is switched off, so the BaseActivity refresh gesture does nothing
            // here.
            isEnabled = false
        }

        // Operator list from intent
        operatorList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableArrayListExtra("operatorList", OperatorDataItemResponse::class.java) ?: arrayListOf()
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableArrayListExtra("operatorList") ?: arrayListOf()
        }

        // Selected operator name, ID and image
        selectedOperatorName = intent.getStringExtra("selectedOperatorName")
        selectedOperatorId = intent.getStringExtra("selectedOperatorId")
        selectedOperatorImg = intent.getStringExtra("selectedOperatorImg")

        // set welcome text
        binding.tvWelcomeText.text = preferenceHelper.getStoredNewsText()
        // Selecting the text view is what lets a marquee-style label scroll.
        binding.tvWelcomeText.isSelected = true

        // setupSelectedOperatorName runs last and overwrites the operator text set in init, so a
        // null name shows the "Select Operator" placeholder.
        initHeader()
        initClickListeners()
        handleTextChangeUI()
        init()
        setupSelectedOperatorName()
    }

    private fun initHeader() {
        binding.header.tvHeaderTitle.text = getString(R.string.DTH_Recharge)

        // The checks run in order, and the first match wins. If AskPIN is "No", the T-PIN row is
        // hidden even in the password flow. If AskPIN is anything else and the flow is
        // "PasswordFlow", the row is shown. In every other case the layout's own visibility is
        // kept.
        when {
            preferenceHelper.getStoredAskPIN() == "No" -> {
                binding.textInputLayoutTPin.visibility = View.GONE
                binding.etTPin.visibility = View.GONE
            }
            preferenceHelper.getStoredQuickSignUpFlowRef() == "PasswordFlow" -> {
                // Both visible in password flow
                binding.textInputLayoutTPin.visibility = View.VISIBLE
                binding.etTPin.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Wires both observers to this activity's lifecycle and fills the form from the intent's
     * preset values.
     */
    private fun init(){
        viewModel.uiState.observe(this) { handleUiState(it) }
        viewModel.dthDetailsUiState.observe(this) { handleCheckDetailsData(it) }
        binding.etOperator.setText(selectedOperatorName)
        binding.etSubscriberNumber.setText(intent.getStringExtra("selectedOperatorNumber"))

        val selectedOperatorAmount = intent.getStringExtra("selectedOperatorAmount")
        // A non-empty operator amount wins over the generic one. For example,
        // "selectedOperatorAmount" = "" with "selectedAmount" = "299" fills 299.
        if(selectedOperatorAmount?.isNotEmpty() == true){
            binding.etAmount.setText(intent.getStringExtra("selectedOperatorAmount"))
        }else{
            binding.etAmount.setText(intent.getStringExtra("selectedAmount"))
        }

    }

    /**
     * Each header action is wired here. The three subscriber-based actions share one rule: a blank
     * or whitespace-only ID shows an error and stops; otherwise the error is cleared and the
     * action runs.
     */
    private fun initClickListeners(){
        binding.header.apply {
            ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
            flSupport.setOnClickListener { openSupportDialog() }
            ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
            ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }
        }

        binding.etOperator.setOnClickListener { openOperatorList() }

        binding.tvHeaveRefresh.setOnClickListener {
            if(binding.etSubscriberNumber.text.toString().trim().isEmpty()){
                setTextInputError(binding.textInputLayoutSubscriberNo, R.string.please_enter_valid_subscriber_ID)
            }else{
                setTextInputError(binding.textInputLayoutSubscriberNo, null)
                onHeavyRefreshClick()
            }
        }

        binding.tvCheckDetails.setOnClickListener {
            if(binding.etSubscriberNumber.text.toString().trim().isEmpty()){
                setTextInputError(binding.textInputLayoutSubscriberNo, R.string.please_enter_valid_subscriber_ID)
            }else{
                setTextInputError(binding.textInputLayoutSubscriberNo, null)
                onCheckDetailsClick()
            }
        }

        binding.tvViewPlans.setOnClickListener {
            if(binding.etSubscriberNumber.text.toString().trim().isEmpty()){
                setTextInputError(binding.textInputLayoutSubscriberNo, R.string.please_enter_valid_subscriber_ID)
            }else{
                setTextInputError(binding.textInputLayoutSubscriberNo, null)
                onViewPlansClick()
            }
        }

        // This button does its own full-form validation, so it has no subscriber guard here.
        binding.btnMakeRecharge.setOnClickListener {
            onMakeRechargeClick()
        }
    }

    /**
     * The trimmed ID and the current operator ID go to the view model. The result arrives through
     * dthDetailsUiState and handleCheckDetailsData.
     */
    private fun onCheckDetailsClick(){
        val subscriberId = binding.etSubscriberNumber.text.toString().trim()
        viewModel.getDTHDetails(subscriberId, selectedOperatorId)
    }

    /**
     * The result comes back through uiState. A ShowSuccessDialog route then opens the
     * heavy-refresh success dialog.
     */
    private fun onHeavyRefreshClick(){
        val subscriberId = binding.etSubscriberNumber.text.toString().trim()
        viewModel.dthHeavyRefresh(subscriberId, selectedOperatorId)
    }

    /**
     * The stored plan-sheet link is written on each operator pick in openOperatorList. A non-empty
     * link opens it in FileViewerDialogFragment. Otherwise DTHViewPlansActivity opens with the
     * operator and the trimmed subscriber number.
     */
    private fun onViewPlansClick(){
        if(preferenceHelper.getStoredPlanSheetFileLink()?.isNotEmpty() == true) {
            val planSheetFileLink = preferenceHelper.getStoredPlanSheetFileLink()
            if (!planSheetFileLink.isNullOrEmpty()) {
                val fileViewerDialog = FileViewerDialogFragment(planSheetFileLink)
                fileViewerDialog.show(supportFragmentManager, "FileViewer")
            }
        }else{
            val intent = Intent(this, DTHViewPlansActivity::class.java)
            intent.putExtra("selectedOperatorName", selectedOperatorName)
            intent.putExtra("selectedOperatorId", selectedOperatorId)
            intent.putExtra("selectedOperatorNumber", binding.etSubscriberNumber.text.toString().trim())
            val options = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in, R.anim.slide_out)
            startActivity(intent, options.toBundle())
        }
    }

    /** Handle Lifecycle Event UI State */
    private fun handleUiState(uiState: MobileAndDTHRechargeActivityViewModel.UiState) {
        // Every emission runs all four handlers in this order: loader, error dialog, route, then
        // recharge status.
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
        handleRoute(uiState)
        handleRechargeStatus(uiState)
    }

    private fun handleRoute(uiState: MobileAndDTHRechargeActivityViewModel.UiState) {
        // A null route does nothing. After the dialog opens, the route is reported as handled
        // through onRouted.
        uiState.route?.let { route ->
            when (route) {
                MobileAndDTHRechargeActivityViewModel.Route.ShowSuccessDialog -> {
                    openHeavyRefreshSuccessDialog(uiState.message)
                    viewModel.onRouted()
                }
            }
        }
    }

    /** Handle Lifecycle Event UI State for Check Details Data */
    private fun handleCheckDetailsData(dthDetailsUiState: MobileAndDTHRechargeActivityViewModel.DTHDetailsUiState) {
        // Only a "Success" status fills and shows the details card; any other status leaves the
        // card as it is. Setting status to null on the state object means a later delivery of that
        // same object, such as on re-observe, will not refill the card.
        if(dthDetailsUiState.status == "Success"){
            binding.cvDetails.visibility = View.VISIBLE
            binding.tvDTHName.text = "Name : " + dthDetailsUiState.checkDetails?.name
            binding.tvBalance.text = "Balance : " + dthDetailsUiState.checkDetails?.balance
            binding.tvPlan.text = "Plan : " + dthDetailsUiState.checkDetails?.plan
            binding.tvMonthlyRecharge.text = "MonthlyRecharge : " + dthDetailsUiState.checkDetails?.monthlyRecharge
            binding.tvNextRechargeDate.text = "NextRechargeDate : " + dthDetailsUiState.checkDetails?.nextRechargeDate
            dthDetailsUiState.status = null
        }
    }

    /** Open Success Dialog for Heavy Refresh */
    private fun openHeavyRefreshSuccessDialog(message: String?){
        // Not cancelable, so only the OK button closes it. The transparent window background lets
        // the layout's own shape show.
        val dialogView = LayoutInflater.from(this).inflate(R.layout.success_dialog_layout, null)
        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val tvSuccessMessage = dialogView.findViewById<AppCompatTextView>(R.id.tvSuccessMessage)
        tvSuccessMessage.text = message

        val btnOk = dialogView.findViewById<MaterialButton>(R.id.btnOk)
        btnOk.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    /** Click event for Make Recharge button */
    private fun onMakeRechargeClick() {
        val subscriberNo = binding.etSubscriberNumber.text.toString().trim()
        val amount = binding.etAmount.text.toString().trim()
        val pin = binding.etTPin.text.toString().trim()
        // Every check below runs even after an earlier one fails, so all invalid fields show their
        // errors at once. The subscriber error is cleared only when the number is non-empty, which
        // is the else branch that yields null.
        val setError = when {

            subscriberNo.isEmpty() ->
                setTextInputError(binding.textInputLayoutSubscriberNo, R.string.please_enter_valid_subscriber_ID)
            else -> null
        }

        if (setError == null) {
            setTextInputError(binding.textInputLayoutSubscriberNo, null)
        }

        if (amount.isEmpty()) {
            setTextInputError(binding.textInputLayoutAmount, R.string.Please_enter_amount)
        } else {
            setTextInputError(binding.textInputLayoutAmount, null)
        }
        val isOperatorValid = !selectedOperatorId.isNullOrEmpty()
        // The operator error is set here but cleared only when an operator is picked in the popup.
        // handleTextChangeUI does not watch the operator field.
        if (!isOperatorValid) binding.textInputLayoutOperator.error = "Select Operator"

        // If T-PIN is visible, it must hold exactly 4 characters
        if (binding.etTPin.visibility == View.VISIBLE) {
            // A length check alone also catches an empty PIN. For example, "123" or "" shows the
            // error and "1234" clears it; the content is not checked for digits.
            when {
                pin.length != 4 -> setTextInputError(binding.textInputLayoutTPin, R.string.Please_enter_valid_pin)
                else -> setTextInputError(binding.textInputLayoutTPin, null)
            }
        } else {
            setTextInputError(binding.textInputLayoutTPin, null)
        }

        // A hidden T-PIN never blocks submission. In that case the request still carries whatever
        // text the hidden field holds.
        val isTpinError = binding.etTPin.visibility == View.VISIBLE && (pin.isEmpty() || pin.length != 4)

        // The confirm dialog opens only when the operator, subscriber, amount and T-PIN checks all
        // pass.
        if (isOperatorValid && subscriberNo.isNotEmpty() && amount.isNotEmpty() && !isTpinError) {
            val dialogView = LayoutInflater.from(this).inflate(R.layout.confirm_recharge_dialog_layout, null)
            val dialog = AlertDialog.Builder(this)
                .setView(dialogView)
                .setCancelable(false)
                .create()

            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

            // finding views
            val ivOperator = dialogView.findViewById<AppCompatImageView>(R.id.ivOperatorImage)
            val tvAmount = dialogView.findViewById<AppCompatTextView>(R.id.tvAmount)
            val tvOperator = dialogView.findViewById<AppCompatTextView>(R.id.tvType)
            val tvNumber = dialogView.findViewById<AppCompatTextView>(R.id.tvMobileNumber)
            val btnCancel = dialogView.findViewById<MaterialButton>(R.id.btnCancel)
            val btnConfirm = dialogView.findViewById<MaterialButton>(R.id.btnConfirm)

            // Set content
            Glide.with(this).load(selectedOperatorImg).error(R.drawable.logo).fallback(R.drawable.logo).into(ivOperator)
            // The summary shows the raw field text, for example "Amount : ₹299". The request below
            // uses the trimmed amount captured before the dialog opened.
            tvAmount.text = "Amount : \u20b9${binding.etAmount.text}"
            tvOperator.text = selectedOperatorName
            tvNumber.text = binding.etSubscriberNumber.text.toString()

            btnCancel.setOnClickListener {
                dialog.dismiss()
            }

            btnConfirm.setOnClickListener {
                // The request uses the values captured when Make Recharge was tapped. Fields that
                // a DTH recharge does not fill are sent as empty strings. The outcome arrives
                // through uiState and handleRechargeStatus.
                val reqData = MakeRecharge(
                    number = subscriberNo,
                    amount = amount,
                    operatorId = selectedOperatorId,
                    rechargeTypeKey = preferenceHelper.getStoredRechargeTypeKey(),
                    circleName = "",
                    unitType = "",
                    stdCode = "",
                    ownerName = "",
                    serviceProvider = "",
                    tPin = pin
                )
                viewModel.makeRecharge(reqData)
                dialog.dismiss()
            }

            dialog.show()
        }
    }

    /**
     * Typing in the subscriber, amount or T-PIN field clears that field's error.
     */
    private fun handleTextChangeUI() {
        clearErrorOnTextChange(binding.etSubscriberNumber, binding.textInputLayoutSubscriberNo)
        clearErrorOnTextChange(binding.etAmount, binding.textInputLayoutAmount)
        clearErrorOnTextChange(binding.etTPin, binding.textInputLayoutTPin)
    }

    private fun setupSelectedOperatorName() {
        binding.etOperator.setText(selectedOperatorName ?: "Select Operator")
    }

    /**
     * The name, ID, logo and plan-link lists are mapped from operatorList in the same order, so
     * one popup position indexes all four.
     */
    private fun openOperatorList() {
        val popup = ListPopupWindow(this)
        val operatorNameList = operatorList.map { it.name }
        val operatorIdList = operatorList.map { it.id }
        val operatorImgList = operatorList.map { it.logo }
        val operatorFileViewerList = operatorList.map { it.planSheetFileLink }
        val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, operatorNameList)
        popup.anchorView = binding.etOperator
        popup.setAdapter(adapter)
        // The popup matches the field's current width and is modal, so a touch outside dismisses
        // it without picking.
        popup.width = binding.etOperator.width
        popup.isModal = true

        popup.setOnItemClickListener { _, _, position, _ ->
            val selectedName = operatorNameList[position]
            selectedOperatorImg = operatorImgList[position]
            // The stored plan link decides how View Plans behaves for this operator.
            preferenceHelper.storePlanSheetFileLink(operatorFileViewerList[position])
            binding.etOperator.setText(selectedName)
            binding.textInputLayoutOperator.error = null
            selectedOperatorName = selectedName
            selectedOperatorId = operatorIdList[position]
            // Writing the pick into the intent matters because onResume reloads these three fields
            // from the intent. Without it, coming back from another screen would restore the
            // operator the screen started with.
            intent.putExtra("selectedOperatorName", selectedOperatorName)
            intent.putExtra("selectedOperatorId", selectedOperatorId)
            intent.putExtra("selectedOperatorImg", selectedOperatorImg)
            popup.dismiss()
        }

        popup.show()
    }

    private fun handleRechargeStatus(uiState: MobileAndDTHRechargeActivityViewModel.UiState) {
        // "Pending" opens the status screen with the recharge ID and finishes this screen, so Back
        // does not return to the filled form.
        if(uiState.status == "Pending"){
            val intent = Intent(this, MobileRechargeStatusActivity::class.java)
            intent.putExtra("selectedOperatorImg", selectedOperatorImg)
            intent.putExtra("rechargeId", uiState.rechargeId)
            val options = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in, R.anim.slide_out)
            startActivity(intent, options.toBundle())
            finish()
        }else if(uiState.status == "PaymentGateway" && preferenceHelper.getStoredSAFORef() == "Yes"){
            val intent = Intent(this, AddFundOnlineActivity::class.java)
            intent.putExtra("mainBal", getIntent().getStringExtra("mainBal"))
            intent.putExtra("utilityBal", getIntent().getStringExtra("utilityBal"))
            intent.putExtra("selectedOperatorImg", selectedOperatorImg)
            intent.putExtra("PAYMENT_GATEWAY_FLOW", "Yes")
            intent.putExtra("PAYMENT_GATEWAY_FLOW_AMOUNT", uiState.amount)
            intent.putExtra("PAYMENT_GATEWAY_FLOW_DATA", uiState.encData)
            val options = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in, R.anim.slide_out)
            startActivity(intent, options.toBundle())
        }
    }

    /** Open Success Dialog */
    private fun openSuccessDialog(message: String?){
        val dialogView = LayoutInflater.from(this).inflate(R.layout.success_dialog_layout, null)
        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        dialogView.findViewById<AppCompatTextView>(R.id.tvSuccessMessage).text = message

        // OK dismisses the dialog and then leaves through handleFinishAnimationWithBack to the
        // dashboard.
        dialogView.findViewById<MaterialButton>(R.id.btnOk).setOnClickListener {
            dialog.dismiss()
            handleFinishAnimationWithBack(DashboardActivity())
        }

        dialog.show()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only the amount is taken from the new intent. This method does not replace getIntent(),
        // which onResume and handleRechargeStatus read.
        binding.etAmount.setText(intent.getStringExtra("selectedAmount"))
    }

    override fun onResume() {
        super.onResume()

        // Re-reads the operator list and selection from getIntent() on every resume, the first one
        // included. A missing list becomes empty rather than null.
        operatorList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getIntent().getParcelableArrayListExtra("operatorList", OperatorDataItemResponse::class.java)
        } else {
            @Suppress("DEPRECATION")
            getIntent().getParcelableArrayListExtra<OperatorDataItemResponse>("operatorList")
        } ?: arrayListOf()

        selectedOperatorName = getIntent().getStringExtra("selectedOperatorName")
        selectedOperatorId = getIntent().getStringExtra("selectedOperatorId")
        selectedOperatorImg = getIntent().getStringExtra("selectedOperatorImg")
        // Hide keyboard
        hideKeyboard()
    }
}
