package tracking;

/**
 * Airbridge 추적을 이미 시작했는지 앱 전체에서 하나로 기억한다.
 */
public final class TrackingState {
    private static final TrackingState instance = new TrackingState();
    private boolean started;

    public static TrackingState getInstance() {
        return instance;
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }
}
