package com.ri.rechargeportal.presentation.addfund

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri

/**
 * Opens the gateway page ("extra_url") in the browser's custom tab and closes itself once the
 * user comes back, so the status screen beneath shows the outcome.
 */
class CustomChromeTabActivity : AppCompatActivity() {
    private var opened = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState?.getBoolean("opened") == true) return finish()
        val url = intent.getStringExtra("extra_url")
        if (url.isNullOrEmpty()) return finish()
        startActivity(Intent(Intent.ACTION_VIEW, url.toUri()))
        opened = true
    }

    override fun onRestart() {
        super.onRestart()
        if (opened) finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("opened", opened)
    }
}
