/*
 * Chrome client for the app's web views, working in one of two modes fixed by the constructor.
 * Mode 1 serves a BaseWebView: it opens window.open requests in a full-screen Dialog holding a new
 * WebView, shows alert and confirm as native dialogs, and routes file inputs to the photo picker
 * or to a camera and file chooser through MainActivity.instance. Mode 0 serves a popup's WebView
 * and only handles that popup closing, leaving every other callback to the default
 * WebChromeClient. The mode-1 handler keeps the popup Dialog in a field, which the popup's mode-0
 * handler reads through its owner when the page closes the window.
 */
package app.bridge;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;

import useragent.UserAgentBuilder;

import state.StateHolder;

import ui.handlers.WebViewClientAdapter;

import com.zenraren.MainActivity;
import com.zenraren.common.BaseWebView;

import java.io.File;

public final class WebChromeHandler extends WebChromeClient {

    /**
     * A BaseWebView in mode 1 and the parent mode-1 WebChromeHandler in mode 0; each method casts
     * it according to mode.
     */
    public final Object owner;
    /**
     * In mode 1 this is the most recently created popup Dialog, in mode 0 the popup WebView
     * itself; KeyEvent.Callback is a supertype both Dialog and View share.
     */
    public KeyEvent.Callback popup;
    /**
     * Created fresh for each popup in onCreateWindow and given to that popup's JsBridge, so each
     * new popup replaces it.
     */
    public StateHolder popupState;
    /**
     * 1 for a main view's handler, 0 for a popup's handler; never changes after construction.
     */
    public final int mode;

    public WebChromeHandler(BaseWebView owner) {
        this.mode = 1;
        this.owner = owner;
    }

    /**
     * Popup constructor: owner is the mode-1 handler that created the popup, so onCloseWindow can
     * reach the Dialog stored there.
     */
    public WebChromeHandler(WebChromeHandler owner, WebView popup) {
        this.mode = 0;
        this.owner = owner;
        this.popup = popup;
    }
    // window.open 요청 시 새 WebView를 Dialog 팝업으로 띄움
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Only mode 1 opens popups; in mode 0 the default implementation returns false, so a
        // popup's own window.open creates no window.
        switch (this.mode){

            case 1 -> {
                var baseWebView = (BaseWebView) this.owner;
                // The popup WebView gets the JavaScript, multiple-window and DOM storage settings
                // of the main view, but not the zoom, cache or text-zoom settings made in
                // BaseWebView.
                WebView newWebView = new WebView(baseWebView.context);

                WebSettings webSettings = newWebView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setSupportMultipleWindows(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setDomStorageEnabled(true);

                //기본설정값 완료

                //서비스용 User Agent추가
                Context context = baseWebView.context;
                // If the package lookup fails, versionName stays null and is passed to
                // UserAgentBuilder as is, the same way BaseWebView's constructor builds its user
                // agent.
                String versionName = null;
                PackageManager pm = context.getPackageManager();
                try {
                    versionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    if (BaseWebView.defaultCode == 0) Log.e("BaseWebView", "versionName Exception!!!");
                }

                String userAgentString = webSettings.getUserAgentString();
                userAgentString = UserAgentBuilder.build(userAgentString, versionName);

                webSettings.setUserAgentString(userAgentString);

                // A separate StateHolder per popup keeps popup bridge state apart from the main
                // view's stateHolder, while the bridge is still given the parent BaseWebView.
                popupState = new StateHolder();
                newWebView.addJavascriptInterface(new JsBridge(baseWebView, popupState), "zenraren");

                //popup webview 설정
                Dialog dialog = new Dialog(context);
                // Stored so onCloseWindow, here or in the popup's mode-0 handler, can dismiss this
                // Dialog.
                popup = dialog;
                dialog.setContentView(newWebView);

                // Width and height are widened to MATCH_PARENT after setContentView so the popup
                // fills the screen instead of using the default dialog size.
                WindowManager.LayoutParams layout = dialog.getWindow().getAttributes();
                layout.width = WindowManager.LayoutParams.MATCH_PARENT;
                layout.height = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.getWindow().setAttributes(layout);

                // The popup's chrome client runs in mode 0 with this handler as owner, and its
                // WebViewClientAdapter is built with code 2 and this handler.
                newWebView.setWebChromeClient(new WebChromeHandler(this, newWebView));
                newWebView.setWebViewClient(new WebViewClientAdapter(2, this));
                // Dismissing the Dialog in any way, back key or onCloseWindow, destroys the popup
                // WebView.
                dialog.setOnDismissListener(new WebViewDestroyListener(newWebView));
                // After the Dialog shows, the new WebView is put into the WebViewTransport carried
                // by resultMsg and the message is sent; returning true tells WebView a window was
                // made, and without both steps the page's window.open gets no window to load into.
                dialog.show();
                ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
                resultMsg.sendToTarget();

                return true;
            }

            default -> { return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg); }
        }


    }

    @Override
    public void onCloseWindow(WebView window) {
        switch (this.mode){
            // A popup closed itself with window.close(): the parent handler's Dialog is dismissed
            // and this popup's WebView destroyed.
            case 0 -> {
                ((Dialog) ((WebChromeHandler) this.owner).popup).dismiss();
                ((WebView) popup).destroy();
            }
            // In mode 1 the main page asked to close: any popup Dialog still referenced is
            // dismissed and the main view steps back one page in its history instead of closing.
            default -> {
                super.onCloseWindow(window);
                if (popup != null) {
                    ((Dialog) popup).dismiss();
                }
                window.goBack();
            }
        }

    }
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Both modes call the default implementation; mode 1 only adds a log line.
        switch (mode){
            case 1 -> {
                super.onShowCustomView(view, callback);
                if (BaseWebView.defaultCode == 0) Log.e("BaseWebView", "onShowCustomView()");
            }
            default -> { super.onShowCustomView(view, callback); }
        }
    }

    @Override
    public boolean onShowFileChooser(
            WebView webView,
            ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams)
    {
        // Returning true means this handler owns filePathCallback; each mode-1 branch either hands
        // it to MainActivity.instance or answers it with null itself.
        switch (mode){
            case 1 -> {
                int sdkInt = Build.VERSION.SDK_INT;
                // On API 34 and above the photo picker is used with no permission check, limited
                // to images and video.
                if (sdkInt >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    // Android 14+ → PhotoPicker 사용
                    MainActivity.instance.filePathCallback = filePathCallback;

                    PickVisualMediaRequest request = new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageAndVideo.INSTANCE).build();

                    MainActivity.instance.pickMediaLauncher.launch(request);
                }
                else if (MainActivity.instance.hasMediaPermission()) {
                    // Android 13 이하 → GET_CONTENT + CAMERA 방식
                    MainActivity.instance.filePathCallback = filePathCallback;

                    // Below API 34 with media permission granted, a capture target is prepared in
                    // the app's external Pictures folder under zenrarenApp, created first if
                    // absent.
                    File imageStorageDir = new File(
                            MainActivity.instance.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                            "zenrarenApp"
                    );
                    if (!imageStorageDir.exists()) {
                        imageStorageDir.mkdirs();
                    }

                    // A millisecond timestamp gives names such as IMG_1700000000000.jpg, so a new
                    // capture does not overwrite an earlier one.
                    File file = new File(imageStorageDir + File.separator + "IMG_"
                            + System.currentTimeMillis() + ".jpg");
                    // 카메라 앱이 쓸 수 있도록 앱 폴더의 파일을 FileProvider 주소로 건넨다
                    MainActivity.instance.cameraImageUri = FileProvider.getUriForFile(
                            MainActivity.instance, MainActivity.instance.getPackageName() + ".fileprovider", file);

                    // 카메라 인텐트
                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The same Uri is kept in MainActivity.instance.cameraImageUri, since a camera
                    // given EXTRA_OUTPUT writes the photo there rather than returning it in the
                    // result intent.
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, MainActivity.instance.cameraImageUri);

                    // 파일 선택 인텐트
                    Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    contentSelectionIntent.setType("*/*");

                    // The chooser lists file pickers and adds the camera intent as an extra first
                    // choice through EXTRA_INITIAL_INTENTS.
                    Intent chooserIntent = Intent.createChooser(contentSelectionIntent, "File Chooser");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                            new Parcelable[]{captureIntent});

                    // The chooser's result comes back to MainActivity.instance under request code
                    // 1002.
                    MainActivity.instance.startActivityForResult(chooserIntent, 1002);

                } else {
                    // 권한 확인 및 요청
                    if (!MainActivity.instance.hasMediaPermission()) {
                        // Which permissions are requested depends on the API level: up to API 28
                        // storage read and write plus camera, API 33 the two media-read
                        // permissions, and API 29 to 32 storage read only, all under request code
                        // 2002.
                        if (sdkInt <= Build.VERSION_CODES.P) {
                            MainActivity.instance.requestPermissions(
                                    new String[]{
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.CAMERA
                                    }, 2002);
                        } else if (sdkInt == Build.VERSION_CODES.TIRAMISU){
                            MainActivity.instance.requestPermissions(
                                    new String[]{
                                            Manifest.permission.READ_MEDIA_IMAGES,
                                            Manifest.permission.READ_MEDIA_VIDEO
                                    }, 2002);
                        } else {
                            MainActivity.instance.requestPermissions(
                                    new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE },
                                    2002);
                        }
                    }

                    // The callback is answered with null at once, ending this file request; once
                    // permission is granted the page's file input has to be used again.
                    filePathCallback.onReceiveValue(null);
                }
                return true;
            }
            default -> {
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }

        }


    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Mode 1 shows the alert as a native dialog with one button; JsDialogListener action 2
        // falls to its default branch, which confirms the JsResult.
        switch (mode) {
            case 1 -> {
                Context context = ((BaseWebView) owner).context;
                final JsDialogListener jsConfirmOkListener = new JsDialogListener(result, 2);

                final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle("");
                dialog.setMessage(message);
                // Not cancelable, because dismissing with the back key would leave the JsResult
                // unanswered and the page's script waiting.
                dialog.setCancelable(false);
                dialog.setPositiveButton("확인", jsConfirmOkListener);
                dialog.show();
                // Returning true tells WebView this handler answers the result, so no default
                // dialog appears.
                return true;
            }
            default -> {
                return super.onJsAlert(view, url, message, result);
            }
        }


    }


    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // Like the alert, plus a cancel button: OK confirms (action 0) and cancel cancels (action
        // 1), so window.confirm returns true or false.
        switch (mode) {
            case 1 -> {
                Context context = ((BaseWebView) owner).context;
                final JsDialogListener jsConfirmOkListener = new JsDialogListener(result, 0);
                final JsDialogListener jsConfirmCancelListener = new JsDialogListener(result, 1);

                final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle("");
                dialog.setMessage(message);
                dialog.setCancelable(false);
                dialog.setPositiveButton("확인", jsConfirmOkListener);
                dialog.setNegativeButton("취소", jsConfirmCancelListener);
                dialog.show();
                return true;
            }
            default -> {
                return super.onJsConfirm(view, url, message, result);
            }
        }
    }

}
