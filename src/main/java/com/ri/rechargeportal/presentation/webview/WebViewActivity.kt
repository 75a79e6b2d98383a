/*
 * Chooses from the TrackKey extra which URL extra and header title to use, adds its layout to the
 * base screen's container and loads the URL in a WebView. The loading indicator goes on just
 * before loadUrl and off in onPageFinished.
 */
package com.ri.rechargeportal.presentation.webview

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityWebViewBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.extensions.hide

/**
 * Shows one of the portal's policy pages. The caller passes the page's URL under the extra that
 * names it, and TrackKey ("Terms", "Privacy" or "Cancellation") says which extra that is.
 */
class WebViewActivity : BaseActivity() {

    private lateinit var binding: ActivityWebViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebViewBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)
        // Pull-to-refresh is turned off for this screen.
        baseBinding.swipeToRefresh.isEnabled = false

        // A missing or unknown TrackKey falls through to the terms page; for example "Privacy"
        // reads the PRIVACY_POLICY_URL extra and shows the privacy_policy title.
        val (urlKey, title) = when (intent.getStringExtra("TrackKey")) {
            "Privacy" -> "PRIVACY_POLICY_URL" to R.string.privacy_policy
            "Cancellation" -> "CANCELLATION_URL" to R.string.cancellation_policy
            else -> "TERMS_AND_CONDITION_URL" to R.string.terms_and_conditions
        }
        binding.header.run {
            tvHeaderTitle.text = getString(title)
            ivBack.setOnClickListener { finish() }
            flSupport.hide()
            ivWhatsappIcon.hide()
            ivNotificationIcon.hide()
        }
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) = handleLoading(false)
        }
        // With no URL under the chosen extra nothing loads and the indicator is never turned on,
        // leaving an empty page under the header.
        intent.getStringExtra(urlKey)?.let {
            handleLoading(true)
            binding.webView.loadUrl(it)
        }
    }
}
