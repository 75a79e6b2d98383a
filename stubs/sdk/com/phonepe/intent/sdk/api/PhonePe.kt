// Stand-in for the PhonePe intent SDK (not served by any registry): the members the add-money
// form calls. A billing service: no payment can be opened, so asking for the payment intent fails
// with PhonePeInitException (unpaid).
package com.phonepe.intent.sdk.api

import android.content.Context
import android.content.Intent
import com.phonepe.intent.sdk.api.models.PhonePeEnvironment

class PhonePeInitException(message: String) : Exception(message)

class B2BPGRequest(val data: String, val checksum: String, val url: String)

class B2BPGRequestBuilder {
    private var data = ""
    private var checksum = ""
    private var url = ""
    fun setData(value: String) = apply { data = value }
    fun setChecksum(value: String) = apply { checksum = value }
    fun setUrl(value: String) = apply { url = value }
    fun build() = B2BPGRequest(data, checksum, url)
}

object PhonePe {
    private var merchantId: String? = null

    fun init(context: Context, environment: PhonePeEnvironment, merchantId: String, appId: String?): Boolean {
        this.merchantId = merchantId
        return true
    }

    fun getImplicitIntent(context: Context, request: B2BPGRequest, packageName: String): Intent? =
        throw PhonePeInitException("PhonePe payment not available for merchant $merchantId")
}
