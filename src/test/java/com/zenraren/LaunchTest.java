/*
 * Robolectric launch tests. The intro activity is started with a given intent and followed until
 * it starts the next activity, which is then built to see what its web view loads. Braze network
 * requests are kept offline, and its data is wiped after each test.
 */
package com.zenraren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import co.ab180.airbridge.Airbridge;

import com.braze.Braze;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before public void setUp() {
        Braze.setOutboundNetworkRequestsOffline(true);
        // Grants notification posting to the app before any activity starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
    }

    @After public void tearDown() {
        Braze.wipeData(RuntimeEnvironment.getApplication());
    }

    /**
     * Starts the intro with the launch intent and checks its title text. It then polls the main
     * looper every 50 ms, up to 100 times (about 5 s), for the activity the intro started, and
     * requires the intro to be finishing.
     */
    private Intent follow(Intent launch) throws InterruptedException {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
        ViewGroup content = intro.findViewById(android.R.id.content);
        // The first child of the content's root group must be a TextView reading zenraren.
        assertEquals("zenraren", ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(intro).getNextStartedActivity();
        }
        assertTrue(intro.isFinishing());
        return next;
    }

    @Test
    public void launcherLeadsToMainActivityLoadingMainUrl() throws Exception {
        Intent next = follow(new Intent(Intent.ACTION_MAIN));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("demoshop", Airbridge.config.appName);

        // The main screen must load the shop's main URL with an isapp header set to true.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowWebView web = shadowOf(main.webView);
        assertEquals("https://m.demoshop.example", web.getLastLoadedUrl());
        assertEquals("true", web.getLastAdditionalHttpHeaders().get("isapp"));

        // A deep link's data and a uri extra must reach the next intent unchanged.
        Intent link = follow(new Intent(Intent.ACTION_VIEW, Uri.parse("demoshop://event/1")).putExtra("uri", "demoshop://cart"));
        assertEquals("demoshop://event/1", link.getDataString());
        assertEquals("demoshop://cart", link.getStringExtra("uri"));
    }
}
