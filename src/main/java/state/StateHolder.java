package state;

/**
 * BaseWebView와 그 팝업이 지니는 화면 상태: 지금 페이지가 쇼핑몰 호스트의 것인지.
 * 자바스크립트 브리지가 자기 스레드에서 읽는다.
 */
public final class StateHolder {
    public volatile boolean trusted;
}
