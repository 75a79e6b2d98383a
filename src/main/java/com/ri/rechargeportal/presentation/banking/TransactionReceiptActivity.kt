/*
 * The shared receipt screen. Each subclass names its view model, title and intent key. This class
 * observes the view model and then asks it for the receipt by the id read from the intent. The
 * receipt panel stays hidden until a receipt arrives, and Share captures that panel as a picture.
 */
package com.ri.rechargeportal.presentation.banking

import android.os.Bundle
import androidx.core.view.isVisible
import com.ri.rechargeportal.databinding.ActivityBankingReceiptBinding
import com.ri.rechargeportal.domain.banking.model.TransactionReceipt
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.notification.NotificationActivity

/**
 * The receipt of one banking transaction, loaded by the id the form passed as [idKey]; Share sends
 * a picture of it, Done closes it.
 */
abstract class TransactionReceiptActivity : BaseActivity() {

    protected lateinit var binding: ActivityBankingReceiptBinding
    protected abstract val titleRes: Int
    protected abstract val idKey: String

    /**
     * Abstract so that each subclass can bind its own view model type through Koin.
     */
    protected abstract val viewModel: TransactionReceiptViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBankingReceiptBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)
        baseBinding.swipeToRefresh.isEnabled = false
        binding.header.tvHeaderTitle.text = getString(titleRes)
        binding.header.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.header.flSupport.setOnClickListener { openSupportDialog() }
        binding.header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        binding.header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }
        binding.btnShare.setOnClickListener { shareCurrentScreen(binding.clReceipt) }
        binding.btnDone.setOnClickListener { finish() }
        viewModel.uiState.observe(this) { showReceipt(it.loading, it.error, it.receipt) }
        // A missing extra passes null, which the view model forwards to the service's receipt
        // call.
        viewModel.getReceipt(intent.getStringExtra(idKey))
    }

    private fun showReceipt(loading: Boolean, error: String?, receipt: TransactionReceipt?) {
        handleLoading(loading)
        showErrorDialog(error)
        // The panel hides whenever the state holds no receipt, for example while the first load
        // runs or after it fails.
        binding.clReceipt.isVisible = receipt != null
        receipt ?: return
        binding.tvStatus.text = receipt.status
        binding.tvAmount.text = "\u20B9${receipt.amount}"
        binding.tvTransactionId.text = receipt.id
        binding.tvDate.text = receipt.date
        // Each detail entry becomes its own "key : value" line, in the map's iteration order.
        // Example: {Bank=X, Mode=Y} shows two lines, "Bank : X" and then "Mode : Y".
        binding.tvDetails.text = receipt.details.entries.joinToString("\n") { "${it.key} : ${it.value}" }
    }
}
