// Stand-in for PayU CheckoutPro (see com/payu/base/models/PayUPaymentParams.kt): its listeners.
package com.payu.ui.model.listeners

import android.webkit.WebView
import com.payu.base.models.ErrorResponse

interface PayUHashGenerationListener {
    fun onHashGenerated(map: HashMap<String, String?>)
}

interface PayUCheckoutProListener {
    fun onPaymentSuccess(p0: Any)
    fun onPaymentFailure(p0: Any)
    fun onPaymentCancel(p0: Boolean)
    fun onError(p0: ErrorResponse)
    fun setWebViewProperties(webView: WebView?, bank: Any?)
    fun generateHash(valueMap: HashMap<String, String?>, hashGenerationListener: PayUHashGenerationListener)
}
