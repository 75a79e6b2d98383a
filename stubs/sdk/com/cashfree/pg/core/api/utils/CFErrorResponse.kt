// Stand-in for the Cashfree payment gateway SDK (see CFPaymentGatewayService).
package com.cashfree.pg.core.api.utils

class CFErrorResponse(val message: String)
