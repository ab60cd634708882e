/*
 * Dialog button listener chosen by an integer action: 0 only lets the dialog close, and any other
 * value also finishes MainActivity.instance.
 */
package app.bridge;

import android.content.DialogInterface;

import com.zenraren.MainActivity;

public final class DialogCloseListener implements DialogInterface.OnClickListener {
    private final int action;

    public DialogCloseListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch(action) {
            case 0:
                break;
            default:
                MainActivity.instance.finish();
                break;
        }
    }
}
