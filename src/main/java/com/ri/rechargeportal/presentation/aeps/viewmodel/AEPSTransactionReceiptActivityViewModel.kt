/*
 * Gives the shared receipt view model this service's receipt call and passes the transaction id
 * straight through.
 */
package com.ri.rechargeportal.presentation.aeps.viewmodel

import com.ri.rechargeportal.domain.aeps.usecase.GetAEPSTransactionReceiptUseCase
import com.ri.rechargeportal.presentation.banking.TransactionReceiptViewModel

class AEPSTransactionReceiptActivityViewModel(receiptUseCase: GetAEPSTransactionReceiptUseCase) :
    TransactionReceiptViewModel({ receiptUseCase.getReceipt(it) })
