package handlers;

/**
 * ShakeDetector가 흔들림을 감지했을 때 알리는 곳.
 */
public interface ShakeHandler {
    void onShake();
}
