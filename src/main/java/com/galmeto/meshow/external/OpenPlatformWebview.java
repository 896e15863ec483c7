/*
 * Hosts a third-party web page in a WebView and exposes the signed-in user's data to it. onCreate
 * reads the page URL and title from the intent, turns on JavaScript, DOM storage and caching,
 * attaches an OpenApiJsInterface under the name KKOpenAPI, fills userParams from UserSession and
 * loads the URL; it also registers with MessageCenter and for a pay-result broadcast.
 * getUserInfoJson turns userParams into a JSON string. When a 2040 event or one of three other
 * event types reports success, userParams is rebuilt and the page is reloaded, while a failed 2040
 * event shows a retry/cancel dialog. onDestroy tears down the WebView, the registrations and the
 * dialogs.
 */
package com.galmeto.meshow.external;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.room.poplayout.PopLayoutHelper;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.Logger;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.widget.AlertDialogBuilder;
import com.galmeto.meshow.request.ErrorCodes;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 对接第三方平台，基本的webview
 */
public class OpenPlatformWebview extends Activity implements MessageListener {
    final static String TAG = OpenPlatformWebview.class.getSimpleName();

    private String url;
    private String platformName;
    WebView webView;
    private TextView titleText;
    ProgressBar horizontalProgressBar;
    ProgressBar centerProgressBar;
    TextView errorInfo;
    ProgressDialog loginDialog;

    private AlertDialogBuilder errorDialog;
    private Dialog currentDialog;

    private PopLayoutHelper rootViewHelper;

    private String gameToken;

    /**
     * Holds five entries keyed uid, sex, avatarUrl, nickName and code; it is raw-typed, so readers
     * get Object values and cast or stringify them.
     */
    private HashMap userParams;
    String extraText;

    /**
     * Guards the clear-and-refill in refreshUserParams; it is set to null in onDestroy, so
     * refreshUserParams must not run after that.
     */
    Object lock = new Object();

    private BroadcastReceiver payResultReceiver;

    {
        // Built in an instance initializer, so the map exists before onCreate first calls
        // refreshUserParams.
        userParams = new HashMap();
    }

    void postUiText(String text) {
        // The text is handed to the UI thread through UiTextRunnable, so callers off the main
        // thread can use this method.
        runOnUiThread(new UiTextRunnable(this, text));
    }

    private void refreshUserParams() {
        synchronized (lock) {
            // Clearing and refilling inside the lock replaces all five values from the current
            // UserSession in one step.
            userParams.clear();
            userParams.put("uid",UserSession.getInstance().getUserId());
            userParams.put("sex",UserSession.getInstance().getSex());
            userParams.put("avatarUrl",UserSession.getInstance().getAvatarUrl());
            userParams.put("nickName",UserSession.getInstance().getNickName());
            userParams.put("code",UserSession.getInstance().getOpenCode("20010"));//存取当前登录kk的openCode
        }
    }

    private void hideLoginDialog() {
        if (loginDialog != null && loginDialog.isShowing()) loginDialog.dismiss();
    }

    void showLoginDialog() {
        // A single non-cancelable dialog is reused; hideLoginDialog dismisses it when a 2040 event
        // arrives.
        if (loginDialog == null) {
            loginDialog = new ProgressDialog(this);
            loginDialog.setMessage(getString(R.string.kk_logining));
            loginDialog.setCancelable(false);
        }
        loginDialog.show();
    }

    private void reloadPage() {
        // The reload is queued on the UI thread through RefreshPageRunnable, so it can be
        // requested from any thread.
        runOnUiThread(new RefreshPageRunnable(this));
    }

    // shows the page and hides the progress and error views
    void showWebContent() {
        // Each view changes only when it is in the opposite state; the WebView starts out
        // INVISIBLE from onCreate.
        if (webView.getVisibility() == View.INVISIBLE) {
            webView.setVisibility(View.VISIBLE);
        }
        if (centerProgressBar.getVisibility() == View.VISIBLE) {
            centerProgressBar.setVisibility(View.GONE);
        }
        if (errorInfo.getVisibility() == View.VISIBLE) {
            errorInfo.setVisibility(View.GONE);
        }
        if (horizontalProgressBar.getVisibility() == View.VISIBLE) {
            horizontalProgressBar.setVisibility(View.GONE);
        }
    }

    // hides the page and shows the progress and error views
    void showLoadError() {
        if (webView.getVisibility() == View.VISIBLE) {
            webView.setVisibility(View.INVISIBLE);
        }
        if (centerProgressBar.getVisibility() == View.GONE) {
            centerProgressBar.setVisibility(View.VISIBLE);
        }
        if (errorInfo.getVisibility() == View.GONE) {
            errorInfo.setVisibility(View.VISIBLE);
        }
        // Unlike the checks above, this one shows the bar whether it was INVISIBLE or GONE.
        if (horizontalProgressBar.getVisibility() != View.VISIBLE) {
            horizontalProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_room_webviewer);
        gameToken = MessageCenter.getInstance().register(this);
        url = getIntent().getStringExtra("com.galmeto.meshow.openplatform.openPlatformUrl");
        Logger.debug(TAG, "url=" + url);
        // An empty URL shows a toast and calls finish(), but onCreate keeps going, so the views
        // and registrations still exist for onDestroy; only the page load is skipped, through the
        // isFinishing check below.
        if (TextUtils.isEmpty(url)){
            AppUtils.showToast(this,R.string.send_request_failed);
            finish();
        }else {
            platformName = getIntent().getStringExtra("com.galmeto.meshow.openplatform.openPlatformName");
        }

        titleText = (TextView) findViewById(R.id.kk_title_text);
        // platformName stays null when the URL was empty, so the title is left unchanged.
        if (!TextUtils.isEmpty(platformName)) titleText.setText(platformName);
        ImageView backBt = (ImageView) findViewById(R.id.left_bt);
        backBt.setImageResource(R.drawable.kk_title_back);
        backBt.setOnClickListener(new BackClickListener(this));
        View rightBt = findViewById(R.id.right_bt);
        rightBt.setVisibility(View.INVISIBLE);

        rootViewHelper = new PopLayoutHelper(findViewById(R.id.root_view));

        horizontalProgressBar = (ProgressBar) findViewById(R.id.progress_bar_h);
        centerProgressBar = (ProgressBar) findViewById(R.id.progress_center);
        errorInfo = (TextView) findViewById(R.id.error_info);

        webView = (WebView) findViewById(R.id.webview);
        // The page stays hidden until showWebContent makes it visible.
        webView.setVisibility(View.INVISIBLE);
        // run js
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setClickable(true);
        webView.getSettings().setUseWideViewPort(true);//自适应屏幕
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//根据cache-control决定是否从网络上取数据。
        // 8 * 1024 * 1024 = 8,388,608 bytes, an 8 MB cap for the application cache.
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(false);


        webView.setWebViewClient(new WebViewClientImpl(this));
        webView.setWebChromeClient(new WebChromeClientImpl(this));

        // Page scripts reach the interface through a global KKOpenAPI object; adding it before
        // loadUrl lets the first loaded page see it.
        webView.addJavascriptInterface(new OpenApiJsInterface(this), "KKOpenAPI");

        // Filled before the load so that getUserInfoJson has data as soon as the page asks for it.
        refreshUserParams();

        if (!isFinishing()) {
            webView.loadUrl(url);
        }

        payResultReceiver = new PayResultReceiver(this);
        IntentFilter intentFilter = new IntentFilter("game.external.code.pay.result");
        // Dynamically registered, so onDestroy must unregister it.
        registerReceiver(payResultReceiver,intentFilter);

        AppUtils.onPageCreated(this);
    }

    private static String quote(Object value) {
        // String.valueOf turns null into the text "null", so a missing value becomes the JSON
        // string "null" rather than JSON null; quote adds the quotes and escapes characters such
        // as quotes and control characters.
        return JSONObject.quote(String.valueOf(value));
    }

    public final String getUserInfoJson() {
        String userInfo;
        // uid and sex are written unquoted, as numbers. With uid 42, sex 1, nickName a, code x and
        // no avatar, the result is {"uid":42,"sex":1,"nickName":"a","code":"x"}; avatarUrl is
        // added only when it is non-empty.
        if (TextUtils.isEmpty((CharSequence) userParams.get("avatarUrl"))) {
            userInfo = "{\"uid\":" + userParams.get("uid") + ",\"sex\":" + userParams.get("sex") + ",\"nickName\":"
                    + quote(userParams.get("nickName")) + ",\"code\":" + quote(userParams.get("code")) + "}";
        } else {
            userInfo = "{\"uid\":" + userParams.get("uid") + ",\"sex\":" + userParams.get("sex")
                    + ",\"avatarUrl\":" + quote(userParams.get("avatarUrl")) + ",\"nickName\":" + quote(userParams
                    .get("nickName")) + ",\"code\":"
                    + quote(userParams.get("code")) + "}";
        }

        Logger.debug(TAG, "userinfo uid=" + userParams.get("uid"));

        return userInfo;
    }

    @Override
    public final void onMessage(MessageEvent msg) {
        Logger.debug(TAG, "onmsg type=" + msg.getType());
        switch (msg.getType()) {
            case 2040:
                //刷新页面的数据
                hideLoginDialog();
                if (msg.getResult() == 0) {
                    refreshUserParams();
                    reloadPage();
                } else {
                    int nErrorStringId = ErrorCodes.getErrorStringId(msg.getResult());
                    // The builder is made once, so its buttons keep the listeners from the first
                    // failure; later failures dismiss the dialog still on screen and change only
                    // the message.
                    if (errorDialog == null) {
                        errorDialog = new AlertDialogBuilder(this);
                        errorDialog.setTitle(R.string.app_name);
                        errorDialog.setMessage(getString(nErrorStringId));
                        errorDialog.setPositiveButton(R.string.kk_retry, new WebviewRetryClickListener(this));
                        errorDialog.setNegativeButton(R.string.kk_cancel, new WebviewCancelClickListener(this));
                    } else {
                        if (currentDialog != null && currentDialog.isShowing()) currentDialog.dismiss();
                        errorDialog.setMessage(getString(nErrorStringId));
                    }

                    // Each failure creates a new Dialog from the builder, and currentDialog keeps
                    // the latest one so the next failure can dismiss it.
                    currentDialog = errorDialog.create();
                    currentDialog.show();
                }
                break;

            //content层登录成功
            case 10001002:
            // A success from any of these three types re-reads the session and reloads the page;
            // nonzero results are ignored, and the login dialog is left as it is.
            case 10001006:
            case 10001013:
                if (msg.getResult() == 0) {
                    //登录账号，更新本地用户信息
                    refreshUserParams();
                    reloadPage();
                }
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first; the activity finishes, with a
        // stay/slide-out transition, only when there is no history left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
            overridePendingTransition(R.anim.kk_stay_here, R.anim.kk_out_to_right);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing true also deletes the cache files on disk; the WebView must not be used after
        // destroy.
        webView.clearCache(true);
        webView.destroy();
        if (gameToken != null) {
            MessageCenter.getInstance().unregister(gameToken);
            gameToken = null;
        }
        // After this, userParams, lock and the dialogs are null, so no method that uses them may
        // be called once the activity is destroyed.
        if (userParams != null) {
            userParams.clear();
            userParams = null;
        }
        hideLoginDialog();
        loginDialog = null;
        errorDialog = null;
        lock = null;
        // The null check and reset make sure unregisterReceiver runs at most once.
        if (payResultReceiver != null) {
            unregisterReceiver(payResultReceiver);
            payResultReceiver = null;
        }
    }
}
