/*
 * Exercises the web side of MainActivity and the classes around it: how the web view client
 * handles in-page links of many schemes, the WebViewExtentionActivity screen, popup windows and
 * JavaScript dialogs, JsBridge calls into preferences, Airbridge and Braze, and notifications from
 * BucketFirebaseMessagingService. setUp builds a fully resumed activity and keeps its web view.
 * Most checks read Robolectric shadows: the next started activity, the latest alert dialog, and
 * the last URL or script the web view got. answer() handles dialogs by reading the message,
 * clicking a button and draining the main looper so the click's work has run.
 */
package com.zenraren

import android.app.AlertDialog
import android.app.Application
import android.app.NotificationManager
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.webkit.JsResult
import android.webkit.WebSettings
import android.webkit.WebView
import app.bridge.JsBridge
import co.ab180.airbridge.Airbridge
import com.braze.Braze
import com.braze.support.BrazeLogger
import com.google.firebase.messaging.RemoteMessage
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import tracking.TrackingState

@RunWith(RobolectricTestRunner::class)
class WebJobsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val mainUrl = "https://m.demoshop.example"
    /**
     * Rebuilt in setUp for every test; web is the same object as a.webView.
     */
    private lateinit var a: MainActivity
    private lateinit var web: WebView

    @Before
    fun setUp() {
        Braze.outboundNetworkRequestsOffline = true
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        web = a.webView
    }

    @After
    fun tearDown() = Braze.wipeData(app)

    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    /**
     * Pops the most recently started intent, or null when nothing was started since the last call.
     */
    private fun started() = shadowOf(a).nextStartedActivity
    /**
     * Takes the newest dialog, which must be an AlertDialog; idle() after the click lets work
     * posted by the button run before the caller checks results.
     */
    private fun answer(button: Int): String {
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        val message = shadowOf(dialog).message.toString()
        dialog.getButton(button).performClick()
        idle()
        return message
    }

    @Test
    fun inPageLinksOpenDialogsAppsAndPages() {
        // shouldOverrideUrlLoading returns true when the app dealt with the link itself and false
        // when the web view should load it.
        fun open(url: String) = a.webView.webClient.shouldOverrideUrlLoading(web, url)
        val yes = DialogInterface.BUTTON_POSITIVE
        val no = DialogInterface.BUTTON_NEGATIVE

        // A tel link asks for confirmation with call_confirm and dials only after the positive
        // button.
        assertTrue(open("tel:0212345678"))
        assertEquals(a.getString(R.string.call_confirm), answer(yes))
        assertEquals(Intent.ACTION_DIAL, started().action)
        // A mailto link starts an email intent with the address in EXTRA_EMAIL.
        assertTrue(open("mailto:help@demoshop.example"))
        assertEquals("help@demoshop.example", started().getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())

        // While the target package is not installed, an intent: link opens its store page; once
        // the package is installed with a launcher activity, the same link starts its data URI
        // instead.
        val kakao = "intent:kakaolink://send#Intent;package=com.kakao.talk;end"
        assertTrue(open(kakao))
        assertEquals("market://details?id=com.kakao.talk", started().dataString)
        val launcher = ComponentName("com.kakao.talk", "com.kakao.talk.Main")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.kakao.talk" })
        shadowOf(app.packageManager).addActivityIfNotPresent(launcher)
        shadowOf(app.packageManager).addIntentFilterForActivity(launcher,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        assertTrue(open(kakao))
        assertEquals("kakaolink://send", started().dataString)

        // imgload opens WebViewExtentionActivity with the link and the web view's user agent
        // joined by '!' in the webUrl extra.
        assertTrue(open("imgload://?link=https://cdn.demoshop.example/i.jpg"))
        val extension = started()
        assertEquals(WebViewExtentionActivity::class.java.name, extension.component!!.className)
        assertEquals("https://cdn.demoshop.example/i.jpg!" + web.settings.userAgentString, extension.getStringExtra("webUrl"))
        // The user agent must end with ' zenrarenApp/1.0', and mixed content runs in compatibility
        // mode.
        assertTrue(web.settings.userAgentString.endsWith(" zenrarenApp/1.0"))
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.settings.mixedContentMode)
        // A public link opens its target URL in another app.
        assertTrue(open("public://?link=https://blog.example/a"))
        assertEquals("https://blog.example/a", started().dataString)

        // update with R=Y shows update_deploy and opens the store link, the &R=Y part included;
        // R=N shows update_deploy2 and its negative button starts nothing; with no R the link is
        // not handled at all.
        assertTrue(open("update://?link=https://store.example/app&R=Y"))
        assertEquals(a.getString(R.string.update_deploy), answer(yes))
        assertEquals("https://store.example/app&R=Y", started().dataString)
        assertTrue(open("update://?link=https://store.example/app&R=N"))
        assertEquals(a.getString(R.string.update_deploy2), answer(no))
        assertNull(started())
        assertFalse(open("update://?link=https://store.example/app"))

        // idsend hands the part after ^link= to cfnGoToPage as a double-quoted string with '/'
        // escaped, so quotes and a call inside the link stay within the string literal.
        assertTrue(open("idsend://?id=u1^link=/mypage"))
        assertEquals("cfnGoToPage(\"\\/mypage\");", shadowOf(web).lastEvaluatedJavascript)
        assertTrue(open("idsend://?id=u1^link=/a');x('"))
        assertEquals("cfnGoToPage(\"\\/a');x('\");", shadowOf(web).lastEvaluatedJavascript)
        assertTrue(open("intent://pay#Intent;scheme=bank;package=com.example.bank;end"))
        assertEquals("com.example.bank", started().`package`)
        // With activity checks off, Robolectric accepts any started intent, so kftc-bankpay starts
        // directly; once checks are on and only a market handler exists, the link falls back to
        // the store page of com.kftc.bankpay.android.
        assertTrue(open("kftc-bankpay://pay?x=1"))
        assertEquals("kftc-bankpay://pay?x=1", started().dataString)
        shadowOf(app).checkActivities(true)
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName("com.android.vending", "Store"))
        shadowOf(app.packageManager).addIntentFilterForActivity(ComponentName("com.android.vending", "Store"),
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("market") })
        assertTrue(open("kftc-bankpay://pay?x=1"))
        assertEquals("market://details?id=com.kftc.bankpay.android", started().dataString)

        // about:blank is swallowed; a main-host URL is claimed as well, but loaded by the app
        // itself through loadUrl.
        assertTrue(open("about:blank"))
        assertTrue(open("$mainUrl/p/9"))
        assertEquals("$mainUrl/p/9", shadowOf(web).lastLoadedUrl)

        // Declining the R=Y dialog finishes the activity, unlike declining the R=N one above.
        assertTrue(open("update://?link=https://store.example/app&R=Y"))
        answer(no)
        assertTrue(a.isFinishing)
    }

    @Test
    fun extensionScreenShowsLinkAndHandsTapsBack() {
        // Builds the extension screen with a webUrl of the form link!userAgent, as imgload
        // produces it.
        fun extension() = Robolectric.buildActivity(WebViewExtentionActivity::class.java,
            Intent(a, WebViewExtentionActivity::class.java).putExtra("webUrl", "https://cdn.demoshop.example/i.jpg!UA/1")).setup().get()
        val e = extension()
        // The part before '!' is loaded and the part after becomes the user agent; the loading
        // indicator is hidden after setup.
        assertEquals("https://cdn.demoshop.example/i.jpg", shadowOf(e.webView).lastLoadedUrl)
        assertEquals("UA/1", e.webView.settings.userAgentString)
        assertEquals(View.GONE, e.findViewById<View>(R.id.web_loading).visibility)
        e.findViewById<View>(R.id.backButton).performClick()
        assertTrue(e.isFinishing)

        val f = extension()
        // A link tapped in the extension is not loaded there; it goes to the main activity's web
        // view with the isapp header, and the extension finishes.
        assertFalse(f.webViewClient.shouldOverrideUrlLoading(f.webView, "$mainUrl/p/3"))
        assertEquals("$mainUrl/p/3", shadowOf(web).lastLoadedUrl)
        assertEquals("true", shadowOf(web).lastAdditionalHttpHeaders["isapp"])
        assertTrue(f.isFinishing)
    }

    @Test
    fun popupsOpenAndCloseAndJsDialogsAnswer() {
        // With three history entries, closing a window on the main web view goes back one page.
        listOf("/", "/a", "/b").forEach { shadowOf(web).pushEntryToHistory(mainUrl + it) }
        a.webView.chromeClient.onCloseWindow(web)
        assertEquals(1, shadowOf(web).goBackInvocations)

        // onCreateWindow gets a WebViewTransport inside a message; the client fills it with a new
        // popup web view shown in a dialog and returns true.
        val transport = web.WebViewTransport()
        assertTrue(a.webView.chromeClient.onCreateWindow(web, false, true, Message.obtain(Handler(Looper.getMainLooper()), 0, transport)))
        val popup = transport.webView
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertFalse(shadowOf(popup).webViewClient.shouldOverrideUrlLoading(popup, "https://pg.example/pay"))
        assertTrue(shadowOf(popup).webViewClient.shouldOverrideUrlLoading(popup, "public://?link=https://pg.example/app"))
        assertEquals("https://pg.example/app", started().dataString)
        // The popup registers its own bridge under the name zenraren.
        val popupBridge = shadowOf(popup).getJavascriptInterface("zenraren") as JsBridge
        // The popup's bridge answers getShakeGesture only while the popup is on the main host:
        // after the pg.example page nothing reaches the main web view (checked at the top of the
        // next pass); after /coupon the answer is run on the main web view, not the popup.
        for (page in listOf("https://pg.example/pay", "$mainUrl/coupon")) {
            assertNull(shadowOf(web).lastEvaluatedJavascript)
            shadowOf(popup).webViewClient.doUpdateVisitedHistory(popup, page, false)
            popupBridge.getShakeGesture()
            idle()
        }
        assertEquals("ShopApp.response.getShakeGesture('true')", shadowOf(web).lastEvaluatedJavascript)
        // Closing the popup dismisses its dialog and destroys its web view.
        shadowOf(popup).webChromeClient.onCloseWindow(popup)
        assertFalse(dialog.isShowing)
        assertTrue(shadowOf(popup).wasDestroyCalled())

        // The expected list shows how each dialog ends: the alert's button confirms, the confirm
        // dialog's positive button confirms and its negative button cancels.
        val results = List(3) { JsResult {} }
        // onJsAlert returns true and shows the page's message in the app's own dialog.
        assertTrue(a.webView.chromeClient.onJsAlert(web, mainUrl, "저장했습니다", results[0]))
        assertEquals("저장했습니다", answer(DialogInterface.BUTTON_POSITIVE))
        a.webView.chromeClient.onJsConfirm(web, mainUrl, "삭제할까요?", results[1])
        answer(DialogInterface.BUTTON_POSITIVE)
        a.webView.chromeClient.onJsConfirm(web, mainUrl, "삭제할까요?", results[2])
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(listOf(true, true, false), results.map { it.result })
    }

    @Test
    fun jsBridgeReachesPreferencesAirbridgeAndBraze() {
        // A bridge bound to the main web view; whether getShakeGesture answers depends on the last
        // visited URL.
        val bridge = JsBridge(a.webView)
        // On a foreign host the bridge sends nothing; on the main host it answers true by default
        // and false after setShakeGesture(false).
        a.webView.webClient.doUpdateVisitedHistory(web, "https://other.example/a", false)
        bridge.getShakeGesture()
        idle()
        assertNull(shadowOf(web).lastEvaluatedJavascript)
        a.webView.webClient.doUpdateVisitedHistory(web, mainUrl, false)
        bridge.getShakeGesture()
        idle()
        assertEquals("ShopApp.response.getShakeGesture('true')", shadowOf(web).lastEvaluatedJavascript)
        bridge.setShakeGesture(false)
        bridge.getShakeGesture()
        idle()
        assertEquals("ShopApp.response.getShakeGesture('false')", shadowOf(web).lastEvaluatedJavascript)

        // Both tracking flags are cleared so initMarketing has to start tracking itself.
        TrackingState.getInstance().setStarted(false)
        Airbridge.trackingStarted = false
        // Each JSON field becomes an Airbridge device alias as a string, so the number 3 is stored
        // as "3", and tracking starts.
        bridge.initMarketing("{\"member_id\":\"m1\",\"grade\":3}")
        assertEquals("3", Airbridge.deviceAliases["grade"])
        assertTrue(Airbridge.trackingStarted)
        // A later call only updates aliases and does not start tracking again; text that is not
        // JSON changes nothing and throws nothing.
        Airbridge.trackingStarted = false
        bridge.initMarketing("{\"member_id\":\"m2\"}")
        bridge.initMarketing("not json")
        assertEquals("m2", Airbridge.deviceAliases["member_id"])
        assertFalse(Airbridge.trackingStarted)

        // Verbose Braze logging puts event and purchase payloads in the log, where seen() finds
        // them.
        BrazeLogger.logLevel = android.util.Log.VERBOSE
        bridge.signInUser("{\"userId\":\"u1\"}")
        assertEquals("u1", Braze.getInstance(a).currentUser!!.userId)
        bridge.handleBrazeEvent("{\"key\":\"viewed_item\",\"value\":{\"id\":1}}")
        bridge.purchase("{\"id\":\"p1\",\"paymentAmount\":19.99,\"currency\":\"KRW\",\"quantity\":2,\"data\":{}}")
        bridge.purchase("{\"id\":\"p2\"}")
        // The expected list below checks these as first_name, dob, gender "u" and email_subscribe.
        bridge.handleBrazeUserInfo("{\"firstName\":\"Kim\",\"email\":\"k@demoshop.example\",\"dateOfBirth\":\"1990-07-04\",\"gender\":\"M\",\"emailSubscriptionState\":\"opted_in\"}")
        bridge.handleBrazeCustomAttributeWithBoolean("{\"key\":\"vip\",\"value\":true}")
        bridge.handleBrazeCustomAttributeWithNumber("{\"key\":\"points\",\"value\":12}")
        // The expected custom map holds only vip, points and tier; level, sent as text to the
        // number handler, is not among them.
        bridge.handleBrazeCustomAttributeWithNumber("{\"key\":\"level\",\"value\":\"high\"}")
        bridge.handleBrazeCustomAttributeWithString("{\"key\":\"tier\",\"value\":\"gold\"}")
        bridge.handleBrazeCustomAttributeWithString("{\"key\":\"tags\",\"value\":[\"a\",\"b\"]}")
        bridge.handleBrazeRemoveCustomAttribute("{\"key\":\"tags\",\"value\":\"a\"}")
        // Fragments these calls must leave in the log or in Braze's user cache; p1 appears, while
        // p2, sent with only an id, must not.
        val expected = listOf("\"n\": \"viewed_item\"", "\"pid\": \"p1\"", "\"name\": \"add\"", "\"name\": \"rem\"",
            "\"first_name\":\"Kim\"", "\"dob\":\"1990-07-04\"", "\"gender\":\"u\"", "\"email_subscribe\":\"opted_in\"",
            "\"custom\":{\"vip\":true,\"points\":12,\"tier\":\"gold\"}")
        // Joins every log message with the text of Braze's user cache preference files; &quot; is
        // turned back into quotes because those files are XML.
        fun seen(): String = ShadowLog.getLogs().joinToString { it.msg } + File(a.applicationInfo.dataDir, "shared_prefs")
            .listFiles { f -> f.name.startsWith("com.appboy.storage.user_cache") }!!
            .joinToString { runCatching { it.readText() }.getOrDefault("") }.replace("&quot;", "\"")
        // Polled for up to about two seconds because Braze writes these asynchronously.
        repeat(40) { if (expected.any { it !in seen() }) Thread.sleep(50) }
        expected.forEach { assertTrue(it, it in seen()) }
        assertFalse("\"pid\": \"p2\"" in seen())
        // Each of these four handlers must ask Braze for an immediate flush when the payload sets
        // needDataFlush; the log is cleared first so each handler is checked on its own.
        for (call in listOf(bridge::handleBrazeCustomAttributeWithBoolean, bridge::handleBrazeCustomAttributeWithNumber,
                bridge::handleBrazeCustomAttributeWithString, bridge::handleBrazeEvent)) {
            ShadowLog.clear()
            call("{\"key\":\"k\",\"value\":1,\"needDataFlush\":true}")
            repeat(40) { if ("requestImmediateDataFlush() called" !in seen()) Thread.sleep(50) }
            assertTrue("requestImmediateDataFlush() called" in seen())
        }

        // After signOut and one second of looper time, the current Braze user is no longer u1.
        bridge.signOut()
        idle(1)
        assertFalse(Braze.getInstance(a).currentUser?.userId == "u1")
    }

    @Test
    fun pushPostsNotificationOnItsChannelOnlyWithTitleAndBody() {
        // Creates the messaging service directly and feeds it RemoteMessages built from plain
        // string data.
        val service = Robolectric.buildService(BucketFirebaseMessagingService::class.java).create().get()
        fun receive(vararg data: Pair<String, String>) =
            service.onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) } }))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // t and a become title and text, uri the link to open, and ab_nc with cid form the channel
        // id: sale + 7 = sale7.
        receive("t" to "세일", "a" to "오늘만 할인", "uri" to "demoshop://event/3", "ab_nc" to "sale", "cid" to "7")
        // A message with only a title key, and no t or a, must post nothing, so exactly one
        // notification exists.
        receive("title" to "제목만")
        val notification = notifications.allNotifications.single()
        assertEquals("sale7", notification.channelId)
        // The channel must exist under that id, not only be named on the notification.
        assertEquals("sale7", app.getSystemService(NotificationManager::class.java).getNotificationChannel("sale7").id)
        assertEquals("세일", notification.extras.getString("android.title"))
        assertEquals("오늘만 할인", notification.extras.getString("android.text"))
        // Tapping opens MainActivity with the link in the uri extra, where it is routed like a
        // deep link.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
        assertEquals("demoshop://event/3", tap.getStringExtra("uri"))
    }
}
