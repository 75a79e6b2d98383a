// Stand-in for PayU CheckoutPro: in.payu:payu-checkout-pro resolves on Maven Central only at
// 1.8.0, whose dependency tree (payu-custom-browser, payu-sdk, ...) does not build here, and
// without com.payu.base. The members the add-money form calls; see PayUCheckoutPro.
package com.payu.base.models

class ErrorResponse(val errorMessage: String?) {
    override fun toString() = "ErrorResponse($errorMessage)"
}

enum class PaymentType { UPI, CARD, NB, WALLET }

class PaymentMode(val type: PaymentType)

class PayUPaymentParams(val amount: String?, val key: String?, val transactionId: String?, val fields: Map<String, Any?>) {
    class Builder {
        private var amount: String? = null
        private var key: String? = null
        private var transactionId: String? = null
        private val fields = mutableMapOf<String, Any?>()
        fun setAmount(value: String?) = apply { amount = value }
        fun setIsProduction(value: Boolean) = apply { fields["isProduction"] = value }
        fun setKey(value: String?) = apply { key = value }
        fun setTransactionId(value: String) = apply { transactionId = value }
        fun setPhone(value: String) = apply { fields["phone"] = value }
        fun setProductInfo(value: String) = apply { fields["productInfo"] = value }
        fun setFirstName(value: String?) = apply { fields["firstName"] = value }
        fun setEmail(value: String?) = apply { fields["email"] = value }
        fun setUserCredential(value: String) = apply { fields["userCredential"] = value }
        fun setAdditionalParams(value: HashMap<String, Any?>) = apply { fields.putAll(value) }
        fun setSurl(value: String) = apply { fields["surl"] = value }
        fun setFurl(value: String) = apply { fields["furl"] = value }
        fun build() = PayUPaymentParams(amount, key, transactionId, fields)
    }
}
