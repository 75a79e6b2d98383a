// Stand-in for the Cashfree payment gateway SDK (see CFPaymentGatewayService).
package com.cashfree.pg.core.api.exception

class CFException(message: String) : Exception(message)
