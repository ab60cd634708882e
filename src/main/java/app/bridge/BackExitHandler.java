/*
 * Holds the activity, the exit reminder toast and the last back-press time for BaseWebView's
 * double-back-to-exit check.
 */
package app.bridge;

import android.widget.Toast;

import com.zenraren.MainActivity;

public final class BackExitHandler {

    public final MainActivity activity;
    public Toast exitToast;
    public long lastBackPressTime;

    public BackExitHandler(MainActivity activity) {
        this.activity = activity;
    }
}
