/*
 * Answers a pending JavaScript alert or confirm when a dialog button is tapped: action 1 cancels
 * the JsResult and every other action confirms it, letting the page's script continue.
 */
package app.bridge;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsDialogListener implements DialogInterface.OnClickListener {

    private final JsResult result;
    private final int action;

    public JsDialogListener(JsResult result, int action) {
        this.action = action;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch(action){
            case 0 -> result.confirm();
            case 1 -> result.cancel();
            default -> result.confirm();
        }

    }
}
