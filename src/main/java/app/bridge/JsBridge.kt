/*
 * Exposes methods that page JavaScript can call on the WebView, and each one returns at once
 * unless the state holder reports trusted. Most calls parse a JSON string argument and pass the
 * values to Airbridge or Braze, either directly or through the WebView's brazeManager. The shake
 * setting is written to the "zenraren_preference" shared preferences, and getShakeGesture reads it
 * back to the page by evaluating a script. JSONException from parsing is caught and printed, so a
 * malformed argument has no other effect.
 */
package app.bridge

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback

import co.ab180.airbridge.Airbridge

import com.braze.Braze
import com.zenraren.common.BaseWebView

import state.StateHolder
import tracking.TrackingState

import java.text.ParseException

import org.json.JSONException
import org.json.JSONObject

/**
 * 페이지의 "zenraren" 객체. state가 쇼핑몰 호스트의 페이지라고 할 때만 호출을 받는다.
 */
class JsBridge @JvmOverloads constructor(private val webView: BaseWebView, private val state: StateHolder = webView.stateHolder) {

    @JavascriptInterface
    fun setShakeGesture(isEnable : Boolean) {
        // Every entry point begins with this check. When it fails, the page gets no effect and no
        // response.
        if (!state.trusted) return

        Log.d("ShopApp", "getShakeGesture"+isEnable)


        // apply writes asynchronously, so an immediate getShakeGesture still reads the in-memory
        // value.
        val editor = webView.context.getSharedPreferences("zenraren_preference", Context.MODE_PRIVATE).edit()
        // The boolean is stored as the text "true" or "false", and that text is what
        // getShakeGesture returns to the page.
        editor.putString("isShakeEnabled", isEnable.toString())
        editor.apply()

    }

    @JavascriptInterface
    fun getShakeGesture() {
        if (!state.trusted) return

        // An unset key reads as "true", so shake counts as enabled until the page turns it off.
        val shakeEnabled = webView.context.getSharedPreferences("zenraren_preference", Context.MODE_PRIVATE)
            .getString("isShakeEnabled", "true")


        Log.d("ShopApp", "getShakeGesture"+shakeEnabled)
        // The value is returned by calling the page's ShopApp.response.getShakeGesture with the
        // value quoted, for example ShopApp.response.getShakeGesture('false'). The result of that
        // call is ignored.
        val shakeDetect = Runnable {

            webView.evaluateJavascript(
                "ShopApp.response.getShakeGesture('$shakeEnabled')",
                ValueCallback<String> { s ->
                })
        }
        // JavascriptInterface methods run on a WebView background thread, and evaluateJavascript
        // must run on the view's thread, so the call is posted.
        webView.post(shakeDetect)


    }

    @JavascriptInterface
    fun initMarketing(signUpStatus: String?) {
        if (!state.trusted) return
        try {
            // JSONObject을 생성하여 JSON을 값을 설정
            val jsonObject = JSONObject(signUpStatus)

            // Each top-level key becomes a device alias, with the value turned into text. For
            // example, {"memberNo":123} sets alias memberNo to "123".
            val iter = jsonObject.keys()

            while (iter.hasNext()) {
                val key = iter.next()
                val value = jsonObject[key]

                Airbridge.setDeviceAlias(key, value.toString())

            }

            // The shared started flag makes tracking start only on the first trusted call. Later
            // calls update the aliases only.
            val trackingState = TrackingState.getInstance()
            if (!trackingState.isStarted()) {
                Airbridge.startTracking()
                trackingState.setStarted(true)
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    @JavascriptInterface
    fun signInUser(data: String?) {
        if (!state.trusted) return
        try {
            val jsonData = JSONObject(data)
            val context = webView.context
            // Nothing changes unless the JSON has "userId". The value is cast to String, so the
            // page must send it as a JSON string.
            if (context != null && jsonData.has("userId")) {
                Braze.getInstance(context).changeUser(jsonData.get("userId") as String)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


    @JavascriptInterface
    fun signOut() {
        if (!state.trusted) return
        val context = webView.context
        if (context != null) {
            // The flush is requested first. wipeData runs on the main looper one second later,
            // after that request.
            Braze.getInstance(context).requestImmediateDataFlush()
            Handler(Looper.getMainLooper()).postDelayed({ Braze.wipeData(context) }, 1000)
        }
    }

    /**
     * 브레이즈 커스텀 이벤트를 기록한다.
     *
     * @param data 이벤트 데이터(JSON)
     */
    @JavascriptInterface
    fun handleBrazeEvent(data: String?) {
        if (!state.trusted) return
        try {
            Log.i("ShopApp - handleBrazeEvent", data)
            val parseData = JSONObject(data)
            Log.i("ShopApp - data", "aa")

            // The argument is parsed here, so malformed JSON stops before brazeManager is called.
            webView.brazeManager.logCustomEvent2(webView.context, parseData)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 브레이즈 구매 이벤트를 기록한다.
     *
     * @param data 구매 데이터(JSON)
     */
    @JavascriptInterface
    fun purchase(data: String?) {
        if (!state.trusted) return
        try {
            Log.i("ShopApp - purchase", data)
            val parseData = JSONObject(data)
            webView.brazeManager.logPurchase2(webView.context, parseData)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 유저프로필 등록
     *
     * @param data 유저 프로필 등록
     */
    @JavascriptInterface
    @Throws(ParseException::class)
    fun handleBrazeUserInfo(data: String?) {
        if (!state.trusted) return
        try {
            val parseData = JSONObject(data)
            webView.brazeManager.updateUserProfile(webView.context, parseData)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Set Yes/No 유저프로필 등록
     *
     * @param data 유저 프로필 등록
     */
    @JavascriptInterface
    fun handleBrazeCustomAttributeWithBoolean(data: String?) {
        if (!state.trusted) return
        try {
            val parseData = JSONObject(data)
            webView.brazeManager.setBooleanAttribute(webView.context, parseData)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }



    /**
     * Set Number 유저 속성 객체
     *
     *
     *
     * 브레이즈 Action 값을 설정한다.
     *
     * @param data 브레이즈 Action값
     */
    @JavascriptInterface
    fun handleBrazeCustomAttributeWithNumber(data: String?) {
        if (!state.trusted) return
        try {
            val parseData = JSONObject(data)
            webView.brazeManager.setNumberAttribute(webView.context, parseData)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 커스텀 어트리뷰트 등록
     *
     *
     *
     * 값을 설정한다.
     *
     * @param data 속성 데이터(JSON)
     */
    @JavascriptInterface
    fun handleBrazeCustomAttributeWithString(data: String?) {
        if (!state.trusted) return
        try {
            val parseData = JSONObject(data)
            // The parsed object is passed to setArrayAttribute.
            webView.brazeManager.setArrayAttribute(webView.context, parseData)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


    /**
     * 커스텀 어트리뷰트 삭제
     *
     * @param data 삭제할 key/value (JSON)
     */
    @JavascriptInterface
    fun handleBrazeRemoveCustomAttribute(data: String?) {
        if (!state.trusted) return
        try {
            val parseData = JSONObject(data)
            val context = webView.context
            if (context != null) {
                // A missing "key" makes the lookup throw JSONException, which the catch below
                // handles. A missing "value" gives null, so nothing is removed.
                val key = parseData["key"] as String?
                val value = if (parseData.has("value")) parseData["value"] as String? else null
                if (key != null && value != null) {
                    // For example, {"key":"interests","value":"shoes"} removes "shoes" from the
                    // current user's interests array. Nothing happens when there is no current
                    // user.
                    Braze.getInstance(context).currentUser?.removeFromCustomAttributeArray(key, value)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


}
