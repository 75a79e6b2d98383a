/*
 * Binds the shared TransactionReceiptViewModel to the cash deposit receipt use case by passing a
 * lambda that forwards its argument to getReceipt.
 */
package com.ri.rechargeportal.presentation.cashDeposit.viewmodel

import com.ri.rechargeportal.domain.cashDeposit.usecase.GetCashDepositTransactionReceiptUseCase
import com.ri.rechargeportal.presentation.banking.TransactionReceiptViewModel

class CashDepositTransactionReceiptActivityViewModel(receiptUseCase: GetCashDepositTransactionReceiptUseCase) :
    TransactionReceiptViewModel({ receiptUseCase.getReceipt(it) })
