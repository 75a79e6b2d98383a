package com.ri.rechargeportal.presentation.addfund

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ri.rechargeportal.databinding.ActivityAddFundOnlineFormBinding

/**
 * Loads a UPI gateway page in the add-money form's hidden web view, shows the loader meanwhile,
 * and hands the page's QR image (a data: URI) to onImage with where it came from: "upigateway"
 * for a page of that gateway, else "allapi". A page without such an image ends the loader only.
 */
class MyWebViewClient(
    private val onLoading: (Boolean) -> Unit,
    private val binding: ActivityAddFundOnlineFormBinding,
    private val onImage: (String, String) -> Unit
) : WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        onLoading(true)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        binding.webView.evaluateJavascript(QR_IMAGE_SCRIPT) { value ->
            val src = value.orEmpty().trim('"')
            onLoading(false)
            if (src.startsWith("data:image")) onImage(src, if (url.orEmpty().contains("upigateway")) "upigateway" else "allapi")
        }
    }

    private companion object {
        const val QR_IMAGE_SCRIPT =
            "(function(){var i=document.querySelector('img[src^=\"data:image\"]');return i?i.src:'';})()"
    }
}
