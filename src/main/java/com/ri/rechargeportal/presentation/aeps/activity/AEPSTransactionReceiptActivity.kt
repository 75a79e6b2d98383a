/*
 * Binds the shared receipt screen to this service's view model, its title, and the intent key that
 * holds the transaction id.
 */
package com.ri.rechargeportal.presentation.aeps.activity

import com.ri.rechargeportal.R
import com.ri.rechargeportal.presentation.banking.TransactionReceiptActivity
import com.ri.rechargeportal.presentation.aeps.viewmodel.AEPSTransactionReceiptActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class AEPSTransactionReceiptActivity : TransactionReceiptActivity() {
    /**
     * Koin supplies the view model built around this service's receipt use case.
     */
    override val viewModel: AEPSTransactionReceiptActivityViewModel by viewModel()
    override val titleRes = R.string.aeps_receipt
    override val idKey = "AEPS_ID"
}
