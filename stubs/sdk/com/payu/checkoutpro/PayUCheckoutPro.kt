// Stand-in for PayU CheckoutPro (see com/payu/base/models/PayUPaymentParams.kt). A billing
// service: opening checkout answers unpaid through onPaymentCancel.
package com.payu.checkoutpro

import android.app.Activity
import com.payu.base.models.PayUPaymentParams
import com.payu.checkoutpro.models.PayUCheckoutProConfig
import com.payu.ui.model.listeners.PayUCheckoutProListener

object PayUCheckoutPro {
    fun open(activity: Activity, params: PayUPaymentParams, config: PayUCheckoutProConfig, listener: PayUCheckoutProListener) {
        listener.onPaymentCancel(false)
    }
}
