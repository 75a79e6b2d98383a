// Stand-in for the Easebuzz payment kit (not served by any registry): its checkout screen. A
// billing service: it answers unpaid at once, finishing with RESULT_CANCELED and the kit's
// "payment_cancelled" result.
package com.easebuzz.payment.kit

import android.app.Activity
import android.content.Intent
import android.os.Bundle

class PWECouponsActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_CANCELED, Intent().putExtra("result", "payment_cancelled")
            .putExtra("payment_response", "access_key ${intent.getStringExtra("access_key")} not paid"))
        finish()
    }
}
