/*
 * Adapts WebViewClient callbacks to three owners chosen by kind, casting target to each owner's
 * type. Kind 1 gets the most handling: it records whether the visited URL is a shop page, switches
 * pull-to-refresh by path, shows the main progress view with a delayed task on page start, and
 * replaces failed loads with a bundled error page. Link overriding differs for every kind.
 */
package ui.handlers

import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.bridge.DeferredTask
import app.bridge.WebChromeHandler
import com.zenraren.MainActivity
import com.zenraren.R
import com.zenraren.WebViewExtentionActivity
import com.zenraren.common.BaseWebView
import java.net.MalformedURLException
import java.net.URL
import java.util.regex.Pattern

/**
 * kind 0 serves WebViewExtentionActivity, 1 serves BaseWebView, and any other value serves
 * WebChromeHandler. Callbacks other than URL overriding use the default WebViewClient behaviour
 * unless kind is 1; kinds 1 and 2 also note in doUpdateVisitedHistory whether the page may use
 * the JavaScript bridge.
 */
class WebViewClientAdapter(private val kind: Int, private val target: Any) : WebViewClient() {

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        if (kind == 1) {
            super.doUpdateVisitedHistory(view, url, isReload)
            (target as BaseWebView).stateHolder.trusted = isShopPage(url)
            // A null parent stops here and leaves the refresh state as it was.
            val refreshLayout = target.parent as SwipeRefreshLayout? ?: return
            try {
                // Matches target.url, not the url argument, against exact paths: "/order" disables
                // refresh, while "/order/5" or an empty path leaves it enabled; a malformed URL is
                // ignored.
                URL(target.url).path?.let {
                    refreshLayout.isEnabled = !Pattern.compile("^(\\/order|\\/customer\\/contact)$").matcher(it).find()
                }
            } catch (_: MalformedURLException) {
            }
            // Returning here keeps the shared super call below from running a second time.
            return
        }
        // Kind 0 sets no flag, but super still runs for it.
        if (kind != 0) (target as WebChromeHandler).popupState.trusted = isShopPage(url)
        super.doUpdateVisitedHistory(view, url, isReload)
    }

    // 자바스크립트 브리지는 쇼핑몰 호스트의 페이지에만 답한다
    private fun isShopPage(url: String?) = url != null && MainActivity.instance!!.isStartHost(Uri.parse(url))

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        when (kind) {
            0 -> {
                val main = MainActivity.instance
                // Loads the link in the main activity's web view with its extra headers, then
                // closes this activity; returning false lets this WebView continue its own load.
                main.webView.loadUrl(url, main.extraHeaders)
                (target as WebViewExtentionActivity).finish()
                return false
            }
            1 -> {
                Log.e("BaseWebView", "shouldOverrideUrlLoading : $url")
                return (target as BaseWebView).handleUrl(view, url)
            }
            else -> {
                Log.d("BucketStore-newWindow", url)
                return if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    ((target as WebChromeHandler).owner as BaseWebView).handleUrl(view, url)
                } else {
                    false
                }
            }
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        if (kind == 1) {
            super.onPageStarted(view, url, favicon)
            Log.e("BaseWebView", "onPageStarted URL : $url")
            MainActivity.instance!!.findViewById<View>(R.id.main_progress).visibility = View.VISIBLE
            // Handler() binds to the calling thread's Looper, and DeferredTask(0) runs about one
            // second after the progress view is shown.
            Handler().postDelayed(DeferredTask(0), 1000L)
            return
        }
        super.onPageStarted(view, url, favicon)
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        if (kind == 1) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            Log.e("BaseWebView", "onReceivedError : $failingUrl")
            (target as BaseWebView).loadUrl("file:///android_asset/pageError/error.html")
            return
        }
        super.onReceivedError(view, errorCode, description, failingUrl)
    }
}
