// Stand-in for the Paytm All-in-One SDK (not served by any registry): the members the add-money
// form calls. A billing service: every transaction answers unpaid through onTransactionCancel.
package com.paytm.pgsdk

import android.app.Activity
import android.os.Bundle

class PaytmOrder(val orderId: String?, val mid: String?, val txnToken: String?, val amount: String?, val callbackUrl: String?)

interface PaytmPaymentTransactionCallback {
    fun onTransactionResponse(p0: Bundle?)
    fun networkNotAvailable()
    fun onErrorProceed(p0: String?)
    fun clientAuthenticationFailed(p0: String?)
    fun someUIErrorOccurred(p0: String?)
    fun onErrorLoadingWebPage(iniErrorCode: Int, inErrorMessage: String?, inFailingUrl: String?)
    fun onBackPressedCancelTransaction()
    fun onTransactionCancel(p0: String?, p1: Bundle?)
}

class TransactionManager(private val order: PaytmOrder, private val callback: PaytmPaymentTransactionCallback) {
    private var appInvoke = false
    private var showPaymentUrl: String? = null

    fun setAppInvokeEnabled(enabled: Boolean) {
        appInvoke = enabled
    }

    fun setShowPaymentUrl(url: String) {
        showPaymentUrl = url
    }

    fun startTransaction(activity: Activity, requestCode: Int) {
        callback.onTransactionCancel("Transaction ${order.orderId} not completed",
            Bundle().apply { putString("ORDERID", order.orderId); putString("STATUS", "TXN_FAILURE") })
    }
}

/** The SDK's logger, writing to android.util.Log. */
object Log {
    fun d(tag: String, message: String?) = android.util.Log.d(tag, message.toString())
    fun e(tag: String, message: String?) = android.util.Log.e(tag, message.toString())
}
