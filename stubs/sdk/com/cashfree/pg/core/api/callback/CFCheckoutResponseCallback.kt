// Stand-in for the Cashfree payment gateway SDK (see CFPaymentGatewayService): the result callback.
package com.cashfree.pg.core.api.callback

import com.cashfree.pg.core.api.utils.CFErrorResponse

interface CFCheckoutResponseCallback {
    fun onPaymentVerify(orderID: String)
    fun onPaymentFailure(cfErrorResponse: CFErrorResponse, orderID: String)
}
