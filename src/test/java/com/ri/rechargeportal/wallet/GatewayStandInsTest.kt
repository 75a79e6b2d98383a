package com.ri.rechargeportal.wallet

import com.ri.rechargeportal.AppTest
import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import com.cashfree.pg.api.CFPaymentGatewayService
import com.cashfree.pg.core.api.CFSession
import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback
import com.cashfree.pg.core.api.utils.CFErrorResponse
import com.cashfree.pg.ui.api.upi.intent.CFUPIIntentCheckout
import com.cashfree.pg.ui.api.upi.intent.CFUPIIntentCheckoutPayment
import com.easebuzz.payment.kit.PWECouponsActivity
import com.paytm.pgsdk.PaytmOrder
import com.paytm.pgsdk.PaytmPaymentTransactionCallback
import com.paytm.pgsdk.TransactionManager
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PayUPaymentParams
import com.payu.checkoutpro.PayUCheckoutPro
import com.payu.checkoutpro.models.PayUCheckoutProConfig
import com.payu.ui.model.listeners.PayUCheckoutProListener
import com.payu.ui.model.listeners.PayUHashGenerationListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Every gateway stand-in answers unpaid through the SDK's own failure or cancel path. */
@RunWith(RobolectricTestRunner::class)
class GatewayStandInsTest : AppTest() {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun gatewaysAnswerUnpaid() {
        val answers = mutableListOf<String>()
        CFPaymentGatewayService.getInstance().setCheckoutCallback(object : CFCheckoutResponseCallback {
            override fun onPaymentVerify(orderID: String) { answers += "paid $orderID" }
            override fun onPaymentFailure(cfErrorResponse: CFErrorResponse, orderID: String) { answers += "failed $orderID" }
        })
        val session = CFSession.CFSessionBuilder().setPaymentSessionID("s1").setOrderId("PG1").build()
        CFPaymentGatewayService.getInstance().doPayment(activity, CFUPIIntentCheckoutPayment.CFUPIIntentPaymentBuilder()
            .setSession(session).setCfUPIIntentCheckout(CFUPIIntentCheckout.CFUPIIntentBuilder().build()).build())

        TransactionManager(PaytmOrder("PG2", "mid", "tok", "10.00", null), object : PaytmPaymentTransactionCallback {
            override fun onTransactionResponse(p0: Bundle?) { answers += "paid" }
            override fun networkNotAvailable() {}
            override fun onErrorProceed(p0: String?) {}
            override fun clientAuthenticationFailed(p0: String?) {}
            override fun someUIErrorOccurred(p0: String?) {}
            override fun onErrorLoadingWebPage(iniErrorCode: Int, inErrorMessage: String?, inFailingUrl: String?) {}
            override fun onBackPressedCancelTransaction() {}
            override fun onTransactionCancel(p0: String?, p1: Bundle?) { answers += "cancelled ${p1?.getString("ORDERID")}" }
        }).startTransaction(activity, 1)

        PayUCheckoutPro.open(activity, PayUPaymentParams.Builder().setTransactionId("PG3").build(), PayUCheckoutProConfig(),
            object : PayUCheckoutProListener {
                override fun onPaymentSuccess(p0: Any) { answers += "paid" }
                override fun onPaymentFailure(p0: Any) {}
                override fun onPaymentCancel(p0: Boolean) { answers += "cancelled PG3" }
                override fun onError(p0: ErrorResponse) {}
                override fun setWebViewProperties(webView: WebView?, bank: Any?) {}
                override fun generateHash(valueMap: HashMap<String, String?>, hashGenerationListener: PayUHashGenerationListener) {}
            })
        assertEquals(listOf("failed PG1", "cancelled PG2", "cancelled PG3"), answers)

        val easebuzz = Robolectric.buildActivity(PWECouponsActivity::class.java).setup().get()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(easebuzz).resultCode)
        assertEquals("payment_cancelled", shadowOf(easebuzz).resultIntent.getStringExtra("result"))
    }
}
