// Stand-in for the Cashfree payment gateway SDK (see CFPaymentGatewayService): the UPI intent
// checkout request and its theme.
package com.cashfree.pg.ui.api.upi.intent

import com.cashfree.pg.core.api.CFSession

class CFUPIIntentCheckout(val order: List<CFUPIApps>) {
    enum class CFUPIApps { GOOGLE_PAY, PAYTM, PHONEPE }

    class CFUPIIntentBuilder {
        private var order = emptyList<CFUPIApps>()
        fun setOrder(value: List<CFUPIApps>) = apply { order = value }
        fun build() = CFUPIIntentCheckout(order)
    }
}

class CFIntentTheme(val primaryTextColor: String, val backgroundColor: String) {
    class CFIntentThemeBuilder {
        private var text = "#000000"
        private var background = "#FFFFFF"
        fun setPrimaryTextColor(value: String) = apply { text = value }
        fun setBackgroundColor(value: String) = apply { background = value }
        fun build() = CFIntentTheme(text, background)
    }
}

class CFUPIIntentCheckoutPayment(val session: CFSession, val checkout: CFUPIIntentCheckout?, val theme: CFIntentTheme?) {
    class CFUPIIntentPaymentBuilder {
        private var session: CFSession? = null
        private var checkout: CFUPIIntentCheckout? = null
        private var theme: CFIntentTheme? = null
        fun setSession(value: CFSession) = apply { session = value }
        fun setCfUPIIntentCheckout(value: CFUPIIntentCheckout) = apply { checkout = value }
        fun setCfIntentTheme(value: CFIntentTheme) = apply { theme = value }
        fun build() = CFUPIIntentCheckoutPayment(session!!, checkout, theme)
    }
}
