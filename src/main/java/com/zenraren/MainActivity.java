/*
 * Runs the main screen around a WebView. onCreate sets up shake sensing, a BackExitHandler, Braze
 * messaging and Airbridge attribution, loads startUrl with extra headers, asks for notification
 * permission on API 33+ and routes the launch intent. handleIntent, also reached from onNewIntent,
 * turns a data URI or a push "uri" extra into either a WebView load or an external view, with
 * loadOrOpenUrl and isStartHost deciding which. onResume and onPause register and unregister the
 * shake listener and in-app manager and resume or pause the WebView. onActivityResult hands picked
 * or captured file URIs to the pending upload callback.
 */
package com.zenraren;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.util.Log;
import android.webkit.ValueCallback;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import co.ab180.airbridge.Airbridge;
import co.ab180.airbridge.AirbridgeConfig;

import com.braze.Braze;
import com.braze.configuration.BrazeConfig;
import com.braze.ui.inappmessage.BrazeInAppMessageManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.zenraren.common.BaseWebView;

import app.bridge.BackExitHandler;
import app.bridge.ShakeDetector;

import handlers.ActivityTask;
import handlers.DeeplinkHandler;
import handlers.DelayedStartupTask;
import handlers.ShakeDetectDispatcher;

import java.util.HashMap;

/**
 * Passes itself to ShakeDetectDispatcher objects as media-picker result handler, shake host and
 * pull-to-refresh listener, so those objects can reach the public fields below.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Set to the most recently created activity in onCreate and never cleared here; openWebView
     * uses it as the intent context.
     */
    public static transient MainActivity instance;
    public final String tag = MainActivity.class.getSimpleName();

    public String startUrl;
    public HashMap<String, String> extraHeaders;

    public BaseWebView webView;
    /**
     * onActivityResult answers it once and then sets it to null, so a second result cannot reach
     * the same callback.
     */
    public ValueCallback filePathCallback; // WebView 업로드 콜백
    /**
     * Used as the upload result when the returned intent carries no data.
     */
    public Uri cameraImageUri; // 카메라 촬영 이미지 uri
    public Vibrator vibrator;
    public SensorManager sensorManager; // 센서 매니저
    public Sensor sensor; // 센서
    public ShakeDetector sensorListener; // 흔들기 감지 리스너
    public SwipeRefreshLayout refreshLayout;
    public BackExitHandler backExitHandler;

    // 권한 요청 런처 정의
    public final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            isGranted -> {
            }
    );

    // 미디어 선택 런처
    public final ActivityResultLauncher<PickVisualMediaRequest> pickMediaLauncher = registerForActivityResult(
            new ActivityResultContracts.PickVisualMedia(),
            new ShakeDetectDispatcher(this)
    );



    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e(tag, "onCreate()");
        setContentView(R.layout.activity_main);

        instance = this;
        // startUrl is the base for in-app page redirects in handleIntent and the host compared in
        // isStartHost.
        startUrl = getString(R.string.main_url);
        extraHeaders = new HashMap();

        extraHeaders.put("isapp","true");
        /**
         * [SHOCK EVENT]
         */
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The listener is only built here. It is registered in onResume and unregistered in
        // onPause, so shakes are sensed only while the activity is in the foreground.
        sensorListener = new ShakeDetector();
        sensorListener.setHost(new ShakeDetectDispatcher(this));

        // BackExitHandler 지정
        backExitHandler = new BackExitHandler(this);



        // The fallback messaging service is given as a class name string, which must match that
        // class's fully qualified name.
        BrazeConfig brazeConfig = new BrazeConfig.Builder()
            .setApiKey(getString(R.string.braze_api_key))
            .setCustomEndpoint(getString(R.string.braze_endpoint))
            .setHandlePushDeepLinksAutomatically(true)
            .setTriggerActionMinimumTimeIntervalSeconds(1)
            .setFirebaseCloudMessagingSenderIdKey(getString(R.string._sender_id_key))
            .setIsFirebaseCloudMessagingRegistrationEnabled(true)
            .setFallbackFirebaseMessagingServiceEnabled(true)
            .setFallbackFirebaseMessagingServiceClasspath("com.zenraren.BucketFirebaseMessagingService")
            .setDefaultNotificationChannelName(getString(R.string.notification_channel_name))
            .setDefaultNotificationChannelDescription(getString(R.string.notification_channel_description))
            .setSmallNotificationIcon("ic_noti_transparent")
            .build();
        Braze.configure(MainActivity.this, brazeConfig);
        // An SDK left disabled earlier is switched back on each time this activity is created.
        if (Braze.isDisabled()){
            Braze.enableSdk(MainActivity.this);
        }

        AirbridgeConfig airbridgeConfig = new AirbridgeConfig.Builder(getString(R.string.airbridge_app_name), getString(R.string.airbridge_app_token))
            .setMetaInstallReferrer(getString(R.string.fb_app_id))
            .setLogLevel(Log.DEBUG)
            .build();
        Airbridge.init(getApplication(), airbridgeConfig);

        // Braze must already be configured at this point; its device ID is registered as an
        // Airbridge device alias under the key braze_device_id.
        String user_braze_device_id = Braze.getInstance(MainActivity.this).getDeviceId();
        Airbridge.setDeviceAlias("braze_device_id", user_braze_device_id);

        // The no-argument Handler binds to the current thread's looper, the main thread in
        // onCreate, and runs DelayedStartupTask about five seconds later.
        new Handler().postDelayed(new DelayedStartupTask(), 5000);

        new Thread(new ActivityTask(0,this)).start();


        // VibratorManager exists only from API 31 (S); older versions get the Vibrator directly
        // from VIBRATOR_SERVICE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            VibratorManager vibratorManager = (VibratorManager) this.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
            vibrator = vibratorManager.getDefaultVibrator();
        } else{
            vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        }
        
        // The WebView can be looked up only after setContentView; handleIntent below relies on
        // both webView and startUrl being set.
        webView = findViewById(R.id.webView);
        webView.loadUrl(startUrl, extraHeaders);

        ImageView gifImage = findViewById(R.id.image);
        // The image is cached on disk in both original and transformed form, dontAnimate makes
        // Glide decode it as a static image, and CenterCrop fills the view.
        Glide.with(this)
                .load("https://cdn.demoshop.example/etc/splashimg/splash.jpg")
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate())
                .transform(new CenterCrop())
                .into(gifImage);

        // 알림 권한 요청
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // POST_NOTIFICATIONS is a runtime permission only from API 33. It is requested only
            // when not yet granted, and permissionLauncher ignores the answer.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }

        //딥링크 이동
        Intent intent = super.getIntent();
        handleIntent(intent);

        //<--[스와이프 리프레시]
        refreshLayout = findViewById(R.id.pullToRefresh);
        refreshLayout.setOnRefreshListener(new ShakeDetectDispatcher(this));
        //-->

    }


    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is not called, so getIntent() in onResume still returns the intent this
        // activity was created with.
        handleIntent(intent);
    }


    /**
     * A data URI takes priority, and push extras are read only when the intent has no data. For
     * example, the in-app scheme followed by event/7 loads startUrl + "/event/7", while the scheme
     * alone loads startUrl.
     */
    public final void handleIntent(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            String extUrl = uri.toString();
            if(extUrl.startsWith("demoshoppay://")){
                //페이앱에서 호출시 처리
            }else if(extUrl.startsWith("demoshop://")){
                //내부 페이지 이동
                if(extUrl.split("demoshop://").length > 1) {
                    // The split leaves an empty first element and the rest as the second. When
                    // nothing follows the prefix, split drops the trailing empty string, so the
                    // length is 1 and startUrl loads instead; any text after a repeated prefix is
                    // dropped.
                    String pageUrl = extUrl.split("demoshop://")[1];
                    String redirectUrl = startUrl + "/" + pageUrl;
                    webView.loadUrl(redirectUrl, extraHeaders);
                }else{
                    webView.loadUrl(startUrl, extraHeaders);
                }
            }else {
                loadOrOpenUrl(uri.toString());
            }
        } else {
            Bundle bundle = intent.getExtras();
            if(bundle != null) {
                String messageId = bundle.getString("messageId");
                String messageLabel = bundle.getString("messageLabel");
                String pushMode = bundle.getString("pushMode");
                String bundleUri = bundle.getString("uri");
                // The uri extra is removed before it is used, so handling the same intent object
                // again does not repeat the navigation.
                intent.removeExtra("uri");
                if (bundleUri != null) {
                    if(bundleUri.startsWith("demoshop://")){
                        String[] bundleUrls = bundleUri.split("demoshop://");
                        if(bundleUrls.length > 1) {
                            String pageUrl = bundleUrls[1];
                            String redirectUrl = startUrl + "/" + pageUrl;
                            webView.loadUrl(redirectUrl, extraHeaders);
                        }else{
                            webView.loadUrl(startUrl, extraHeaders);
                        }
                    }else{
                        loadOrOpenUrl(bundleUri);
                    }
                }
            }
        }
    }

    /**
     * Either fixed prefix anywhere in the string sends the URL to an external viewer, since
     * contains is used. Otherwise http or https on the start host loads in the WebView, other
     * hosts open externally, and any other scheme is dropped without action.
     */
    public final void loadOrOpenUrl(String url) {
        if (url.contains("https://go.demoshop.example") || url.contains("https://abr.ge")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } else {
            Uri target = Uri.parse(url);
            String scheme = target.getScheme();
            // A URI with no scheme gives null, and equalsIgnoreCase(null) is false, so such a URI
            // counts as non-web.
            boolean isWeb = "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
            if (isWeb && isStartHost(target)) {
                webView.loadUrl(url, extraHeaders);
            } else if (isWeb) {
                Intent intent = new Intent(Intent.ACTION_VIEW, target);
                startActivity(intent);
            }
        }
    }

    /**
     * Only exact host names match, ignoring case, scheme and port; a subdomain of the start host
     * does not match, and a null host on either side gives false.
     */
    public final boolean isStartHost(Uri target) {
        String host = target.getHost();
        String startHost = Uri.parse(startUrl).getHost();
        return host != null && startHost != null && host.equalsIgnoreCase(startHost);
    }

    public final void openWebView(String extUrl) {
        String userAgent = webView.getSettings().getUserAgentString();
        Intent intent = new Intent(MainActivity.instance, WebViewExtentionActivity.class);
        // The URL and the WebView's user agent travel together as one webUrl extra, joined by '!'.
        intent.putExtra("webUrl", extUrl+"!"+userAgent);
        startActivity(intent);
    }

    @Override
    public final void onPause() {
        super.onPause();

        // 센서 매니져에 리스너 등록을 해제 한다.
        sensorManager.unregisterListener(sensorListener);

        // Unregistering the in-app message manager here pairs with the registration in onResume.
        BrazeInAppMessageManager.getInstance().unregisterInAppMessageManager(this);

        // Class.forName() 을 사용하여 WebView 클래스를 찾고
        // invoke() 로 onPause() 메소드를 호출한다.
        try {
            // getMethod with a null parameter array finds the no-argument onPause. Any failure,
            // such as a null webView, is caught and only printed, so onPause always finishes.
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // 센서 매니져에 리스너 등록을 활성화 한다.
        sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
        // Both Airbridge calls run on every resume, not just once: the JavaScript interface is
        // attached with the web token, and the current intent is checked for a deep link.
        Airbridge.setJavascriptInterface(webView, getString(R.string.airbridge_web_token));
        Airbridge.getDeeplink(getIntent(), new DeeplinkHandler());

        BrazeInAppMessageManager.getInstance().registerInAppMessageManager(this);

        // 액션 종료시 애니메이션 사용 안함
        overridePendingTransition(0, 0);
        Log.e(this.tag, "onResume()");

        // Class.forName() 을 사용하여 WebView 클래스를 찾고
        // invoke() 로 onResume() 메소드를 호출한다.
        try {
            Class.forName("android.webkit.WebView")
                    .getMethod("onResume", (Class[]) null)
                    .invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only request codes 1001 and 1002 are handled, and both answer filePathCallback; any
        // other code is left to super.
        if(requestCode == 1001 || requestCode == 1002) {


            if(resultCode == RESULT_OK) {

                if(filePathCallback != null) {

                    // 파일 선택 또는 카메라
                    if(requestCode == 1001) {
                        Log.e(tag, "requestCode : RESULTCODE_FILECHOOSER || RESULTCODE_CAMERA");
                        // 고른 파일, 없으면 찍은 사진을 업로드 콜백에 넘긴다
                        Uri result = (intent == null || intent.getData() == null) ? cameraImageUri : intent.getData();
                        // If both URIs are null, the callback receives null rather than an empty
                        // array.
                        filePathCallback.onReceiveValue(result == null ? null : new Uri[]{result});
                        filePathCallback = null;
                    }
                    else if(requestCode == 1002) {
                        Log.e(tag, "requestCode : RESULTCODE_FILECHOOSER_LOLLIPOP || RESULTCODE_CAMRERA_LOLLIPOP");
                        String dataString = String.valueOf(cameraImageUri);
                        // Uses the intent's data string when present; otherwise cameraImageUri is
                        // converted to a string and parsed back.
                        Uri[] results = (intent == null || intent.getData() == null) ? new Uri[]{Uri.parse(dataString)} : new Uri[]{Uri.parse(intent.getDataString())};
                        filePathCallback.onReceiveValue(results);
                        filePathCallback = null;
                    }
                }
            }
            else {

                // A null value tells the WebView that nothing was chosen; with no pending callback
                // there is nothing to answer.
                if(filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }

            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        Log.e(this.tag, "onStop()");
    }

    // 미디어 권한 확인
    public final boolean hasMediaPermission() {
        // 안드로이드 9 이하(EXTERNAL_STORAGE)도 지원
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {  // 안드로이드 13 이상(READ_MEDIA_*)
            // Both image and video access must be granted; either one alone returns false.
            return  (this.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
                    && this.checkSelfPermission(Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED);
        }
        // 안드로이드 10 ~ 12(READ_EXTERNAL_STORAGE)
        else {
            return this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
    }

}
