package handlers;

import android.content.Context;
import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenraren.MainActivity;

/**
 * MainActivity의 사진 선택 결과, 당겨서 새로고침, 흔들기를 받아 처리한다.
 */
public final class ShakeDetectDispatcher implements ActivityResultCallback<Uri>, SwipeRefreshLayout.OnRefreshListener, ShakeHandler {

    private final MainActivity activity;

    public ShakeDetectDispatcher(MainActivity activity) {
        this.activity = activity;
    }

    // 사진 선택기 결과: 고른 Uri(없으면 null)를 웹 업로드 콜백에 한 번만 넘긴다
    @Override
    public void onActivityResult(Uri uri) {
        if (activity.filePathCallback == null) {
            return;
        }
        activity.filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        activity.filePathCallback = null;
    }

    // 당겨서 새로고침: 지금 페이지를 헤더와 함께 다시 불러오고 스피너를 멈춘다
    @Override
    public void onRefresh() {
        activity.webView.loadUrl(activity.webView.getUrl(), activity.extraHeaders);
        activity.refreshLayout.setRefreshing(false);
    }

    // 흔들기: 페이지가 isShakeEnabled를 false로 두지 않았으면 진동하고 웹뷰 스레드에서 페이지에 알린다
    @Override
    public void onShake() {
        String shakeEnabled = activity.getSharedPreferences("zenraren_preference", Context.MODE_PRIVATE)
                .getString("isShakeEnabled", "true");
        if ("false".equals(shakeEnabled)) {
            return;
        }
        activity.vibrator.vibrate(200);
        activity.webView.post(() -> activity.webView.evaluateJavascript("ShopApp.response.onShake()", null));
    }
}
