// Stand-in for PayU CheckoutPro (see com/payu/base/models/PayUPaymentParams.kt).
package com.payu.checkoutpro.models

import com.payu.base.models.PaymentMode

class PayUCheckoutProConfig {
    var paymentModesOrder: ArrayList<PaymentMode>? = null
    var merchantName: String? = null
    var isShowExitConfirmationOnCheckoutScreen = false
    private var autoSelectOtp = false

    /**
     * Only stored here; no checkout screen reads it.
     */
    fun setAutoSelectOtp(value: Boolean) {
        autoSelectOtp = value
    }
}
