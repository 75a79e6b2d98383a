/*
 * Reads the generated transaction from the intent and loads its url in a web view with JavaScript
 * and DOM storage enabled. A plain WebViewClient keeps the navigation inside the view. The back
 * arrow only finishes this screen.
 */
package com.ri.rechargeportal.presentation.addfund

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityWebViewFlowBinding
import com.ri.rechargeportal.domain.addfund.model.GenerateGatewayTransactionItem

/**
 * Loads the generated transaction's gateway page ("gateway_data" url) in a web view. Leaving it
 * returns to the status screen started beneath it.
 */
class WebViewFlowActivity : AppCompatActivity() {
    private lateinit var binding: ActivityWebViewFlowBinding

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebViewFlowBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // API 33 added the typed getter; older versions use the deprecated one.
        val data = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("gateway_data", GenerateGatewayTransactionItem::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra("gateway_data")
        }
        binding.header.tvHeaderTitle.text = getString(R.string.Add_Fund_Online)
        binding.header.ivBack.setOnClickListener { finish() }
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        // Without a client, the web view would hand links to another app; the default client keeps
        // them loading here.
        binding.webView.webViewClient = WebViewClient()
        binding.webView.loadUrl(data?.url.orEmpty())
    }
}
