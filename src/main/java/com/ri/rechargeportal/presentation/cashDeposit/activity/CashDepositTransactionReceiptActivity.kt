/*
 * Shows a cash deposit receipt by filling the three members TransactionReceiptActivity leaves
 * open: the Koin-provided receipt view model, the screen title, and CASH_DEPOSIT_ID as idKey.
 */
package com.ri.rechargeportal.presentation.cashDeposit.activity

import com.ri.rechargeportal.R
import com.ri.rechargeportal.presentation.banking.TransactionReceiptActivity
import com.ri.rechargeportal.presentation.cashDeposit.viewmodel.CashDepositTransactionReceiptActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class CashDepositTransactionReceiptActivity : TransactionReceiptActivity() {
    override val viewModel: CashDepositTransactionReceiptActivityViewModel by viewModel()
    override val titleRes = R.string.cash_deposit_receipt
    override val idKey = "CASH_DEPOSIT_ID"
}
