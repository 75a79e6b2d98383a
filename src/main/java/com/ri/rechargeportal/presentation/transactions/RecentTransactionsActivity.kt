/*
 * Hosts the recent transactions list inside the base activity's container and acts as the
 * adapter's listener for each row action. On create it wires the header, observes two view model
 * states and asks for the transactions once. The list state fills the adapter and the empty text,
 * while the general state drives the loader, the error dialog and toasts. Repeating a recharge is
 * a BaseActivity extension that looks up the operator by name in the stored operator list and
 * opens the matching recharge form.
 */
package com.ri.rechargeportal.presentation.transactions

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.isVisible
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityRecentTransactionsBinding
import com.ri.rechargeportal.domain.transactions.model.RecentTransactionsData
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.recharge.activity.DTHRechargeActivity
import com.ri.rechargeportal.presentation.recharge.activity.MobileRechargeActivity
import com.ri.rechargeportal.presentation.transactions.adapter.RecentTransactionsAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The latest recharges: copy a number or operator reference, raise a complaint, open the receipt,
 * or repeat a mobile or DTH recharge with its operator from the cached operator list.
 */
class RecentTransactionsActivity : BaseActivity(), RecentTransactionsAdapter.OnTransactionClickListener {

    private lateinit var binding: ActivityRecentTransactionsBinding
    private val viewModel: RecentTransactionsActivityViewModel by viewModel()
    private val adapter by lazy { RecentTransactionsAdapter(this, preferenceHelper) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRecentTransactionsBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)
        baseBinding.swipeToRefresh.isEnabled = false
        binding.header.tvHeaderTitle.text = getString(R.string.Recent_Transactions)
        binding.header.ivBack.setOnClickListener { handleAnimationBack(DashboardActivity()) }
        binding.header.flSupport.setOnClickListener { openSupportDialog() }
        binding.header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        binding.header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }
        binding.rvTransactionsRecycler.adapter = adapter

        viewModel.uiState.observe(this) {
            handleLoading(it.loading)
            showErrorDialog(it.error)
            it.message?.let(::showToastMessage)
        }
        viewModel.transactionsUiState.observe(this) { state ->
            state.transactions?.let {
                adapter.submitList(it)
                binding.tvNotFound.isVisible = it.isEmpty()
            }
        }
        // This runs on every onCreate, so a recreated activity requests the list again.
        viewModel.getRecentTransactions()
    }

    override fun onComplainClick(item: RecentTransactionsData) {
        // The dialog's item index picks the same entry from this list, so the order of the four
        // remarks decides which text is sent.
        val remarks = listOf(R.string.remark_option_1, R.string.remark_option_2, R.string.remark_option_3, R.string.remark_option_4).map(::getString)
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.Register_Complain) + " #" + item.recentTransactionId)
            .setItems(remarks.toTypedArray()) { _, which -> viewModel.makeComplain(item.recentTransactionId, remarks[which]) }
            .show()
    }

    override fun onMobileNumberCopy(item: RecentTransactionsData) = copy(item.rechargeNumber)

    /**
     * A missing operator reference copies an empty string.
     */
    override fun onOperatorIdCopy(item: RecentTransactionsData) = copy(item.operatorId.orEmpty())

    override fun onMarginClick(item: RecentTransactionsData, view: View) =
        showToastMessage("Margin : \u20b9${item.cashback?.ifEmpty { null } ?: "0.00"}")

    override fun onReceiptClick(item: RecentTransactionsData) {
        val intent = Intent(this, TransactionReceiptActivity::class.java).apply {
            putExtra("rechargeId", item.recentTransactionId)
            putExtra("selectedOperatorImg", item.operatorLogo)
            putExtra("RECHARGE_TYPE", item.serviceType)
            putExtra("RECHARGE_NUMBER", item.rechargeNumber)
        }
        startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in, R.anim.slide_out).toBundle())
    }

    override fun onRepeatClick(item: RecentTransactionsData) = repeatRecharge(item.operatorName, item.rechargeNumber, item.amount)

    private fun copy(text: String) {
        (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("text", text))
        showToastMessage(getString(R.string.Copied))
    }
}

/** Opens the Mobile or DTH form of the stored operator named [operatorName] again, filled with [number] and [amount]. */
fun BaseActivity.repeatRecharge(operatorName: String?, number: String, amount: String?) {
    // An empty stored list makes every repeat end in the not-found toast.
    val operators = preferenceHelper.getOperatorList()
    val operator = operators.firstOrNull { it.name == operatorName }
    // Only Mobile and DTH operators can be repeated. An unknown name or any other type returns
    // early with a toast, so nothing below runs with a null operator.
    val screen = when (operator?.type) {
        "Mobile" -> MobileRechargeActivity::class.java
        "DTH" -> DTHRechargeActivity::class.java
        else -> return showToastMessage(getString(R.string.Operator_Not_Found))
    }
    val intent = Intent(this, screen).apply {
        // The form gets only the operators of the same type; for example, repeating a DTH operator
        // passes just the DTH ones.
        putExtra("operatorList", ArrayList(operators.filter { it.type == operator.type }))
        putExtra("selectedOperatorName", operator.name)
        putExtra("selectedOperatorId", operator.id)
        putExtra("selectedOperatorImg", operator.logo)
        putExtra("selectedOperatorNumber", number)
        putExtra("selectedOperatorAmount", amount)
    }
    // The operator's type is stored in preferences before the form starts.
    preferenceHelper.storeRechargeTypeKey(operator.type)
    startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in, R.anim.slide_out).toBundle())
}
