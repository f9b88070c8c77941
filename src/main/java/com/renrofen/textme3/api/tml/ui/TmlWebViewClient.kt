/*
 * Shows the fragment's progress bar while the web view loads a page, and hands links that convert
 * to the app's own scheme to TmlFragment. Other links get the WebViewClient default.
 */
package com.renrofen.textme3.api.tml.ui

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.renrofen.textme3.binding.FragmentTmlBinding
import com.renrofen.textme3.DeepLinkHandler
import com.renrofen.textme3.store.billing.StoreLayoutResponse
import com.renrofen.textme3.store.billing.StorePageResponse

class TmlWebViewClient(private var binding: FragmentTmlBinding, private var fragment: TmlFragment, private var layout: StoreLayoutResponse?, private var page: StorePageResponse) : WebViewClient() {
    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        binding.progressBar.visibility = View.VISIBLE
    }

    override fun onPageFinished(view: WebView, url: String) {
        binding.progressBar.visibility = View.GONE
    }

    /**
     * The URL is first converted with DeepLinkHandler.toSchemeUri. Returning true stops the web
     * view from loading a link the fragment has already opened.
     */
    @SuppressLint("NewApi")
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = DeepLinkHandler.toSchemeUri(fragment.context, request?.url?.toString())
        if (TmlFragment.handleAppSchemeLinkOf(fragment, url)) {
            return true
        }
        return super.shouldOverrideUrlLoading(view, request)
    }

    // Deprecated variant, still used by older Android versions
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // Same conversion and hand-off as the request overload, applied to a plain URL string.
        val schemeUrl = DeepLinkHandler.toSchemeUri(fragment.context, url)
        if (TmlFragment.handleAppSchemeLinkOf(fragment, schemeUrl)) {
            return true
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

}
