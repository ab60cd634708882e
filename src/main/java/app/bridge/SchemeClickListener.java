/*
 * Dialog button listener that hands a stored URL to another app through the web view's context:
 * action 0 sends it with ACTION_DIAL, and 1 or any other value sends it with ACTION_VIEW.
 */
package app.bridge;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zenraren.common.BaseWebView;

public final class SchemeClickListener implements DialogInterface.OnClickListener {

    private final BaseWebView webView;
    private final String url;
    private final int action;

    public SchemeClickListener(BaseWebView webView, String url, int action) {
        this.action = action;
        this.webView = webView;
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch(action){
            case 0 -> {
                // For a tel: URL, ACTION_DIAL opens the dialer with the number filled in but does
                // not place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                webView.context.startActivity(intent);
            }
            case 1 -> {
                // Whichever installed app resolves the URL receives it; if none does,
                // startActivity throws ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                webView.context.startActivity(intent);
            }
            default ->{
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                webView.context.startActivity(intent);
            }
        }
    }
}
