// Stand-in for the Cashfree payment gateway SDK (see CFPaymentGatewayService): the payment session.
package com.cashfree.pg.core.api

class CFSession(val environment: Environment, val paymentSessionID: String, val orderId: String) {
    enum class Environment { SANDBOX, PRODUCTION }

    class CFSessionBuilder {
        private var environment = Environment.SANDBOX
        private var sessionId = ""
        private var orderId = ""
        fun setEnvironment(value: Environment) = apply { environment = value }
        fun setPaymentSessionID(value: String) = apply { sessionId = value }
        fun setOrderId(value: String) = apply { orderId = value }
        /**
         * Builds even with empty IDs; Cashfree's builder throws CFException instead.
         */
        fun build() = CFSession(environment, sessionId, orderId)
    }
}
