/*
 * The micro ATM receipt screen: it supplies its view model, title and id key to the shared
 * TransactionReceiptActivity.
 */
package com.ri.rechargeportal.presentation.matm.activity

import com.ri.rechargeportal.R
import com.ri.rechargeportal.presentation.banking.TransactionReceiptActivity
import com.ri.rechargeportal.presentation.matm.viewmodel.MATMTransactionReceiptActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class MATMTransactionReceiptActivity : TransactionReceiptActivity() {
    /**
     * Resolved through Koin's viewModel() delegate.
     */
    override val viewModel: MATMTransactionReceiptActivityViewModel by viewModel()
    override val titleRes = R.string.matm_receipt
    override val idKey = "MATM_ID"
}
