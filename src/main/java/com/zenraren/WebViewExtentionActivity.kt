/*
 * Shows one web page in a WebView with JavaScript, zoom without on-screen controls, a wide
 * viewport and no caching. The page and its user agent arrive together in the "webUrl" intent
 * extra, separated by "!".
 */
package com.zenraren

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import ui.handlers.ClickHandler
import ui.handlers.WebViewClientAdapter
import useragent.UserAgentBuilder

internal class WebViewExtentionActivity : Activity() {
    val webViewClient : WebViewClientAdapter = WebViewClientAdapter(0, this)
    lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        webView = findViewById(R.id.webview)
        webView.setWebViewClient(webViewClient)

        val webSettings = webView.getSettings()
        webSettings.setJavaScriptEnabled(true)
        webSettings.setSupportZoom(true)
        webSettings.setBuiltInZoomControls(true)
        webSettings.setDisplayZoomControls(false)
        webSettings.setLoadWithOverviewMode(true)
        webSettings.setUseWideViewPort(true)
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        val packageManager = webView.context.packageManager
        // A missing package name is rethrown unchecked, so onCreate fails rather than continuing
        // without a version.
        val version = try {
            packageManager.getPackageInfo(webView.context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            throw RuntimeException(e)
        }
        val ua = webSettings.userAgentString
        // This app-built user agent is replaced below whenever the intent has extras.
        webSettings.userAgentString = UserAgentBuilder.build(userAgent = ua, version = version)
        val webLoading = findViewById<ProgressBar>(R.id.web_loading)
        webLoading.visibility = View.GONE

        findViewById<ImageView>(R.id.backButton).setOnClickListener(
            ClickHandler(0, this))

        // Any extras at all lead here; url!! throws if "webUrl" itself is absent.
        if (intent?.extras != null) {
            val url = intent.getStringExtra("webUrl")
            // The regex matches a literal "!" and trailing empty pieces are dropped, so
            // "page!agent" gives ["page", "agent"]; without a "!", index 1 throws, and extra
            // pieces are ignored.
            val arrWebUrl: Array<String> = url!!.split("\\!".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            webView.settings.userAgentString = arrWebUrl[1]

            Log.e("ZED", "webUrl : " + arrWebUrl[0])

            webView.loadUrl(arrWebUrl[0])
        }
    }

    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
