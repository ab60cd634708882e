package handlers;

import android.content.Intent;
import android.net.Uri;

import co.ab180.airbridge.DeeplinkCallback;

import com.zenraren.MainActivity;

/**
 * Airbridge가 넘긴 딥링크를 다른 딥링크처럼 앱 안으로 보낸다.
 */
public final class DeeplinkHandler implements DeeplinkCallback {
    @Override
    public void onSuccess(Uri uri) {
        MainActivity.instance.handleIntent(new Intent(Intent.ACTION_VIEW, uri));
    }
}
