/*
 * Runnable whose work depends on an integer id: 0 hides the pt_progress view of
 * MainActivity.instance, 1 does nothing, and any other id hides the in-app message currently shown
 * by BrazeInAppMessageManager.
 */
package app.bridge;

import android.view.View;

import com.braze.ui.inappmessage.BrazeInAppMessageManager;
import com.zenraren.MainActivity;
import com.zenraren.R;

public final class DeferredTask implements Runnable{
    private final int taskId;

    public DeferredTask(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public void run() {
        switch (this.taskId){
            case 0 :
                // MainActivity.instance is read when the task runs, so id 0 needs that activity to
                // exist at that moment.
                MainActivity.instance.findViewById(R.id.pt_progress).setVisibility(View.GONE);
                break;
            case 1:
                break;
            default :
                BrazeInAppMessageManager.getInstance().hideCurrentlyDisplayingInAppMessage(true);
                break;
        }

    }
}
