package tracking;

/**
 * Airbridge 추적을 이미 시작했는지 앱 전체에서 하나로 기억한다.
 */
public final class TrackingState {
    private static final TrackingState instance = new TrackingState();
    private boolean stared;

    public static TrackingState getInstance() {
        return instance;
    }

    public boolean isStared() {
        return stared;
    }

    public void setStared(boolean stared) {
        this.stared = stared;
    }
}
