/*
 * The DMT receipt screen. It gives the shared receipt activity the DMT view model, the title, and
 * "DMT_ID" as idKey.
 */
package com.ri.rechargeportal.presentation.dmt.activity

import com.ri.rechargeportal.R
import com.ri.rechargeportal.presentation.banking.TransactionReceiptActivity
import com.ri.rechargeportal.presentation.dmt.viewmodel.DMTTransactionReceiptActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class DMTTransactionReceiptActivity : TransactionReceiptActivity() {
    override val viewModel: DMTTransactionReceiptActivityViewModel by viewModel()
    override val titleRes = R.string.dmt_receipt
    override val idKey = "DMT_ID"
}
