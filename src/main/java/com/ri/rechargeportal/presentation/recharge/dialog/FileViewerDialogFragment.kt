package com.ri.rechargeportal.presentation.recharge.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.ri.rechargeportal.databinding.FileViewerDialogLayoutBinding

/**
 * Shows an operator's plan sheet (a web page or document link) full width in a WebView.
 */
class FileViewerDialogFragment() : DialogFragment() {

    /** The link goes in the arguments, which the system hands back when it restores the dialog. */
    constructor(fileLink: String) : this() {
        arguments = bundleOf("fileLink" to fileLink)
    }

    private val fileLink get() = requireArguments().getString("fileLink").orEmpty()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FileViewerDialogLayoutBinding.inflate(inflater, container, false)
        binding.ivClose.setOnClickListener { dismiss() }
        binding.webView.webViewClient = WebViewClient()
        binding.webView.loadUrl(fileLink)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
