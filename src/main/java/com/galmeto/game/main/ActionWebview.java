/*
 * Shows a web page named in the launching Intent in a full-screen WebView and bridges it to the
 * native app. onCreate reads the URL, share data and room source from the Intent, sends room links
 * straight to the native room screen, and otherwise configures the WebView, registers two
 * JavaScript bridges, fills the user-info map and loads the page. ClientWebViewClient tracks the
 * current URL in msUrl, records history and diverts room links. msUrl is the shared state that the
 * token and custom-activity checks read. A back press is first offered to the page through
 * JavaScript, and the page's prompt reply becomes a second, native back press. Bridge methods run
 * off the UI thread, so they post view work with runOnUiThread and share the user-info map through
 * synchronized methods.
 */
package com.galmeto.game.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.game.room.popup.PopupPanel;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.game.room.widget.BangAnimProgress;
import com.galmeto.kkcommon.config.AppConfig;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatsEvents;
import com.galmeto.kkcommon.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionWebview extends Activity {
    final static String TAG = ActionWebview.class.getSimpleName();
    public static final String WEB_URL = "ActionWebview.url";
    private static final String JAVA_SCRIPT_FLAG = "Application";
    private static final String GAME_SCRIPT_FLAG = "gameAPIJava";
    private static final String TOKEN = "token";
    private static final String USERID = "userId";
    private static final String SEX = "sex";
    private static final String AVATARURL = "avatarUrl";
    private static final String CURRENTMONEY = "currentMoney";
    private static final String NICKNAME = "nickName";
    private static final String PHONENUMBER = "phoneNumber";
    private static final String RICHLV = "richLv";
    private static final String VIPTYPE = "vipType";
    private static final String ISACTOR = "isActor";
    private static final String APPID = "appId";
    public static final String KEY_ROOM_SOURCE = "roomSource";
    public static final String WEB_SHARE_MOBILE_IMG = "small_thumb";
    public static final String WEB_SHARE_CONTENT = "com.galmeto.game.main.ActionWebview.content";
    public static final String WEB_TITLE = "ActionWebview.title";
    /**
     * Key/value pairs handed to the page as JSON by getUserInfo. resetUserInfo rebuilds them, and
     * both methods synchronize on this activity because bridge calls read the map from a WebView
     * thread.
     */
    HashMap<String, String> userinfo = new HashMap<String, String>();
    String shareContent;
    String shareImgUrl;
    /**
     * URL of the page currently loading or shown. It starts as the Intent value and is updated in
     * onPageStarted and shouldOverrideUrlLoading. isKKUrl matches against it, so it must be
     * non-null whenever that check runs.
     */
    String msUrl;
    /**
     * Result code dispatched by finish(). It becomes RESULT_OK after a native back exit or a
     * ticket purchase, and otherwise stays RESULT_CANCELED.
     */
    private int mRc = RESULT_CANCELED;
    /**
     * True only between the page's back-confirm prompt and the native back handling that prompt
     * triggers; onBackPressed resets it to false.
     */
    private boolean isBackPressed;
    /**
     * Both length constants can read WEB_URL_ROOM_1 even though it is declared later, because a
     * static final String set from a literal is a compile-time constant and is inlined. The plain
     * room prefix is 25 characters and the M prefix 35; the live5 variants have the same lengths.
     */
    private static final int M_URL_ROOM_1_LENGTH = (ActionWebview.WEB_URL_ROOM_1 + "m/?roomid=").length();
    private static final int WEB_URL_ROOM_1_LENGTH = ActionWebview.WEB_URL_ROOM_1.length();
    public static final String WEB_URL_PATTERN = "^http://\\w{1,5}\\.live[1|8]\\.example(?=[:/?#]|$)";
    private static final String WEB_URL_ROOM_1 = "http://www.live1.example/";
    private static final String WEB_URL_ROOM_5 = "http://www.live5.example/";
    private static final String M_URL_ROOM_1 = "http://www.live1.example/m/?roomid=";
    private static final String M_URL_ROOM_5 = "http://www.live5.example/m/?roomid=";
    private static final String WEB_URL_PAY_1 = "http://www.live1.example/Pay/Index";
    private static final String WEB_URL_SCHEME = "demoapp.game://live";
    /**
     * Text the page passes to window.prompt to confirm a native back press;
     * ChromeClient.onJsPrompt compares it ignoring case.
     */
    private static final String BACK_CONRIRM_STRING = "kk://back.bubble.true";
    private static final String ROOM_MODE = "mode";
    /**
     * 16 × 512 KiB = 8,388,608 bytes (8 MiB), passed to setAppCacheMaxSize.
     */
    public static final Long WEB_GAME_CACH_MAX_SIZE = 512 * 1024 * 16L;
    public static final String SUNSHINE_AWARDS = "http://www.live1.example/m/sunshineAward/index.php";
    private String startUrl;
    private LoadingDialog mProgress;
    private ImageView shareImgView;
    private int roomSource;
    private BangAnimProgress mCenterProgressBar;
    WebView webView;

    ProgressBar mHTopProgressBar;
    /**
     * Set when startCustomActivity opens a native screen, so the next onResume refreshes user info
     * and reloads or resumes the page; onResume clears it again.
     */
    private boolean mbFlag;
    private TextView titleTextView;
    private String title;
    /**
     * Monitor held in ChromeClient.onProgressChanged while it posts the progress task and calls
     * the superclass.
     */
    private Object lock = new Object();
    PopupPanel mSharePoper;
    /**
     * URLs left behind by in-page navigation, appended in shouldOverrideUrlLoading. onBackPressed
     * steps back in the WebView only while this list is non-empty, and shrinks it by one per step.
     */
    private List<String> historyList = new ArrayList<String>();

    /**
     * Posts a FlowersResultCallback with the code and message to the UI thread, so any thread may
     * call this.
     */
    private void callbackSendFlowers(int retcode, String msg) {
        runOnUiThread(new FlowersResultCallback(this, retcode, msg));
    }

    /**
     * @return the user info as a json string
     */
    private synchronized String getJsonUserinfo() {
        // Builds a fresh JSON object on each call. The token entry is dropped unless
        // AppConfig.exposeToken is set or msUrl matches WEB_URL_PATTERN at call time. So a token
        // stored while on a matching page is withheld after the WebView navigates elsewhere.
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : userinfo.entrySet()) {
            if (TOKEN.equals(entry.getKey()) && !AppConfig.exposeToken && !isKKUrl()) {
                continue;
            }
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        DebugLog.logInfo(TAG, "json info=" + json.toString());
        return json.toString();
    }

    private int getMode(String url) {
        int mode = 2;
        if (url.startsWith(M_URL_ROOM_1) || url.startsWith(M_URL_ROOM_5)) {
            if (url.contains(ROOM_MODE)) {
                int index = url.indexOf("&mode=");
                String sMode = url.substring("&mode=".length() + index, url.length()).split("&")[0];
                if (!TextUtils.isEmpty(sMode))
                    mode = Integer.valueOf(sMode);
            }
        }
        return mode;
    }

    /**
     * Extracts the room id from a room page url or a scheme url.
     *
     * @return roomId, 0 if the url is not a room url
     */
    private long getRoomId(String url) {
        long roomId = 0;
        try {
            // The M prefixes are tested before the plain room prefixes because each M prefix
            // begins with its plain one. In the other order, an M URL would be parsed from
            // character 25 and fail. Any NumberFormatException from the branches lands in the
            // outer catch and leaves roomId at 0.
            if (TextUtils.isEmpty(url)) {

                DebugLog.logError(TAG, "url error ==>" + url);

            } else if (url.startsWith(M_URL_ROOM_1) || url.startsWith(M_URL_ROOM_5)) {
                int index = 0;
                // both prefixes have the same length
                index = M_URL_ROOM_1_LENGTH;
                if (url.contains(ROOM_MODE))
                    roomId = Long.valueOf(url.substring(index, url.indexOf("&", index)));
                else
                    roomId = Long.valueOf(url.substring(index, url.length()));

            } else if (url.startsWith(WEB_URL_ROOM_1) || url.startsWith(WEB_URL_ROOM_5)) {
                int index = 0;
                index = WEB_URL_ROOM_1_LENGTH;
                roomId = Long.valueOf(url.substring(index, url.length()));

            } else if (url.startsWith(WEB_URL_SCHEME)) {
                Uri uri = Uri.parse(url);
                String roomid = uri.getQueryParameter("roomid");
                DebugLog.logDebug(TAG, ">>>getQueryParameter roomId = " + roomid);

                try {
                    roomId = Long.parseLong(roomid);
                    DebugLog.logInfo(TAG, "roomId = " + roomId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (NumberFormatException e) {
            DebugLog.logInfo(TAG, "not room url");
        }
        if (!TextUtils.isEmpty(url)) {
            DebugLog.logInfo(TAG, "roomId=" + roomId);
        }
        return roomId;
    }

    /**
     * @return true if the url was a room url and the room was opened
     */
    private boolean goChatRoom(String url) {
        // Opens the native room only for a positive id. The return value tells callers the URL was
        // consumed: onCreate then finishes, and shouldOverrideUrlLoading cancels the WebView load.
        long roomId = getRoomId(url);
        getMode(url);
        if (roomId > 0) {
            CommonUtil.enterRoomChecked(this, roomId, 2, 1, null);
        } else
            return false;
        return true;
    }

    private boolean goOtherPage(String url) {
        // Single routing point for URLs that leave the WebView; room URLs are the only kind it
        // diverts.
        return goChatRoom(url);
    }

    final void hideWebView() {
        // Switches to the loading state: the page is hidden but keeps its layout space
        // (INVISIBLE), and both progress bars are shown. Each change happens only when the view is
        // not already in that state.
        if (webView.getVisibility() == View.VISIBLE) {
            webView.setVisibility(View.INVISIBLE);
        }
        if (mCenterProgressBar.getVisibility() == View.GONE) {
            mCenterProgressBar.setVisibility(View.VISIBLE);
        }
        if (mHTopProgressBar.getVisibility() != View.VISIBLE) {
            mHTopProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {

        // Must run after setContentView and before the WebView setup in onCreate, because it
        // assigns webView and both progress bars, which those steps and the show/hide methods use.
        titleTextView = (TextView) findViewById(ResourceIds.IdRes.titleText);

        shareImgView = (ImageView) findViewById(ResourceIds.IdRes.shareButton);
        shareImgView.setImageResource(ResourceIds.DrawableRes.shareIcon);
        // The share button is visible only when the Intent supplied both share text and an image
        // URL.
        if (!TextUtils.isEmpty(shareContent) && !TextUtils.isEmpty(shareImgUrl)) {
            shareImgView.setVisibility(View.VISIBLE);
        } else {
            shareImgView.setVisibility(View.INVISIBLE);
        }
        ((ImageView) findViewById(ResourceIds.IdRes.backButton)).setOnClickListener(new WebCloseListener(this));
        mHTopProgressBar = (ProgressBar) findViewById(ResourceIds.IdRes.topProgressBar);
        mCenterProgressBar = (BangAnimProgress) findViewById(ResourceIds.IdRes.centerProgressBar);
        // The centre animation starts here and runs until showWebView removes it.
        mCenterProgressBar.start();
        title = getIntent().getStringExtra(ActionWebview.WEB_TITLE);

        mSharePoper = new PopupPanel(findViewById(ResourceIds.IdRes.sharePopupAnchor));
        webView = (WebView) findViewById(ResourceIds.IdRes.webView);
        // The WebView starts invisible; showWebView is what reveals it.
        webView.setVisibility(View.INVISIBLE);
        if (!TextUtils.isEmpty(title))
            titleTextView.setText(title);

        shareImgView.setOnClickListener(new ShareClickListener(this));
    }

    boolean isKKUrl() {
        // Compiles WEB_URL_PATTERN on every call and tests it against msUrl at that moment, so the
        // answer follows the page as it navigates. msUrl must be non-null, because Pattern.matcher
        // rejects null.
        Pattern p = Pattern.compile(WEB_URL_PATTERN);
        Matcher m = p.matcher(msUrl);
        return m.find();

    }

    final void loadErrorJsUrl(String failMethod, String jsonData, int retcode) {
        // Calls the page's named failure function with either the JSON text or the numeric code.
        // For example, failMethod onFail, empty jsonData and retcode 3 give javascript:onFail(3).
        // jsonData is inserted unquoted, so it must already be a valid JavaScript expression. With
        // no failMethod, nothing is loaded.
        String jsUrl = null;
        if (!TextUtils.isEmpty(failMethod)) {
            if (!TextUtils.isEmpty(jsonData)) {
                jsUrl = "javascript:" + failMethod + "(" + jsonData + ")";
            } else {
                jsUrl = "javascript:" + failMethod + "(" + retcode + ")";
            }
        }
        DebugLog.logInfo(TAG, "loadErrorJsUrl =" + jsUrl);
        if (!TextUtils.isEmpty(jsUrl))
            webView.loadUrl(jsUrl);
    }

    private void onMessage(String param) {
        DebugLog.logInfo(TAG, "onMessage =" + param);
        // JSONObject.quote turns param into a double-quoted, escaped JavaScript string literal, so
        // text containing quotes or newlines arrives intact as the single argument; hi"x becomes
        // "hi\"x".
        String jsUrl = "javascript:gameAPIJS.onMessage(" + JSONObject.quote(param) + ")";
        DebugLog.logInfo(TAG, "loadJsUrl =" + jsUrl);
        webView.loadUrl(jsUrl);
    }

    private synchronized void resetUserInfo() {
        // Rebuilds the map from GameSettings and AppConfig. userId is added only when positive;
        // avatar, nickname and phone number only when non-empty. Sex, money, rich level, VIP type,
        // actor flag and app id are always added, as strings. The token goes in when exposeToken
        // is set, or when it is non-empty and the current page matches WEB_URL_PATTERN;
        // getJsonUserinfo filters it again at read time.
        userinfo.clear();
        if (GameSettings.getInstance().getUserId() > 0) {
            userinfo.put(USERID, String.valueOf(GameSettings.getInstance().getUserId()));
        }
        if (AppConfig.exposeToken
                || (!TextUtils.isEmpty(GameSettings.getInstance().getToken()) && isKKUrl())) {
            userinfo.put(TOKEN, GameSettings.getInstance().getToken());
        }
        userinfo.put(SEX, String.valueOf(GameSettings.getInstance().getSex()));
        if (!TextUtils.isEmpty(GameSettings.getInstance().getAvatarUrl())) {
            userinfo.put(AVATARURL, GameSettings.getInstance().getAvatarUrl());
        }
        userinfo.put(CURRENTMONEY, String.valueOf(GameSettings.getInstance().getMoney()));
        if (!TextUtils.isEmpty(GameSettings.getInstance().getNickName())) {
            userinfo.put(NICKNAME, GameSettings.getInstance().getNickName());
        }
        if (!TextUtils.isEmpty(GameSettings.getInstance().getPhoneNumber())) {
            userinfo.put(PHONENUMBER, GameSettings.getInstance().getPhoneNumber());
        }
        userinfo.put(RICHLV, String.valueOf(GameSettings.getInstance().getRichLevel()));
        userinfo.put(VIPTYPE, String.valueOf(GameSettings.getInstance().getVipType()));
        userinfo.put(ISACTOR, String.valueOf(GameSettings.getInstance().getActorFlag()));
        userinfo.put(APPID, String.valueOf(AppConfig.appId));

    }

    private void showWaiting() {
        // Creates the dialog once and reuses it afterwards. Touching outside does not dismiss it,
        // while cancelling it goes to BackPressCancelListener.
        if (mProgress == null) {
            mProgress = new LoadingDialog(this);
            mProgress.setCanceledOnTouchOutside(false);
            mProgress.setOnCancelListener(new BackPressCancelListener(this));
        }
        mProgress.setMessage(this.getString(ResourceIds.StringRes.loading));
        mProgress.show();

    }

    final void showWebView() {
        // Reverse of hideWebView: reveals the page, removes both progress bars from the layout and
        // hides the error view that onReceivedError shows.
        if (!webView.isShown()) {
            webView.setVisibility(View.VISIBLE);
        }
        if (mCenterProgressBar.getVisibility() == View.VISIBLE) {
            mCenterProgressBar.setVisibility(View.GONE);
        }
        if (mHTopProgressBar.getVisibility() == View.VISIBLE) {
            mHTopProgressBar.setVisibility(View.GONE);
        }
        findViewById(ResourceIds.IdRes.errorView).setVisibility(View.GONE);
    }

    @JavascriptInterface
    public void alert(final String message, final String titlestr, final int oneButton, final int color,
            final String functionString, final String functionParam, final String type, final String leftButtonStr,
            final String rightButtonStr) {
        DebugLog.logInfo(TAG, "message = " + message + ",title = " + titlestr + ",oneButton = " + oneButton + ",enabled = "
                + color + ",functionString = " + functionString + ",functionParam = " + functionParam
                + ",sureString = " + leftButtonStr + ",cancelString = " + rightButtonStr);

        // A dialog is shown only when both message and title are non-empty. ErrorDialogTask builds
        // it on the UI thread, because bridge calls arrive on a WebView thread.
        if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(titlestr)) {
            runOnUiThread(new ErrorDialogTask(this, type, message, oneButton, rightButtonStr, leftButtonStr, titlestr,
                    functionString, functionParam, color));
        } else {
            DebugLog.logError(TAG, "title=" + titlestr + ",message=" + message);
        }
    }

    @Override
    public void finish() {
        // Every path that closes the activity dispatches message 2043 carrying mRc, so listeners
        // see whether the page ended with RESULT_OK.
        super.finish();
        MessageDispatcher.getInstance().send(new AppMessage(2043, 1, mRc, null, null, null));
    }

    @JavascriptInterface
    public void loading(final int isLoading, final String message, final String popFromLeft) {
        DebugLog.logInfo(TAG, "isLoading=" + isLoading + ",message=" + message);
        // WebViewVisibilityTask applies the loading flag and message on the UI thread.
        runOnUiThread(new WebViewVisibilityTask(this, isLoading, message));
    }

    @Override
    public void onBackPressed() {
        // Runs in two rounds. First the page is asked through JavaScript: if it defines
        // window.onBackPressed it handles back itself; otherwise it prompts BACK_CONRIRM_STRING.
        // ChromeClient turns that prompt into isBackPressed = true and a second call here. On that
        // second call, or when webView was never created, the flag is cleared and the activity
        // either steps back or finishes.
        if (isBackPressed || webView == null) {
            isBackPressed = false;
            // Steps back only when history is recorded, the page is not the start URL and the
            // WebView can go back. Otherwise the activity closes with RESULT_OK and the close
            // animation.
            if ((webView != null) && historyList.size() > 0 && !startUrl.equals(webView.getUrl())
                    && webView.canGoBack()) {
                webView.goBack();
                historyList.remove(0);
                DebugLog.logInfo(TAG, "remove url to list");
            } else {
                mRc = RESULT_OK;
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(ResourceIds.Anim.closeEnter, ResourceIds.Anim.closeExit);
            }
        } else {
            // let the page handle back first; it answers through a prompt with BACK_CONRIRM_STRING
            webView.loadUrl("javascript:window.onBackPressed ? onBackPressed() : window.prompt('" + BACK_CONRIRM_STRING
                    + "')");
        }
    }

    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled", "InlinedApi" })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceIds.LayoutRes.actionWebview);
        msUrl = getIntent().getStringExtra(WEB_URL);
        DebugLog.logInfo(TAG, "url=" + msUrl);
        roomSource = getIntent().getIntExtra(KEY_ROOM_SOURCE, 2);
        shareImgUrl = getIntent().getStringExtra(WEB_SHARE_MOBILE_IMG);
        shareContent = getIntent().getStringExtra(WEB_SHARE_CONTENT);
        // With no URL, only a toast is shown and no view is bound, leaving webView null;
        // onBackPressed and the lifecycle methods check for that.
        if (TextUtils.isEmpty(msUrl)) {
            CommonUtil.showToastResId(this, ResourceIds.StringRes.invalidUrl);
        } else {
            startUrl = msUrl;
            // A room URL is opened natively and finish() is called, but setup still runs. The
            // isFinishing check before loadUrl keeps the page from loading.
            if (goOtherPage(msUrl))
                finish();
            initViews();
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setClickable(true);
            webView.setDownloadListener(new DownloadHandler());
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setSupportZoom(true);
            webView.setWebViewClient(new ClientWebViewClient());
            webView.setWebChromeClient(new ChromeClient());
            // Pages see JavaScriptInterface as window.Application and GameInterface as
            // window.gameAPIJava. Their @JavascriptInterface methods run on a WebView background
            // thread.
            webView.addJavascriptInterface(new JavaScriptInterface(), JAVA_SCRIPT_FLAG);
            webView.addJavascriptInterface(new GameInterface(), GAME_SCRIPT_FLAG);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setAppCacheMaxSize(WEB_GAME_CACH_MAX_SIZE);
            webView.setOnLongClickListener(new LongClickSwallower(this));

            // The page starts with no special layer; openHardware can switch it to a hardware
            // layer later.
            if (Build.VERSION.SDK_INT >= 11)
                webView.setLayerType(View.LAYER_TYPE_NONE, null);
            try {
                // Appends KKGAME and Native/<versionName> to the stock user agent, with no space
                // before KKGAME. If the package lookup fails, the stock agent is kept.
                String ua = webView.getSettings().getUserAgentString() + "KKGAME"
                        + " Native/" + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
                DebugLog.logInfo(TAG, "set useragent = " + ua);
                webView.getSettings().setUserAgentString(ua);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // User info is filled only after msUrl is set, because the token check inside it reads
            // msUrl.
            resetUserInfo();

            if (!isFinishing() && !TextUtils.isEmpty(msUrl))
                webView.loadUrl(msUrl);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clearCache(true) also deletes the disk cache before the WebView is destroyed. webView is
        // null when onCreate got no URL.
        if (webView != null) {
            webView.clearCache(true);
            webView.destroy();
        }
        historyList.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.logDebug(TAG, "onPause");
        // Notifies the page by calling window.androidApp.onPause().
        if (webView != null)
            webView.loadUrl("javascript:window.androidApp.onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.loadUrl("javascript:window.androidApp.onResume()");
        }

        // After returning from a native screen opened by startCustomActivity, user info is
        // rebuilt. A page titled reloadTitle is reloaded in full; any other page gets onResume()
        // called, but only if its window defines one.
        if (webView != null && mbFlag) {
            resetUserInfo();
            if (TextUtils.equals(title, getString(ResourceIds.StringRes.reloadTitle))) {
                String url = "javascript:location.reload()";
                webView.loadUrl(url);
                DebugLog.logInfo(TAG, "load js=" + url);
            } else {
                String gameOnResume = "javascript:window.hasOwnProperty(\"onResume\") ? onResume() : void(0)";
                webView.loadUrl(gameOnResume);
                DebugLog.logInfo(TAG, "load js=" + gameOnResume);
            }
        }
        // Cleared on every resume, so the refresh happens once per native screen.
        mbFlag = false;
        StatsEvents.reportPage(StatsEvents.eventCode6, StatsEvents.eventCode1100);
    }

    @JavascriptInterface
    public void setProperty(String name, String value) {
        DebugLog.logInfo(TAG, "key=" + name + ",value=" + value);
        // UserInfoUpdater applies the pair on the UI thread.
        runOnUiThread(new UserInfoUpdater(this, name, value));
    }

    final class ChromeClient extends WebChromeClient {
        final ActionWebview webview = ActionWebview.this;

        private ChromeClient() {
        }

        @Override
        public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                JsPromptResult result) {

            // Every prompt is cancelled and true is returned, so no prompt dialog is shown. Only
            // the back-confirm text triggers native back; any other prompt just clears
            // isBackPressed.
            if (message.equalsIgnoreCase(BACK_CONRIRM_STRING)) {
                isBackPressed = true;
                onBackPressed();
            } else {
                isBackPressed = false;
            }
            result.cancel();
            return true;
        }

        @Override
        public final void onProgressChanged(WebView view, int newProgress) {
            // The progress update is posted to the UI thread while holding lock, and the
            // superclass call follows under the same lock.
            synchronized (lock) {
                runOnUiThread(new ProgressChangedTask(this, newProgress));
                super.onProgressChanged(view, newProgress);
            }
        }

        /**
         * Empty body: page requests for a custom full-screen view, such as full-screen video, are
         * not shown, and callback is not invoked.
         */
        @Override
        public final void onShowCustomView(View view, CustomViewCallback callback) {
        }

    }

    private final class ClientWebViewClient extends WebViewClient {

        @Override
        public final void onReceivedSslError(WebView sender, SslErrorHandler handler, SslError error) {
            // Every certificate error cancels the load, so pages with SSL errors do not display.
            DebugLog.logInfo(TAG, "onReceivedSslError...");
            handler.cancel();
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The loading URL is recorded first, so isKKUrl and the token checks judge the new
            // page.
            msUrl = url;
            DebugLog.logInfo(TAG, "onPageStarted...");
            // For the pay page, native payment is offered first. If openPaymentMethods returns
            // false, the method returns early and skips room routing and the superclass call.
            if (WEB_URL_PAY_1.equals(url)) {
                if (!CommonUtil.openPaymentMethods(ActionWebview.this, -1L)) {
                    return;
                }
            }
            // Loads started with loadUrl do not pass through shouldOverrideUrlLoading, so room
            // routing is repeated here.
            goOtherPage(url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Room URLs are opened natively, and returning true cancels the WebView load. Any
            // other URL pushes the previous msUrl onto historyList and becomes the current URL. It
            // also turns a firstPageTitle header into nextPageTitle, and returning false lets the
            // WebView load it.
            DebugLog.logInfo(TAG, "shouldOverrideUrlLoading...url=" + url);
            if (!goOtherPage(url)) {
                historyList.add(msUrl);
                DebugLog.logInfo(TAG, "historyList add url");
                msUrl = url;
                if (TextUtils.equals(title, getString(ResourceIds.StringRes.firstPageTitle)))
                    titleTextView.setText(ResourceIds.StringRes.nextPageTitle);
                return false;
            }
            return true;
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Swaps the page for the error view; showWebView reverses this.
            DebugLog.logInfo(TAG, "onreceiveerror : " + errorCode + " , " + description + " , " + failingUrl);
            webView.setVisibility(View.GONE);
            findViewById(ResourceIds.IdRes.errorView).setVisibility(View.VISIBLE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Bridge exposed to pages as gameAPIJava for game traffic: property reads, outgoing messages
     * and room registration.
     */
    class GameInterface {
        final ActionWebview webview = ActionWebview.this;
        private GameInterface() {
        }

        @JavascriptInterface
        public void getProperty(String name) {
            // The method returns nothing; DataPropertyPusher delivers the value later on the UI
            // thread.
            DebugLog.logDebug(TAG, "getProperty : " + name);
            runOnUiThread(new DataPropertyPusher(this, name));
        }

        @JavascriptInterface
        public void sendMessage(String param) {
            DebugLog.logInfo(TAG, "sendMessage = " + param);
            // A connection type of 0 or less counts as offline: the page is told through
            // ConnectFailedNotifier and nothing is dispatched. Otherwise param goes out unchanged
            // in message 2014.
            if (CommonUtil.getConnectionType(ActionWebview.this) <= 0) {
                ActionWebview.this.runOnUiThread(new ConnectFailedNotifier(this));
            } else {
                MessageDispatcher.getInstance().send(
                        new AppMessage(2014, 0, 0, param, null, null));
            }
        }

        @JavascriptInterface
        public void heartBeatInterval() {
        }

        @JavascriptInterface
        public void registerGame(int roomId) {
            // Dispatches message 2012 carrying the room id.
            DebugLog.logInfo(TAG, "registerGame id = " + roomId);
            MessageDispatcher.getInstance().send(
                    new AppMessage(2012, 0, roomId, null, null, null));
        }
    }

    /**
     * Bridge exposed to pages as Application, covering payments, video, sharing, native screens,
     * user info and closing.
     */
    private class JavaScriptInterface {
        @JavascriptInterface
        public void onTicketPurchased(final int pocket) {
            // Negative balances are stored as 0, so -5 gives 0. The result becomes RESULT_OK,
            // which finish() then reports.
            DebugLog.logDebug(TAG, "onTicketPurchased:" + pocket);
            GameSettings.getInstance().setCurrentMoney(Math.max(pocket, 0));
            mRc = RESULT_OK;
            ActionWebview.this.setResult(RESULT_OK);
        }

        @JavascriptInterface
        @SuppressLint("DefaultLocale")
        public void startVideo(String videoAddress) {
            DebugLog.logInfo(TAG, "startVideo videoAddress = " + videoAddress);
            if (videoAddress != null) {
                // The MIME type comes from the extension, compared ignoring case: clip.MP4 gives
                // video/mp4, and any other ending leaves a bare video/. If no player can handle
                // the Intent, the exception is caught and a toast is shown.
                Intent innerIntent = new Intent("android.intent.action.VIEW");
                String type = "";
                if (videoAddress.toLowerCase().endsWith(".mp4")) {
                    type = "mp4";
                } else if (videoAddress.toLowerCase().endsWith(".3gp")) {
                    type = "3gp";
                } else if (videoAddress.toLowerCase().endsWith(".mov")) {
                    type = "mov";
                } else if (videoAddress.toLowerCase().endsWith(".wmv")) {
                    type = "wmv";
                }
                Uri uri = Uri.parse(videoAddress);
                innerIntent.setDataAndType(uri, "video/" + type);
                try {
                    startActivity(innerIntent);
                } catch (Exception e) {
                    CommonUtil.showToastResId(ActionWebview.this, ResourceIds.StringRes.noVideoPlayer);
                }
            }
        }

        @JavascriptInterface
        public void sharePage(String title, String content, String shareUrl, String imgURL) {
            DebugLog.logInfo(TAG, "sharePage : content=" + content + ",shareUrl=" + shareUrl + ",title=" + title
                    + ",imageUrl=" + imgURL);
            // Only non-empty content opens the share popup, using mSharePoper.
            if (TextUtils.isEmpty(content)) {
                DebugLog.logInfo(TAG, "error share context is empty");
            } else {
                RoomDialogUtil.showBottomPopup(ActionWebview.this, mSharePoper, title, content, shareUrl, imgURL);
            }

        }

        @JavascriptInterface
        public void startCustomActivity(String className, String[] keys, String[] values) {
            DebugLog.logDebug(TAG, "startCustomActivity " + className);
            // Only the app's own pages open the app's screens.
            if (!isKKUrl())
                return;
            // Each key is paired with the value at the same index. Pairs with an empty key or
            // value, and keys beyond the end of values, are skipped. Values that parse as Long
            // become long extras and the rest become strings: keys roomId and from with values 42
            // and home give a long 42 and the string home.
            Intent intent;
            try {
                // If the class name cannot be loaded, the call ends without starting anything.
                intent = new Intent(ActionWebview.this, Class.forName(className));
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            if (keys != null && keys.length > 0 && values != null) {
                for (int i = 0; i < keys.length; i++) {
                    if (i < values.length && !TextUtils.isEmpty(keys[i]) && !TextUtils.isEmpty(values[i])) {
                        try {
                            DebugLog.logInfo(TAG, "put:" + keys[i] + " , " + values[i]);
                            intent.putExtra(keys[i], Long.valueOf(values[i]));
                        } catch (Exception e) {
                            intent.putExtra(keys[i], values[i]);
                        }
                    }
                }
            }

            startActivity(intent);
            // Makes the next onResume refresh user info and the page.
            mbFlag = true;
        }

        @JavascriptInterface
        public void complete(final boolean isSuc) {
            // The activity closes whether or not isSuc is true; the flag only chooses the log
            // line.
            if (isSuc) {
                DebugLog.logInfo(TAG, "comment success");
            } else {
                DebugLog.logError(TAG, "comment failed//");
            }
            ActionWebview.this.finish();
        }

        @JavascriptInterface
        public String getUserInfo() {
            String userInfo = null;
            DebugLog.logDebug(TAG, "getUserInfo");
            // Returns null when logged out; otherwise returns the JSON from getJsonUserinfo, with
            // the token filtered for the current URL.
            if (!GameSettings.getInstance().isLoggedOut()) {
                userInfo = getJsonUserinfo();
            }
            DebugLog.logInfo(TAG, "userInfo==" + userInfo);
            return userInfo;

        }

        @JavascriptInterface
        public void openHardware() {
            // The layer change is posted because views must be changed on the UI thread; below API
            // 11, nothing happens.
            if (Build.VERSION.SDK_INT >= 11) {
                DebugLog.logInfo(TAG, "close hardware");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }
                });
            }
        }

        @JavascriptInterface
        public void startLiveRoom() {
            // Only closes the activity; finish() still dispatches the result message.
            ActionWebview.this.finish();
        }

        @JavascriptInterface
        public void notify(String message) {
            DebugLog.logInfo(TAG, "notify:" + message);
        }

    }

    private final class DownloadHandler implements DownloadListener {

        @Override
        public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                long contentLength) {
            // Downloads are not handled inside the WebView; the URL is handed to whichever app
            // answers ACTION_VIEW for it.
            Uri uri = Uri.parse(url);
            Intent innerIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(innerIntent);
        }

    }
}
