// Stand-in for Airbridge's SDK (not served by any registry); see README "Stand-ins".
package co.ab180.airbridge;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Airbridge's attribution SDK, which no registry serves. Written from this app's
 * calls alone: it keeps what it is given, logs each call and sends nothing anywhere.
 */
public final class Airbridge {
    private static final String TAG = "Airbridge";

    public static AirbridgeConfig config;
    public static final Map<String, String> deviceAliases = new LinkedHashMap<>();
    public static boolean trackingStarted;
    public static String webToken;
    private static Intent handedIntent;

    private Airbridge() {
    }

    public static void init(Application application, AirbridgeConfig airbridgeConfig) {
        config = airbridgeConfig;
        Log.d(TAG, "init " + airbridgeConfig.appName);
    }

    public static void setDeviceAlias(String key, String value) {
        deviceAliases.put(key, value);
        Log.d(TAG, "setDeviceAlias " + key + "=" + value);
    }

    public static void startTracking() {
        trackingStarted = true;
        Log.d(TAG, "startTracking");
    }

    public static void setJavascriptInterface(WebView webView, String webToken) {
        Airbridge.webToken = webToken;
        Log.d(TAG, "setJavascriptInterface");
    }

    /**
     * Hands the intent's link, when it has one, to the callback, once for each intent.
     */
    public static void getDeeplink(Intent intent, DeeplinkCallback callback) {
        Uri uri = intent == null ? null : intent.getData();
        Log.d(TAG, "getDeeplink " + uri);
        if (uri != null && intent != handedIntent) {
            handedIntent = intent;
            callback.onSuccess(uri);
        }
    }
}
