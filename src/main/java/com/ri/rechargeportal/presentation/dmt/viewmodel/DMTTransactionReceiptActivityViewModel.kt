/*
 * Reuses the shared transaction receipt view model, handing it a lambda that fetches a DMT receipt
 * through the receipt use case for the argument it is given.
 */
package com.ri.rechargeportal.presentation.dmt.viewmodel

import com.ri.rechargeportal.domain.dmt.usecase.GetDMTTransactionReceiptUseCase
import com.ri.rechargeportal.presentation.banking.TransactionReceiptViewModel

class DMTTransactionReceiptActivityViewModel(receiptUseCase: GetDMTTransactionReceiptUseCase) :
    TransactionReceiptViewModel({ receiptUseCase.getReceipt(it) })
