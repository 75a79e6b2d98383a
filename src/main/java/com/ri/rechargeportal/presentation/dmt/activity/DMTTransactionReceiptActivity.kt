package com.ri.rechargeportal.presentation.dmt.activity

import com.ri.rechargeportal.R
import com.ri.rechargeportal.presentation.banking.TransactionReceiptActivity
import com.ri.rechargeportal.presentation.dmt.viewmodel.DMTTransactionReceiptActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class DMTTransactionReceiptActivity : TransactionReceiptActivity() {
    private val viewModel: DMTTransactionReceiptActivityViewModel by viewModel()
    override val titleRes = R.string.dmt_receipt
    override val idKey = "DMT_ID"

    override fun loadReceipt(id: String?) {
        viewModel.uiState.observe(this) { showReceipt(it.loading, it.error, it.receipt) }
        viewModel.getReceipt(id)
    }
}
