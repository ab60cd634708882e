/*
 * Destroys the given web view when its dialog is dismissed, so the popup created for window.open
 * is torn down whenever that dialog closes.
 */
package app.bridge;

import android.content.DialogInterface;
import android.webkit.WebView;

// 팝업창 dialog 닫을때 event
public final class WebViewDestroyListener implements DialogInterface.OnDismissListener {
    private final WebView webView;

    public WebViewDestroyListener(WebView webView) {
        this.webView = webView;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {

        webView.destroy();
    }
}
