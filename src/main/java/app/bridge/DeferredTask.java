package app.bridge;

import android.view.View;

import com.braze.ui.inappmessage.DefaultInAppMessageViewWrapper;
import com.zenraren.MainActivity;
import com.zenraren.R;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

public final class DeferredTask implements Runnable{
    private final int taskId;

    public DeferredTask(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public void run() {
        switch (this.taskId){
            case 0 :
                MainActivity.instance.findViewById(R.id.pt_progress).setVisibility(View.GONE);
                break;
            case 1:
                var defaultCode = AlarmManagerSchedulerBroadcastReceiver.a;
                break;
            default :
                DefaultInAppMessageViewWrapper.a();
                break;
        }

    }
}
