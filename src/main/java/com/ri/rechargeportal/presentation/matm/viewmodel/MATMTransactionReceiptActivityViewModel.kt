/*
 * Gives the shared TransactionReceiptViewModel a loader that passes its argument to the micro ATM
 * receipt use case.
 */
package com.ri.rechargeportal.presentation.matm.viewmodel

import com.ri.rechargeportal.domain.matm.usecase.GetMATMTransactionReceiptUseCase
import com.ri.rechargeportal.presentation.banking.TransactionReceiptViewModel

class MATMTransactionReceiptActivityViewModel(receiptUseCase: GetMATMTransactionReceiptUseCase) :
    TransactionReceiptViewModel({ receiptUseCase.getReceipt(it) })
