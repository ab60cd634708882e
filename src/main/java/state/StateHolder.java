package state;

/**
 * BaseWebView가 지니는 화면 상태 자리. 아직 읽는 곳이 없다.
 */
public final class StateHolder {
}
