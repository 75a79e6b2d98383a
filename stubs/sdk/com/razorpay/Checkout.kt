// Stand-in for Razorpay Checkout: com.razorpay:checkout on Maven Central ships no classes (they
// are in standard-core, which no registry serves). A billing service: opening checkout answers
// unpaid through the activity's PaymentResultListener, when it has one.
package com.razorpay

import android.app.Activity
import org.json.JSONObject

interface PaymentResultListener {
    fun onPaymentSuccess(razorpayPaymentId: String?)
    fun onPaymentError(code: Int, response: String?)
}

class Checkout {
    private var keyId: String? = null
    private var image = 0

    fun setKeyID(keyId: String?) {
        this.keyId = keyId
    }

    fun setImage(image: Int) {
        this.image = image
    }

    fun open(activity: Activity, options: JSONObject) {
        (activity as? PaymentResultListener)?.onPaymentError(0, "Payment for ${options.optString("order_id")} not completed")
    }
}
