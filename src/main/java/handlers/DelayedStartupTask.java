package handlers;

import app.bridge.DeferredTask;

/**
 * onCreate 5초 뒤: 페이지가 아직 시작되지 않았어도 시작 화면(pt_progress)을 걷어낸다.
 */
public final class DelayedStartupTask implements Runnable {
    @Override
    public void run() {
        new DeferredTask(0).run();
    }
}
