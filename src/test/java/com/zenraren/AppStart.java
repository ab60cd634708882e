package com.zenraren;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.braze.Braze;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/**
 * The start command (see README): not a test. Starts the launcher activity under Robolectric,
 * with -Dlink=... as a VIEW intent when given, follows it to MainActivity and prints what the
 * main screen loaded and shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Braze.setOutboundNetworkRequestsOffline(true);
        String link = System.getProperty("link", "");
        Intent launch = new Intent(Intent.ACTION_MAIN);
        if (!link.isEmpty()) {
            launch = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        }
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
        Intent next = null;
        while (next == null) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(intro).getNextStartedActivity();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowWebView web = shadowOf(main.webView);
        System.out.println("started: " + main.getClass().getName() + (link.isEmpty() ? "" : " with " + link));
        System.out.println("url: " + web.getLastLoadedUrl());
        System.out.println("headers: " + web.getLastAdditionalHttpHeaders());
        // the splash overlay goes at the latest 5 s after start (DelayedStartupTask)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        String[] names = {"pullToRefresh", "webView", "pt_progress", "image", "main_progress"};
        int[] ids = {R.id.pullToRefresh, R.id.webView, R.id.pt_progress, R.id.image, R.id.main_progress};
        for (int i = 0; i < ids.length; i++) {
            View view = main.findViewById(ids[i]);
            System.out.println("view " + names[i] + ": " + (view.isShown() ? "shown" : "hidden"));
        }
    }
}
