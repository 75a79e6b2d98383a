// Stand-in for the Cashfree payment gateway SDK (not served by any registry): the members the
// add-money form calls. A billing service: every payment answers unpaid through the failure callback.
package com.cashfree.pg.api

import android.app.Activity
import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback
import com.cashfree.pg.core.api.utils.CFErrorResponse
import com.cashfree.pg.ui.api.upi.intent.CFUPIIntentCheckoutPayment

class CFPaymentGatewayService private constructor() {
    private var callback: CFCheckoutResponseCallback? = null

    fun setCheckoutCallback(callback: CFCheckoutResponseCallback) {
        this.callback = callback
    }

    fun doPayment(activity: Activity, payment: CFUPIIntentCheckoutPayment) {
        callback?.onPaymentFailure(CFErrorResponse("Payment not completed"), payment.session.orderId)
    }

    companion object {
        private val instance = CFPaymentGatewayService()

        @JvmStatic
        fun getInstance(): CFPaymentGatewayService = instance
    }
}
