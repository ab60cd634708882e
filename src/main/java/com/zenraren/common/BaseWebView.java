/*
 * Configures the app's main WebView and routes the URLs it is asked to open. The constructor
 * applies JavaScript, zoom, no-cache, mixed-content and cookie settings, appends app version data
 * to the user agent, registers a JsBridge under the name zenraren, and installs the
 * WebViewClientAdapter and WebChromeHandler held in fields. handleUrl sorts a URL by prefix or
 * substring into a dial confirmation, a mail intent, app launches with a store fallback, custom
 * schemes that open views, show update dialogs or call a page function, or a plain load in the
 * given view. onKeyDown maps the back key to history navigation and, at the start of history, to a
 * press-twice-to-exit check kept in MainActivity's BackExitHandler.
 */
package com.zenraren.common;

import useragent.UserAgentBuilder;

import ui.handlers.WebViewClientAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import state.StateHolder;

import braze.dispatch.BrazeAttributeHandler;

import com.zenraren.MainActivity;
import com.zenraren.R;

import app.bridge.BackExitHandler;
import app.bridge.DialogCloseListener;
import app.bridge.JsBridge;
import app.bridge.SchemeClickListener;
import app.bridge.WebChromeHandler;

import org.json.JSONObject;

import java.net.URISyntaxException;
import java.util.HashMap;

public class BaseWebView extends WebView {

    // *************************************************************
    // 전역 필드 및 상수
    // *************************************************************

    public static final int defaultCode = 0;
    /**
     * Read directly by handleUrl, WebChromeHandler and SchemeClickListener for dialogs and
     * startActivity calls.
     */
    public final Context context;

    /**
     * Separate from the StateHolder each popup gets in WebChromeHandler.onCreateWindow.
     */
    public final StateHolder stateHolder = new StateHolder();

    public final BrazeAttributeHandler brazeManager = new BrazeAttributeHandler();

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        //WebView 기본 설정
        WebSettings webSettings = getSettings();
        webSettings.setUseWideViewPort(false); // PC 자동 Ratio 동작 방지
        webSettings.setJavaScriptEnabled(true);  //WebView 자바스크립트실행가능
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true); //안드로이드 기기 자체에서 줌 조절을 사용할 수 있도록 설정(권장)
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true); //WebView 모든 이미지를 자동적을 로드하게끔 설정
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true); // window.open 허용

        webSettings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes each load go to the network instead of using the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // If the package lookup fails, versionName stays null and is passed to UserAgentBuilder as
        // is.
        String versionName = null;
        PackageManager pm = context.getPackageManager();

        try {
            versionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            if(defaultCode == 0)Log.e("BaseWebView", "versionName Exception!!!");
        }

        webSettings.setUserAgentString(
                UserAgentBuilder.build(
                        webSettings.getUserAgentString(),
                        versionName
                )
        );
        // defaultCode is the constant 0, so this log line and the other defaultCode-guarded logs
        // always run.
        if(defaultCode == 0)Log.e("BaseWebView", "Agent : " + webSettings.getUserAgentString());

        // https 페이지에서 http 이미지 등은 허용하되 http 스크립트는 막는다
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // webkit계열 웹브라우저의 폰트설정을 무시
        webSettings.setTextZoom(100);

        // cookie 사용
        CookieManager myCookieManager = CookieManager.getInstance();
        myCookieManager.setAcceptCookie(true);
        // Third-party cookie acceptance applies to this WebView only, while setAcceptCookie above
        // applies app-wide.
        myCookieManager.setAcceptThirdPartyCookies(this, true);
        // Pages in this view reach JsBridge as window.zenraren; popup WebViews register their own
        // JsBridge under the same name.
        this.addJavascriptInterface(new JsBridge(this), "zenraren");

        //세팅끝. 마지막으로 WebViewClient와 WebChromeClient를 WebView가 사용할 수 있도록 설정하기
        this.setWebViewClient(webClient);
        this.setWebChromeClient(chromeClient);
    }


    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes one step back while history allows; at the start of history the first press
        // shows a reminder and a second press within two seconds finishes the activity; other keys
        // go to the default handler.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && canGoBack()) {
            goBack();
        }else if((keyCode == KeyEvent.KEYCODE_BACK) && !canGoBack()){
            // 2초 안에 한 번 더 누르면 앱 종료
            BackExitHandler handler = MainActivity.instance.backExitHandler;
            long currentTimeMillis = System.currentTimeMillis();
            Activity activity = handler.activity;
            // Example: a press at t=10000 ms records 10000; a second press at 11500 is not past
            // 12000 and exits, while one at 12500 only restarts the window. The initial 0 means
            // the first press always shows the toast.
            if (currentTimeMillis > handler.lastBackPressTime + 2000L) {
                handler.lastBackPressTime = System.currentTimeMillis();
                Toast toast = Toast.makeText(activity, "'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT);
                handler.exitToast = toast;
                if (toast != null) {
                    toast.show();
                }
            } else {
                // The reminder toast is cancelled first so it does not stay on screen after the
                // activity finishes.
                Toast exitToast = handler.exitToast;
                if (exitToast != null) {
                    exitToast.cancel();
                }
                activity.finish();
            }
        }else{
            return super.onKeyDown(keyCode, event);
        }
        // Back presses are consumed in both branches; only other keys reach super.onKeyDown.
        return true;
    }

    /**
     * Though declared after the constructor, this initializer runs right after super() and before
     * the constructor body, so webClient is already set when the constructor installs it.
     */
    public final WebViewClientAdapter webClient = new WebViewClientAdapter(1, this);

    /**
     * Mode-1 handler whose owner is this view; it uses this view's context for popups and
     * JavaScript dialogs.
     */
    public final WebChromeHandler chromeClient = new WebChromeHandler(this);


    /**
     * Returns true when the URL was handled here, by a dialog, an intent, a script call or a load
     * into view, and false when an intent URI fails to parse or any exception is caught. Branches
     * are tested in order, so earlier prefixes win: an intent:kakao URL never reaches the general
     * intent: branch.
     */
    public final boolean handleUrl(WebView view, String url) {
        boolean changePage = false;
        try {

            // about:blank returns true with no action, so it is neither loaded nor handed to
            // another app.
            if (url.startsWith("about:blank")) {
                Log.e("BaseWebView", "about:blank");
                return true;
            }

            // tel: asks first; only the confirm button (SchemeClickListener action 0) opens the
            // dialer, and cancel (DialogCloseListener action 0) just closes the dialog.
            if (url.startsWith("tel:")) {

                final String message = context.getString(R.string.call_confirm);
                final SchemeClickListener schemeCallClickListener = new SchemeClickListener(this, url, 0);
                final DialogCloseListener dialogCloseListener = new DialogCloseListener(0);

                final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle("");
                dialog.setMessage(message);
                dialog.setCancelable(false);
                dialog.setPositiveButton("확인", schemeCallClickListener);
                dialog.setNegativeButton("취소", dialogCloseListener);
                dialog.show();
                changePage = true;

            } else if (url.startsWith("mailto:")) {
                // All text after the mailto: prefix becomes the single recipient, with no parsing
                // of query parameters; ACTION_SEND with text/plain offers any app that can send
                // text.
                String mail = url.replace("mailto:", "");
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mail});
                context.startActivity(sendIntent);
                changePage = true;

            } else if (url.startsWith("intent:kakao") || url.startsWith("kakao")) {
                // The URI is parsed as an intent and narrowed by restrictToBrowsable; it is
                // launched if its package has a launcher entry, otherwise that package's store
                // page opens, and any exception here returns false.
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    restrictToBrowsable(intent);
                    Intent existPackage = context.getPackageManager().getLaunchIntentForPackage(intent.getPackage());
                    if (existPackage != null) {
                        context.startActivity(intent);
                    } else {
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                        context.startActivity(marketIntent);
                    }
                    changePage = true;
                } catch (Exception e) {
                    if (defaultCode == 0) Log.d("BaseWebView", "Bad URI " + url + ":" + e.getMessage());
                    changePage = false;
                }
            } else if (url.startsWith("imgload://?link=")) {
                // The link after the prefix is opened through MainActivity.instance.openWebView
                // instead of in this view.
                String replaceUrl = url.replace("imgload://?link=", "");
                MainActivity.instance.openWebView(replaceUrl);
                changePage = true;
            } else if (url.startsWith("public://?link=")) {
                // The link after the prefix goes to an external app via ACTION_VIEW.
                String replaceUrl = url.replace("public://?link=", "");
                // 외부 브라우저 실행
                Intent publicIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(replaceUrl));
                context.startActivity(publicIntent);
                changePage = true;
            } else if (url.startsWith("update://?link=")) {
                String replaceUrl = url.replace("update://?link=", "");
                HashMap<String, String> map = null;
                if (replaceUrl != null && !replaceUrl.isEmpty()) {
                    String[] split = replaceUrl.split("&");
                    String str = split[1];

                    map = new HashMap<>(1);
                    map.put(str.split("=")[0], str.split("=")[1]);
                }

                //R=Y일때 바로 업데이트 : 그외 복수선택 다이얼로그 창
                if ("Y".equalsIgnoreCase(map.get("R"))) {
                    final String message = context.getString(R.string.update_deploy);
                    final SchemeClickListener schemeWebClickListener = new SchemeClickListener(this, replaceUrl, 1);
                    final DialogCloseListener dialogCloseListener = new DialogCloseListener(1);

                    final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    dialog.setTitle("");
                    dialog.setMessage(message);
                    dialog.setCancelable(false);
                    dialog.setPositiveButton("지금 업데이트", schemeWebClickListener);
                    dialog.setNegativeButton("앱 종료", dialogCloseListener);
                    dialog.show();
                    changePage = true;
                } else {
                    final String message = context.getString(R.string.update_deploy2);
                    final SchemeClickListener schemeWebClickListener = new SchemeClickListener(this, replaceUrl, 2);
                    final DialogCloseListener dialogCloseListener = new DialogCloseListener(0);

                    final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    dialog.setTitle("");
                    dialog.setMessage(message);
                    dialog.setCancelable(false);
                    dialog.setPositiveButton("업데이트", schemeWebClickListener);
                    dialog.setNegativeButton("나중에", dialogCloseListener);
                    dialog.show();
                    changePage = true;
                }

            } else if (url.startsWith("idsend://?id=")) {

                Log.d("BaseWebView", "SCHEME_SEND_ID : " + url);
                String replaceUrl = url.replace("idsend://?id=", "");
                Log.e("BaseWebView", "replaceUrl : " + replaceUrl);
                String[] split = replaceUrl.split("\\^link=");
                Log.e("BaseWebView", "splitText[0] : " + split[0]);
                Log.e("BaseWebView", "splitText[1] : " + split[1]);

                // 링크 값은 자바스크립트 문자열로 따옴표를 씌워 넘긴다
                super.evaluateJavascript("cfnGoToPage(" + JSONObject.quote(Uri.decode(split[1])) + ");", null);

                changePage = true;
            } else if (url.startsWith("intent:")
                    || url.contains("market://")
                    || url.contains("vguard")
                    || url.contains("droidxantivirus")
                    || url.contains("v3mobile")
                    || url.contains(".apk")
                    || url.contains("mvaccine")
                    || url.contains("smartwall://")
                    || url.contains("nidlogin://")
                    || url.contains("http://m.ahnlab.com/kr/site/download")) {

                // Reached by intent: URIs and by URLs containing any listed marker, even without
                // an intent: prefix; for those, parseUri returns a plain ACTION_VIEW intent with
                // the URL as data.
                Intent intent = null;

                try {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                } catch (URISyntaxException ex) {
                    Log.e("BaseWebView", "[error] Bad request uri format : [" + url + "] =" + ex.getMessage());
                    // A malformed URI returns false at once, without reaching the outer catch.
                    return false;
                }
                restrictToBrowsable(intent);

                // Below API 30 resolveActivity decides: with no match the store search for the
                // intent's package opens, or nothing happens if it names none; with a match the
                // intent itself is not started, only its data string is sent as a new ACTION_VIEW.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {

                    if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                        String packageName = intent.getPackage();
                        if (packageName != null) {
                            Uri uri = Uri.parse("market://search?q=pname:" + packageName);
                            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        }
                    } else {
                        Uri uri = Uri.parse(intent.getDataString());
                        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }

                } else {
                    // From API 30 package visibility rules can hide apps from resolveActivity, so
                    // the launch is simply tried and ActivityNotFoundException falls back to the
                    // store search.
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Uri uri = Uri.parse("market://search?q=pname:" + intent.getPackage());
                        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }
                }
                changePage = true;
            } else if (url.contains("kftc-bankpay://")) {
                // Same flow as the branch above, except that the store fallback always opens one
                // fixed store page instead of searching for the intent's package.
                Intent intent = null;

                try {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                } catch (URISyntaxException ex) {
                    Log.e("BaseWebView", "[error] Bad request uri format : [" + url + "] =" + ex.getMessage());
                    return false;
                }
                restrictToBrowsable(intent);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                        String packageName = intent.getPackage();
                        if (packageName != null) {
                            Uri uri = Uri.parse("market://details?id=com.kftc.bankpay.android");
                            Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(mIntent);
                        }
                    } else {
                        Uri uri = Uri.parse(intent.getDataString());
                        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }
                } else {
                    // Android 11(v30) 이상은 지정한 패키지가 있는 경우에는 활성화된다.
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Uri uri = Uri.parse("market://details?id=com.kftc.bankpay.android");
                        Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(mIntent);
                    }
                }
                changePage = true;
            } else {
                // Any other URL, http and https included, is loaded into the view passed in, which
                // need not be this BaseWebView.
                view.loadUrl(url);
                changePage = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            changePage = false;
        }
        return changePage;
    }

    /**
     * Clears the explicit component and selector and adds CATEGORY_BROWSABLE, so a URI-parsed
     * intent cannot target a specific component directly or through a selector and resolves only
     * to activities declaring the browsable category. The package is kept, which the store
     * fallbacks read.
     */
    private static void restrictToBrowsable(Intent intent) {
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
    }

}
