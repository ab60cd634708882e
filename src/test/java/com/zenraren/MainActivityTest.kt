/*
 * Drives MainActivity under Robolectric and checks what it does: SDK setup and the notification
 * permission request, routing of deep links, push extras and plain URLs into the web view, the
 * back-key exit, file chooser answers, pull-to-refresh, shake events sent to the page, and the
 * progress and error screens. Each test builds the activity through start(), which runs the full
 * lifecycle up to resume. Results are then read through Robolectric shadows of the web view, the
 * activity and the main looper. Some checks poll with short sleeps because those results appear
 * asynchronously.
 */
package com.zenraren

import android.Manifest.permission.POST_NOTIFICATIONS
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.READ_MEDIA_VIDEO
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.webkit.ValueCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.bridge.JsBridge
import co.ab180.airbridge.Airbridge
import com.braze.Braze
import com.braze.configuration.BrazeConfigurationProvider
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Base URL the activity loads at launch; every expected route in these tests is built from it.
     */
    private val mainUrl = "https://m.demoshop.example"

    @Before
    fun setUp() {
        // Stops Braze from making network requests; set before any activity is built.
        Braze.outboundNetworkRequestsOffline = true
        // Registers an accelerometer with the shadow SensorManager so the activity finds one; the
        // shake test reads a.sensor and its listener.
        shadowOf(app.getSystemService(SensorManager::class.java)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        // Granted by default so start() has no notification permission to ask for; the first test
        // denies it to see the request.
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
    }

    @After
    fun tearDown() = Braze.wipeData(app)

    private fun view(link: String) = Intent(Intent.ACTION_VIEW, Uri.parse(link))
    /**
     * setup() drives create, start, post-create, resume and visible, so every test gets a fully
     * resumed activity.
     */
    private fun start(intent: Intent = Intent()) = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    /**
     * URL from the web view's most recent loadUrl call, as recorded by the shadow.
     */
    private fun loaded(a: MainActivity) = shadowOf(a.webView).lastLoadedUrl
    /**
     * Advances the paused main looper by the given time and runs tasks that fall due; with 0 it
     * runs only what is already due.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun mainScreenSetsUpSdksPageAndNotificationRequest() {
        // Denied before launch so the activity must request POST_NOTIFICATIONS, which is checked
        // below.
        shadowOf(app).denyPermissions(POST_NOTIFICATIONS)
        val a = start().get()
        // The Braze device id must be handed to Airbridge as the braze_device_id alias.
        assertEquals(Braze.getInstance(a).deviceId, Airbridge.deviceAliases["braze_device_id"])
        // Polls up to 40 times at 50 ms, about two seconds, because the custom endpoint is set
        // asynchronously.
        repeat(40) { if (BrazeConfigurationProvider(a).customEndpoint == null) Thread.sleep(50) }
        assertEquals("localhost", BrazeConfigurationProvider(a).customEndpoint)
        assertEquals(mainUrl, loaded(a))
        // The first load must carry exactly one extra header, isapp=true.
        assertEquals(mapOf("isapp" to "true"), shadowOf(a.webView).lastAdditionalHttpHeaders)
        assertEquals(POST_NOTIFICATIONS, shadowOf(a).lastRequestedPermission.requestedPermissions.single())

        // Second run: with Braze data wiped and the permission granted, a fresh activity must
        // request nothing.
        Braze.wipeData(app)
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        assertNull(shadowOf(start().get()).lastRequestedPermission)
    }

    @Test
    fun linksRouteFromStartNewIntentPushAndAirbridge() {
        assertEquals("$mainUrl/event/1", loaded(start(view("demoshop://event/1")).get()))
        val controller = start()
        val a = controller.get()
        // Each link is delivered through onNewIntent in this order and mapped to the URL the web
        // view should show afterwards. The foreign https link, the go subdomain and the ftp link
        // all leave the last page, /p/1, in place; the first two are handed to another activity
        // instead.
        val routes = mapOf(
            "demoshop://event/1" to "$mainUrl/event/1",
            "demoshop://" to mainUrl,
            "demoshoppay://pay" to mainUrl,
            "$mainUrl/p/1" to "$mainUrl/p/1",
            "https://other.example/a" to "$mainUrl/p/1",
            "https://go.demoshop.example/c" to "$mainUrl/p/1",
            "ftp://m.demoshop.example/f" to "$mainUrl/p/1",
        )
        routes.forEach { (link, url) ->
            controller.newIntent(view(link))
            // The link doubles as the assertion message, so a failure names the route.
            assertEquals(link, url, loaded(a))
            assertEquals("true", shadowOf(a.webView).lastAdditionalHttpHeaders["isapp"])
        }
        // nextStartedActivity pops the most recently started intent first, so the go link comes
        // before other.example; the ftp link started nothing, so the third call is null.
        assertEquals("https://go.demoshop.example/c", shadowOf(a).nextStartedActivity.dataString)
        assertEquals("https://other.example/a", shadowOf(a).nextStartedActivity.dataString)
        assertNull(shadowOf(a).nextStartedActivity)

        // A push tap brings its link as a uri extra rather than as data; it is routed like a deep
        // link and the extra is then removed from the intent.
        val push = Intent().putExtra("uri", "demoshop://cart")
        controller.newIntent(push)
        assertEquals("$mainUrl/cart", loaded(a))
        assertFalse(push.hasExtra("uri"))

        // Swapping the activity's intent and cycling pause and resume shows the link is also read
        // on resume.
        a.intent = view("demoshop://event/2")
        controller.pause().resume()
        assertEquals("$mainUrl/event/2", loaded(a))
    }

    @Test
    fun backGoesBackThenExitsOnSecondPress() {
        val a = start().get()
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // Two history entries make the first back press a goBack; once history is used up, a press
        // only shows the exit toast and the next one finishes the activity.
        shadowOf(a.webView).pushEntryToHistory(mainUrl)
        shadowOf(a.webView).pushEntryToHistory("$mainUrl/p/1")
        a.webView.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertEquals(1, shadowOf(a.webView).goBackInvocations)
        assertFalse(a.webView.canGoBack())
        a.webView.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertEquals("'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast())
        // The first press with no history left must not finish; only the next press does, with no
        // looper time passing in between.
        assertFalse(a.isFinishing)
        a.webView.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(a.isFinishing)
    }

    @Test
    fun fileUploadAnswersTheCallbackOnce() {
        // Collects every value handed to the callback, nulls included, so the count and order of
        // answers can be checked.
        val answers = mutableListOf<Array<Uri>?>()
        val callback = ValueCallback<Array<Uri>> { answers += it }
        val picked = Uri.parse("content://media/1")
        val a = start().get()
        var camera: Uri? = null
        a.webView.chromeClient.onShowFileChooser(a.webView, callback, null)
        val picker = shadowOf(a).nextStartedActivityForResult
        // The same picker result is delivered twice; the callback must take only the first.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(picked))
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(picked))
        assertArrayEquals(arrayOf(picked), answers.single())

        // Pretends to run on API 33 so the chooser checks READ_MEDIA_IMAGES and READ_MEDIA_VIDEO.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 33)
        try {
            a.webView.chromeClient.onShowFileChooser(a.webView, callback, null)
            // Without those permissions the activity requests them with code 2002 and answers the
            // waiting callback with null, which is answers[1].
            assertEquals(2002, shadowOf(a).lastRequestedPermission.requestCode)
            assertNull(answers.last())

            shadowOf(app).grantPermissions(READ_MEDIA_IMAGES, READ_MEDIA_VIDEO)
            // With the permissions granted, the chooser starts with request code 1002;
            // onActivityResult is then called directly to cover each outcome.
            a.webView.chromeClient.onShowFileChooser(a.webView, callback, null)
            assertEquals(1002, shadowOf(a).nextStartedActivityForResult.requestCode)
            a.onActivityResult(1002, Activity.RESULT_OK, Intent().setData(picked))
            a.webView.chromeClient.onShowFileChooser(a.webView, callback, null)
            camera = a.cameraImageUri
            // RESULT_OK with no data falls back to the camera file: answers[3] must be the
            // cameraImageUri read before the result came in.
            a.onActivityResult(1002, Activity.RESULT_OK, null)
            a.webView.chromeClient.onShowFileChooser(a.webView, callback, null)
            // A cancel answers null once, as answers[4]; the second cancel finds no callback
            // waiting and adds nothing.
            a.onActivityResult(1002, Activity.RESULT_CANCELED, null)
            a.onActivityResult(1002, Activity.RESULT_CANCELED, null)
            a.webView.chromeClient.onShowFileChooser(a.webView, callback, null)
            // Results under request code 1001 answer the callback too: OK with data gives
            // answers[5], cancel gives answers[6].
            a.onActivityResult(1001, Activity.RESULT_OK, Intent().setData(picked))
            a.webView.chromeClient.onShowFileChooser(a.webView, callback, null)
            a.onActivityResult(1001, Activity.RESULT_CANCELED, null)
        } finally {
            // Set back in finally so a failed assertion cannot leave SDK_INT at 33 for later
            // tests.
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
        // Tally: 0 first picker, 1 permission denial, 2 picked file, 3 camera, 4 cancel, 5 and 6
        // the 1001 results; 7 in all, and no callback is left waiting.
        assertEquals(7, answers.size)
        assertArrayEquals(arrayOf(picked), answers[2])
        assertEquals("content", camera!!.scheme)
        assertArrayEquals(arrayOf(camera), answers[3])
        assertNull(answers[4])
        assertArrayEquals(arrayOf(picked), answers[5])
        assertNull(answers[6])
        assertNull(a.filePathCallback)
    }

    @Test
    fun pullToRefreshReloadsAndIsOffOnOrderAndContact() {
        val a = start().get()
        a.webView.loadUrl("$mainUrl/p/2")
        a.refreshLayout.isRefreshing = true
        // The refresh listener is a private field of SwipeRefreshLayout, so it is fetched by
        // reflection and called directly instead of simulating a swipe.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(a.refreshLayout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Refresh reloads the current page with the isapp header and turns the spinner off itself.
        assertEquals("$mainUrl/p/2", loaded(a))
        assertEquals("true", shadowOf(a.webView).lastAdditionalHttpHeaders["isapp"])
        assertFalse(a.refreshLayout.isRefreshing)

        // Loads a path and reports it as visited, which is what toggles pull-to-refresh, then
        // returns whether refresh is enabled.
        fun visit(path: String): Boolean {
            a.webView.loadUrl(mainUrl + path)
            a.webView.webClient.doUpdateVisitedHistory(a.webView, mainUrl + path, false)
            return a.refreshLayout.isEnabled
        }
        // Refresh is off on exactly /order and /customer/contact, and stays on for deeper paths
        // such as /order/5 and for the root.
        assertFalse(visit("/order"))
        assertTrue(visit("/order/5"))
        assertFalse(visit("/customer/contact"))
        assertTrue(visit("/"))

        // Sends a down at the origin and a move 10 ms later; with refresh enabled after visiting
        // /, a 200 px sideways move must not be taken and a 200 px downward one must.
        fun drag(x: Float, y: Float): Boolean {
            a.refreshLayout.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
            return a.refreshLayout.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0))
        }
        assertFalse(drag(200f, 0f))
        assertTrue(drag(0f, 200f))
    }

    @Test
    fun shakeReachesPageUnlessTurnedOff() {
        val controller = start()
        val a = controller.get()
        val sensors = shadowOf(a.sensorManager)
        // The listener is registered by the time the activity resumes; pause at the end must
        // remove it.
        assertTrue(sensors.hasListener(a.sensorListener))
        // Feeds one accelerometer reading with all force on the x axis, then runs posted
        // main-thread work so any script call lands.
        fun shake(force: Float) {
            a.sensorListener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(a.sensor).setValues(floatArrayOf(force, 0f, 0f)).build())
            idle()
        }
        // Plain gravity, about 9.8, does not count as a shake, so no script runs.
        shake(SensorManager.GRAVITY_EARTH)
        assertNull(shadowOf(a.webView).lastEvaluatedJavascript)
        shake(30f)
        // A reading of 30 counts: the page gets onShake() and the device vibrates for 200 ms.
        assertEquals("ShopApp.response.onShake()", shadowOf(a.webView).lastEvaluatedJavascript)
        assertEquals(200, shadowOf(a.vibrator).milliseconds)
        // An immediate second shake leaves lastShakeTime unchanged, so shakes too close together
        // are ignored.
        val shakeTime = a.sensorListener.lastShakeTime
        shake(30f)
        assertEquals(shakeTime, a.sensorListener.lastShakeTime)

        // Puts the page on the main host and marks the web view with a known script so a missing
        // call shows; lastShakeTime is cleared so the debounce cannot account for the silence.
        a.webView.webClient.doUpdateVisitedHistory(a.webView, mainUrl, false)
        JsBridge(a.webView).setShakeGesture(false)
        a.webView.evaluateJavascript("before", null)
        a.sensorListener.lastShakeTime = 0
        shake(30f)
        assertEquals("before", shadowOf(a.webView).lastEvaluatedJavascript)

        controller.pause()
        assertFalse(sensors.hasListener(a.sensorListener))
    }

    @Test
    fun loadingShowsProgressHidesStartScreenAndShowsErrorPage() {
        shadowOf(app).grantPermissions(READ_MEDIA_IMAGES, READ_MEDIA_VIDEO)
        val a = start().get()
        val start = a.findViewById<View>(R.id.pt_progress)
        // The start screen stays up at 4 seconds and is gone by 5.
        idle(4)
        assertEquals(View.VISIBLE, start.visibility)
        idle(1)
        assertEquals(View.GONE, start.visibility)

        // Shown again, then a page start shows the main progress bar; the start screen is hidden
        // one second later.
        start.visibility = View.VISIBLE
        a.webView.webClient.onPageStarted(a.webView, mainUrl, null)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.main_progress).visibility)
        assertEquals(View.VISIBLE, start.visibility)
        idle(1)
        assertEquals(View.GONE, start.visibility)

        // Error -2, a failed host lookup, swaps in the bundled error page, which must exist in
        // assets.
        a.webView.webClient.onReceivedError(a.webView, -2, "host lookup", mainUrl)
        assertEquals("file:///android_asset/pageError/error.html", loaded(a))
        assertTrue(a.assets.open("pageError/error.html").reader().readText().contains("</html>"))
        // A zenrarenApp folder must appear under the app's external Pictures directory; polled
        // because it appears asynchronously.
        val pictures = File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "zenrarenApp")
        repeat(40) { if (!pictures.isDirectory) Thread.sleep(50) }
        assertTrue(pictures.isDirectory)
    }
}
