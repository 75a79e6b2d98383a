/*
 * Collects a Micro ATM withdrawal or balance enquiry, launches the FingPay MicroAtmLoginScreen
 * from the SDK with it, and passes the SDK's result back to the view model. The submit button
 * sends the typed amount, PIN, chosen type and location to the view model, which answers through
 * uiState. A Submit route carries the data used to build the SDK intent, and a Receipt route opens
 * the receipt screen and closes this one. The provider and MATM id from the Submit route are kept
 * in fields, so handleSubmitClick must run before onActivityResult or the Receipt route reads
 * them.
 */
package com.ri.rechargeportal.presentation.matm.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import com.fingpay.microatmsdk.MicroAtmLoginScreen
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityMatmserviceTransactionFormBinding
import com.ri.rechargeportal.domain.matm.model.MATMBalanceData
import com.ri.rechargeportal.domain.matm.model.MATMWithdrawMoneyData
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.extensions.visible
import com.ri.rechargeportal.presentation.matm.viewmodel.MATMServiceTransactionFormActivityViewModel
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.viewModel

class MATMServiceTransactionFormActivity : BaseActivity() {

    /**
     * Koin supplies the view model; its uiState LiveData is the only channel by which submit
     * results, errors and navigation reach this screen.
     */
    private val viewModel: MATMServiceTransactionFormActivityViewModel by viewModel()
    /**
     * Holds the selected card's label, and handleSubmitClick compares it with the withdrawal
     * string resource to choose which data object and which TYPE extra to use.
     */
    private var transactionType: String = "Withdrawal"
    /**
     * Set from the Submit route's provider just before the SDK launches, and forwarded to the view
     * model once the SDK result comes back.
     */
    private var _currentProvider : String? = null
    /**
     * Set alongside the provider, then read both by the SDK result callback and by the Receipt
     * route as the receipt's MATM_ID extra.
     */
    private var _matmID : String? = null

    private lateinit var binding: ActivityMatmserviceTransactionFormBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMatmserviceTransactionFormBinding.inflate(layoutInflater)
        // The form is placed inside the base layout's container, and pull-to-refresh is turned off
        // because this screen has nothing to reload.
        getBaseBinding().detailContainer.addView(binding.root)
        getBaseBinding().swipeToRefresh.isEnabled = false


        initHeader()
        initClickListeners()
        handleErrorTextChange()
        getCurrentLocation()
        // The observer is registered last, after the binding and listeners exist, because
        // handleUiState touches views on every emission.
        viewModel.uiState.observe(this) { uiState -> handleUiState(uiState) }
    }

    private fun handleUiState(uiState: MATMServiceTransactionFormActivityViewModel.UiState) {
        // Every emission reapplies all four parts, so a state that carries no route or error still
        // refreshes loading and field errors.
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
        handleRoute(uiState.route)
        handleErrorMessages(uiState)
    }

    private fun handleRoute(route: MATMServiceTransactionFormActivityViewModel.Route?) {
        route?.let {
            when (it) {
                is MATMServiceTransactionFormActivityViewModel.Route.Submit ->{
                    // A Submit route first asks the view model to run allErrorTextChange and only
                    // then launches the SDK with that route's balance or withdrawal data.
                    viewModel.allErrorTextChange()
                    handleSubmitClick(it.matmBalanceData,it.matmWithdrawMoneyData)
                }
                MATMServiceTransactionFormActivityViewModel.Route.Receipt ->{
                    val intent = Intent(this, MATMTransactionReceiptActivity::class.java)
                    // _matmID comes from the last handleSubmitClick; if no submit has run yet it
                    // is null and the receipt gets a null extra.
                    intent.putExtra("MATM_ID",_matmID)
                    val options = ActivityOptionsCompat.makeCustomAnimation(
                        this,
                        R.anim.slide_in,
                        R.anim.slide_out
                    )
                    startActivity(intent, options.toBundle())
                    // The form is finished so that Back from the receipt does not come back to an
                    // already submitted transaction.
                    this.finish()
                }
            }

            // Runs after either route branch, reporting to the view model that the route has been
            // handled.
            viewModel.onRouted()
        }
    }


    private fun initHeader() {
        binding.header.tvHeaderTitle.text = getString(R.string.matm)
    }

    private fun initClickListeners() {
        with(binding) {
            with(header) {
                ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
                flSupport.setOnClickListener { openSupportDialog() }
                ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
                ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }
            }

            cvWithdrawal.setOnClickListener {
                selectCard(cvWithdrawal, true)
                transactionType = getString(R.string.withdrawal)
            }
            cvBalance.setOnClickListener {
                selectCard(cvBalance, false)
                transactionType = getString(R.string.balance)
            }

            btnSubmit.setOnClickListener {
                val amount = etAmount.text.toString().trim()
                val tPin = etTPin.text.toString().trim()

                transactionType = when (transactionType) {
                    getString(R.string.withdrawal) -> getString(R.string.withdrawal)
                    getString(R.string.balance) -> getString(R.string.balance)
                    else -> transactionType
                }
                // latitude and longitude are not declared here; they are passed exactly as they
                // stand when the button is pressed.
                viewModel.onSubmitClick(amount, tPin, etAmount, transactionType,latitude,longitude)
            }
        }
    }

    private fun handleErrorMessages(uiState: MATMServiceTransactionFormActivityViewModel.UiState) {
        with(binding) {
            setTextInputError(textInputLayoutAmount, uiState.amountErrorMessage)
            setTextInputError(textInputLayoutTPin, uiState.tPinErrorMessage)
        }
    }

    private fun handleErrorTextChange() {

        with(binding) {
            clearErrorOnTextChange(etAmount, textInputLayoutAmount)
            clearErrorOnTextChange(etTPin, textInputLayoutTPin)
        }
    }

    private fun selectCard(selectedCard: View, showAmount: Boolean) {
        listOf(
            binding.cvWithdrawal, binding.cvBalance
        ).forEach {
            // Both cards are reset to white first, so exactly one card is tinted after each tap.
            it.backgroundTintList = ContextCompat.getColorStateList(this, R.color.white)
        }

        selectedCard.backgroundTintList =
            ContextCompat.getColorStateList(this, R.color.Pattens_Blue)

        // Choosing balance hides the amount field and clears its text and error, so a leftover
        // amount is not sent with a balance request.
        if (showAmount) {
            binding.etAmount.visible()
            binding.etAmount.visible()
        } else {
            binding.etAmount.hide()
            binding.etAmount.hide()
            binding.etAmount.apply {
                error = null
                setText("")
            }
        }
    }

    private fun handleSubmitClick(
        matmBalanceData: MATMBalanceData?,
        matmWithdrawMoneyData: MATMWithdrawMoneyData?
    ) {
        // Each value below is taken from the withdrawal data when this is true and from the
        // balance data otherwise; a null data object makes that value null.
        val isWithdrawal = transactionType == getString(R.string.withdrawal)

        val providerRetailerID = if (isWithdrawal) matmWithdrawMoneyData?.provider else matmBalanceData?.provider
        val merchantUserId = if (isWithdrawal) matmWithdrawMoneyData?.field1 else matmBalanceData?.field1
        val merchantPassword = if (isWithdrawal) matmWithdrawMoneyData?.field2 else matmBalanceData?.field2
        val remarks = if (isWithdrawal) matmWithdrawMoneyData?.remarks else matmBalanceData?.remarks
        val mobileNo = if (isWithdrawal) matmWithdrawMoneyData?.mobileNo else matmBalanceData?.mobileNo
        val amount = if (isWithdrawal) matmWithdrawMoneyData?.amount else matmBalanceData?.amount
        val txnId = if (isWithdrawal) matmWithdrawMoneyData?.refNo else matmBalanceData?.refNo
        val superMerchantID = if (isWithdrawal) matmWithdrawMoneyData?.field3 else matmBalanceData?.field3
        val imei = if (isWithdrawal) matmWithdrawMoneyData?.matmSRNO else matmBalanceData?.matmSRNO
        val latitude = if (isWithdrawal) matmWithdrawMoneyData?.latitude else matmBalanceData?.latitude
        val longitude = if (isWithdrawal) matmWithdrawMoneyData?.longitude else matmBalanceData?.longitude
        val matmID = if (isWithdrawal) matmWithdrawMoneyData?.matmID else matmBalanceData?.matmID

        // Create Intent
        val intent = Intent(this, MicroAtmLoginScreen::class.java).apply {
            putExtra("MERCHANT_USERID", merchantUserId)
            putExtra("MERCHANT_PASSWORD", merchantPassword)
            putExtra("REMARKS", remarks)
            putExtra("MOBILE_NUMBER", mobileNo)
            putExtra("AMOUNT_EDITABLE", false)
            putExtra("TXN_ID", txnId)
            putExtra("SUPER_MERCHANTID", superMerchantID)
            putExtra("IMEI", imei)
            // Coordinates arrive as strings and are parsed here, so "28.61" becomes 28.61 while an
            // empty or non-numeric string becomes null.
            putExtra("LATITUDE", latitude?.toDoubleOrNull())
            putExtra("LONGITUDE", longitude?.toDoubleOrNull())
            putExtra("MICROATM_MANUFACTURER", 2)
        }
        // Saved before the SDK starts so onActivityResult can report which provider and MATM id
        // the result belongs to.
        _currentProvider =providerRetailerID
        _matmID=matmID

        // Only a withdrawal sends AMOUNT, with TYPE 2; a balance enquiry sends TYPE 4 and no
        // amount.
        if (isWithdrawal) {
            intent.putExtra("AMOUNT", amount)
            intent.putExtra("TYPE", 2)
        } else {
            intent.putExtra("TYPE", 4)
        }

        // Request code 101 is the value onActivityResult checks to recognise this SDK's reply.
        startActivityForResult(intent, 101)
    }

    /**
     * Builds a JSON object from every extra in the intent; a key whose value JSONObject.put
     * rejects is printed and left out, and an intent without extras gives "{}".
     */
    fun intentToString(intent: Intent): String {
        val json = JSONObject()
        intent.extras?.keySet()?.forEach { key ->
            try {
                json.put(key, intent.extras?.get(key))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return json.toString()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result, another request code or a null intent is ignored, so in those cases
        // the view model is told nothing.
        if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            val dataText =  intentToString(data)
            // A missing TRANS_STATUS extra counts as false, so the view model is told the
            // transaction failed while still getting the full extras as JSON.
            val status = data.getBooleanExtra("TRANS_STATUS", false)
            if(status==false) {
                viewModel.matmIntentResponse(false,dataText,false,_currentProvider,_matmID)
            }
            else{
                viewModel.matmIntentResponse(true,dataText,true,_currentProvider,_matmID)
            }
        }
    }

}
