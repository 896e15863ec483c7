/*
 * Hosts a web page named by the launching intent inside a WebView and routes certain site links to
 * native screens instead. Before the first load and on each navigation, goOtherPage checks the URL
 * against fixed room, match and family prefixes; a match opens the native activity. Two JavaScript
 * interfaces let the page read and set user fields, open activities, show dialogs, forward game
 * messages and close the screen. Back presses are first offered to the page through JavaScript and
 * come back through a prompt. msUrl (current page), historyList, the userinfo map and the
 * isBackPressed and mbFlag flags are shared across these callbacks.
 */
package com.galmeto.meshow;

import android.annotation.SuppressLint;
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

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.config.AppConfig;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.popup.PopupController;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.http.HttpManager;
import com.galmeto.meshow.room.util.RoomDialogUtils;
import com.galmeto.statistics.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionWebview extends BaseActivity  {

	static final String TAG = ActionWebview.class.getSimpleName();
	/*views*/
	WebView webView;
	private TextView shareText;
	private TextView titleTextView;
	/*activity interactive data*/
	public static final String KEY_ROOM_SOURCE = "roomSource";
	/**
	 * The title extra also picks the page: when it equals the sign-awards string, GAME_URL
	 * replaces the intent URL, and onResume then reloads the page instead of calling its onResume
	 * hook.
	 */
	public static final String WEB_TITLE = "ActionWebview.title";
	public static final String WEB_URL = "ActionWebview.url";
	/*share*/
	public static final String WEB_SHARE_CONTNET = "com.galmeto.meshow.ActionWebview.shareContent";
	public static final String WEB_SHARE_IMAGE = "com.galmeto.meshow.ActionWebview.shareImageUrl";
	public static final String WEB_SHARE_URL = "com.galmeto.meshow.ActionWebview.shareUrl";
	String shareContent;
	String shareImagUrl;
	String shareUrl;
	PopupController mSharePoper;
	/*user info*/
	HashMap<String, String> userinfo = new HashMap<String, String>();
	/**
	 * These names are both the userinfo map keys and the key strings the page passes to
	 * getProperty and setProperty.
	 */
	private static final String USERID = "userId";
	private static final String AVATARURL = "avatarUrl";
	private static final String CURRENTMONEY = "currentMoney";
	private static final String NICKNAME = "nickName";
	private static final String PHONENUMBER = "phoneNumber";
	private static final String RICHLV = "richLv";
	private static final String SEX = "sex";
	private static final String VIPTYPE = "vipType";
	private static final String ISACTOR = "isActor";
	private static final String APPID = "appId";
	private static final String TOKEN = "token";
	private static final String MATCHID = "matchId";
	private static final String ROOM_MODE = "mode";
	/*web loading*/
	private ProgressBar mCenterProgressBar;
	ProgressBar mHTopProgressBar;
	TextView mLoadingText;

	String title;
	/**
	 * Used with find() on the current URL: the ^ anchor requires the match at the start, \w{1,5}
	 * allows a short subdomain, and the lookahead requires the host to end at a port, path, query,
	 * fragment or end of string, so a longer host with the same start does not match.
	 */
	public static final String WEB_URL_PATTERN = "^http://\\w{1,5}\\.livesite[1|8]\\.example(?=[:/?#]|$)";
	
	private static final String WEB_URL_PAY ="http://www.livesite1.example/Pay/Index";
	private static final String WEB_URL_ROOM_1 = "http://www.livesite1.example/m/?roomid=";
	/**
	 * Prefix lengths are computed once and used as substring start offsets when an id is cut out
	 * of a URL.
	 */
	private static final int WEB_URL_ROOM_1_LENGTH = WEB_URL_ROOM_1.length();
	/**
	 * Every room, match and family prefix of the same site starts with this one, so getRoomId
	 * tests WEB_URL_ROOM_1 first and needs the whole remainder after this prefix to parse as a
	 * number.
	 */
	private static final String WEB_URL_ROOM_2 = "http://www.livesite1.example/";
	private static final int WEB_URL_ROOM_2_LENGTH = WEB_URL_ROOM_2.length();
	private static final String WEB_URL_MATCH_1 = "http://www.livesite1.example/m/?matchid=";
	private static final int WEB_URL_MATCH_1_LENGTH = WEB_URL_MATCH_1.length();
	private static final String WEB_URL_MATCH_2 = "http://www.livesite8.example/m/?matchid=";
	private static final int WEB_URL_MATCH_2_LENGTH = WEB_URL_MATCH_2.length();
	private static final String WEB_URL_FAMILY_1 = "http://www.livesite1.example/m/?family=";
	private static final int WEB_URL_FAMILY_1_LENGTH = WEB_URL_FAMILY_1.length();
	private static final String WEB_URL_FAMILY_2 = "http://www.livesite8.example/m/?family=";
	private static final int WEB_URL_FAMILY_2_LENGTH = WEB_URL_FAMILY_2.length();

	private static final String GAME_URL = "http://www.livesite1.example/Share/mobile/game/turntable/turntableImages_Final.html";

	/**
	 * 1024 * 1024 * 8 = 8388608 bytes, the app cache limit given to the WebView settings.
	 */
	public static final Long WEB_GAME_CACH_MAX_SIZE = 1024 * 1024 * 8L;

	/*js 交互标志*/
	private static final String JAVA_SCRIPT_FLAG = "Application";
	/**
	 * Global names under which the page sees the two bridge objects, window.Application and
	 * window.gameAPIJava.
	 */
	private static final String GAME_SCRIPT_FLAG = "gameAPIJava";
	/**
	 * Message the page passes to window.prompt to confirm a native back; matched
	 * case-insensitively in onJsPrompt.
	 */
	private static final String BACK_CONRIRM_STRING = "kk://back.bubble.true";

	private LoadingDialog mProgress;

	/**
	 * Set once a ticket purchase is reported by the page and passed to the room screen as the
	 * roomConnect extra.
	 */
	private boolean isBuyTicketState = false;
	/**
	 * True only between the page confirming back through a prompt and the following onBackPressed
	 * pass, which resets it.
	 */
	private boolean isBackPressed = false;
	private Object lock = new Object();
	/**
	 * msUrl follows the current page (set on page start and on overridden links); msTempUrl keeps
	 * the first URL for the back check and the check in finish.
	 */
	private String msUrl;
	private String msTempUrl;
	public static final String SUNSHINE_AWARDS = "http://www.livesite1.example/m/sunshineAward/index.php";

	/**
	 * Set after startCustomActivity opens another screen so the next onResume refreshes user data
	 * and notifies the page; cleared on every resume.
	 */
	private boolean mbFlag;
	private int roomSource;
	/**
	 * Gets the previous URL on each overridden link; only its size matters, and onBackPressed
	 * drops one entry per WebView goBack.
	 */
	private List<String> historyList = new ArrayList<String>();

	/**
	 * Reported as the third field of message 2043 in finish; becomes -1 on a back exit or a ticket
	 * purchase, otherwise stays 0.
	 */
	private int mRc = 0;
	
	/**
	 * A native route from goOtherPage calls finish but setup still runs, so webView is never null
	 * on that path; the final load is skipped through isFinishing(). With an empty URL only an
	 * error dialog is shown and webView stays null, which onBackPressed handles.
	 */
	@Override
	@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "InlinedApi"})
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_webview_actvity);

        if(getString(R.string.mesh_main_sign_awards).equals(getIntent().getStringExtra(WEB_TITLE))) {
            msUrl = GAME_URL;
        }else{
			msUrl = getIntent().getStringExtra(WEB_URL);
        }
        DebugLog.logInfo(TAG, "url=" + msUrl);

		roomSource = getIntent().getIntExtra(KEY_ROOM_SOURCE, 1);

		if (TextUtils.isEmpty(msUrl)) {
			CommonUtil.createDialogFromRes(this, R.string.title_network_error);
		} else {

			msTempUrl = msUrl;

			if(goOtherPage(msUrl)) {
				finish();
			}

			initViews();
			
			// Settings and bridges are applied before loadUrl at the end so the first page already
			// sees the JavaScript interfaces.
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setClickable(true);
			webView.setDownloadListener(new DownloadHandler());
	        webView.getSettings().setUseWideViewPort (true);
	        webView.getSettings().setLoadWithOverviewMode (true); 
	        webView.getSettings().setBuiltInZoomControls(false);
	        webView.getSettings().setSupportZoom (true);
			webView.setWebViewClient(new PageClient());
			webView.setWebChromeClient(new ChromeClient());
			webView.addJavascriptInterface(new JavaScriptInterface(), JAVA_SCRIPT_FLAG);
			webView.addJavascriptInterface(new GameInterface(), GAME_SCRIPT_FLAG);
			new bridge.WebBridgeHost(this, webView);

			webView.getSettings().setDomStorageEnabled(true);
			webView.getSettings().setAllowFileAccess(true);
			webView.getSettings().setAppCacheEnabled(true);
			webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			webView.getSettings().setAppCacheMaxSize(WEB_GAME_CACH_MAX_SIZE);

			// The listener returns false on every path, so the WebView's own long-press handling
			// still runs.
			webView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					WebView.HitTestResult result = ((WebView) v).getHitTestResult();
					if (null == result)
						return false;

						return false;
				}
			});

			// API 11 is where layer types appear; the view starts with no layer, and the page can
			// switch it to a hardware layer through openHardware.
			if (Build.VERSION.SDK_INT >= 11) {
				webView.setLayerType(View.LAYER_TYPE_NONE, null);
			}

			/*set user agent*/
			try {
				// Appends a marker and the app's versionName to the default user agent so pages
				// can detect they run inside the app; a missing package info keeps the default
				// agent.
				String userAgent = webView.getSettings().getUserAgentString() + "LiveApp Native/"
						+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				DebugLog.logInfo(TAG, "set useragent = " + userAgent);
				webView.getSettings().setUserAgentString(userAgent);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} 

			// Filled before the first load so getUserInfo already has data; the token rule inside
			// depends on msUrl, which is still the starting URL here.
			resetUserInfo();
			if (!isFinishing() && !TextUtils.isEmpty(msUrl))
				webView.loadUrl(msUrl);
		}
	}
	
	/**
	 * super.finish() runs first and the rest still executes. When the first URL was the VIP shop
	 * page and the user is not a visitor, the gift list is requested again; the 2043 message then
	 * carries mRc.
	 */
	@Override
	public void finish() {

		super.finish();
		if("http://m.livesite1.example/APP/shop?type=vip".equals(msTempUrl)
        		&& !AppState.getInstance().isVisitor()) {
			HttpManager.getInstance().getGiftList(AppState.getInstance().getUserId());
        }
		overridePendingTransition(R.anim.kk_fade_in, R.anim.kk_fade_out);

		MessageDispatcher.getInstance().send(new AppMessage(2043,1, mRc,null,null,null));
	}

	/**
	 * Two-pass back: the first pass asks the page to run its own window.onBackPressed, or to call
	 * window.prompt with the confirm string. onJsPrompt catches that prompt, sets isBackPressed
	 * and calls this method again, and the second pass goes back or exits.
	 */
	@Override
	public void onBackPressed() {
		if (isBackPressed || webView == null) {
			isBackPressed = false;
			
			// Goes back only while history entries remain, the page is not the first URL and the
			// WebView has history. Example: start on A, tap to B (history [A]); back returns to A
			// and empties the list, and the next back finishes.
			if(webView != null && (historyList.size() > 0) && !msTempUrl.equals(webView.getUrl()) && webView.canGoBack()) {
				webView.goBack();
				historyList.remove(0);
				DebugLog.logInfo(TAG, "remove url to list");
			} else {
				mRc = -1;
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.kk_fade_in, R.anim.kk_fade_out);
			} 
		} else {
			webView.loadUrl("javascript:window.onBackPressed ? onBackPressed() : window.prompt('kk://back.bubble.true')");
		}
	}

	/**
	 * Runs the refresh only after startCustomActivity opened another screen; user info is rebuilt
	 * first so the page reads fresh values when notified.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if(webView != null && mbFlag) {

			resetUserInfo();

			if(TextUtils.equals(title, getString(R.string.mesh_main_sign_awards))) {
				String strJs = "javascript:location.reload()";
				webView.loadUrl(strJs);
				DebugLog.logInfo(TAG, "load js=" + strJs);
			} else {
				// window.hasOwnProperty guards the call so pages without an onResume function get
				// void(0) instead of a script error.
				String strJs = "javascript:window.hasOwnProperty(\"onResume\") ? onResume() : void(0)";
				webView.loadUrl(strJs);
				DebugLog.logInfo(TAG, "load js=" + strJs);
			}
		}

		mbFlag = false;

		
		// A statistics event with the current page URL is sent on every resume, refresh or not.
		JSONObject json = new JSONObject();
		try {
			json.put("actyUrl", msUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StatService.getInstance().onEventJson(StatisticsReporter.CODE_6, StatisticsReporter.CODE_1100, json.toString());
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * clearCache(true) also removes the disk cache before the WebView is destroyed; the URL fields
	 * and history are dropped afterwards.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(webView != null) {
			webView.clearCache(true);
			webView.destroy();
		}

		msTempUrl = null;
		msUrl = null;
		historyList = null;
	}

	/**
	 * Fields are always written except these: the user id only when above 0; avatar, nickname and
	 * phone only when non-empty; the token only under the debug flag or when it is non-empty and
	 * the current URL matches WEB_URL_PATTERN.
	 */
	private synchronized void resetUserInfo() {
		userinfo.clear();
		if (AppState.getInstance().getUserId() > 0)
			userinfo.put(USERID, String.valueOf(AppState.getInstance().getUserId()));
		if (AppFlags.debugEnabled || (!TextUtils.isEmpty(AppState.getInstance().getToken()) && isKKUrl())) {
			userinfo.put(TOKEN, AppState.getInstance().getToken());
		}
		userinfo.put(SEX, String.valueOf(AppState.getInstance().getSex()));
		if (!TextUtils.isEmpty(AppState.getInstance().getAvatarUrl()))
			userinfo.put(AVATARURL, AppState.getInstance().getAvatarUrl());
		userinfo.put(CURRENTMONEY, String.valueOf(AppState.getInstance().getMoney()));
		if (!TextUtils.isEmpty(AppState.getInstance().getNickName()))
			userinfo.put(NICKNAME, AppState.getInstance().getNickName());
		if (!TextUtils.isEmpty(AppState.getInstance().getPhoneNumber()))
			userinfo.put(PHONENUMBER, AppState.getInstance().getPhoneNumber());
		userinfo.put(RICHLV, String.valueOf(AppState.getInstance().getRichLevel()));
		userinfo.put(VIPTYPE, String.valueOf(AppState.getInstance().getVipType()));
		userinfo.put(ISACTOR, String.valueOf(AppState.getInstance().isActor()));
		userinfo.put(APPID, String.valueOf(AppConfig.appId));

	}

	/**
	 * Recompiles the pattern on each call and tests msUrl, so the answer follows whichever page is
	 * current, not the page first opened.
	 */
	private boolean isKKUrl() {
		Pattern pattern = Pattern.compile(WEB_URL_PATTERN);
		Matcher matcher = pattern.matcher(msUrl);
		return matcher.find();
	}

	private boolean goChatRoom(String url) {

		long roomId = getRoomId(url);
		getMode(url);
		if (roomId > 0) {
			Intent bIntent = null;
			try {
				bIntent = new Intent(ActionWebview.this,
						Class.forName("com.galmeto.kkroom.KKRoomActivity"));
				bIntent.putExtra("roomId", roomId);
				bIntent.putExtra("roomSource", roomSource);
				bIntent.putExtra("screenType", 1);
				bIntent.putExtra("roomConnect", isBuyTicketState);
				bIntent.putExtra("enterFrom", "liveapp.banner");
				CommonUtil.startRoomIntent(ActionWebview.this, bIntent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}

			return true;
		}
		return false;
	}

	/**
	 * Returns true only when the match screen was actually started; a missing class falls through
	 * to false.
	 */
	private boolean goMatchPage(String url) {

		long matchId = getMatchId(url);
		if (matchId > 0) {
			Intent bIntent = null;
			try {
				bIntent = new Intent(ActionWebview.this,
						Class.forName("com.galmeto.meshow.match.MatchInfoActivity"));
				bIntent.putExtra("matchId", matchId);
				ActionWebview.this.startActivity(bIntent);
				
				return true;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	private boolean goFamilyPage(String url) {

		int familyId = getFamilyId(url);
		if (familyId > 0) {
			Intent family = null;
			try {
				family = new Intent(ActionWebview.this,
						Class.forName("com.galmeto.meshow.family.FamilyInfoActivity"));
				family.putExtra("familyId", familyId);
				ActionWebview.this.startActivity(family);
				
				return true;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Tries room, then match, then family and stops at the first that opens a screen; true tells
	 * the caller the URL was taken over natively.
	 */
	private boolean goOtherPage(String url) {

		boolean isWeb = goChatRoom(url);
		if (!isWeb) {
			isWeb = goMatchPage(url);
			if(!isWeb) {
				isWeb = goFamilyPage(url);
			}
		}
		return isWeb;
	}

	/**
	 * Takes everything after "&mode=" to the end. Example: WEB_URL_ROOM_1 + "123&mode=2" gives
	 * "2", so mode 2; a non-numeric tail is caught and leaves 0.
	 */
	private int getMode(String url) {
		int mode = 0;
		if (url.startsWith(WEB_URL_ROOM_1) && url.contains(ROOM_MODE)) {
			int index = url.indexOf("&mode=");
			String modeStr = url.substring("&mode=".length() + index, url.length());
			if (!TextUtils.isEmpty(modeStr)) {
				try {
					mode = Integer.valueOf(modeStr);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		return mode;
	}

	/**
	 * An empty URL and any unparsable remainder both give 0, which the callers read as not a room
	 * link.
	 */
	private long getRoomId(String url) {
		long rid = 0;
		if(TextUtils.isEmpty(url)) {
			DebugLog.logError(TAG, "url error ==>" + url);
		} else {
			try {
				if (url.startsWith(WEB_URL_ROOM_1)) {
					int startIndex = url.indexOf(WEB_URL_ROOM_1) + WEB_URL_ROOM_1_LENGTH;
					if (url.contains("mode")) {
						// With a mode parameter the id ends at the next '&'. Example:
						// WEB_URL_ROOM_1 + "123&mode=2" gives substring "123", so roomId 123.
						int endIndex = url.indexOf("&", startIndex); //roomid有可能在url的中间，做容错处理
						rid = Long.valueOf(url.substring(startIndex, endIndex));
					} else {
						rid = Long.valueOf(url.substring(startIndex, url.length()));
					}
				} else if (url.startsWith(WEB_URL_ROOM_2)) {
					// The whole tail must be digits. Example: WEB_URL_ROOM_2 + "5678" gives 5678,
					// while WEB_URL_ROOM_2 + "m/?matchid=7" fails to parse, returns 0 and lets
					// goMatchPage try.
					int startIndex = url.indexOf(WEB_URL_ROOM_2) + WEB_URL_ROOM_2_LENGTH;
					rid = Long.valueOf(url.substring(startIndex,url.length()));
				}
			} catch (NumberFormatException e) {
				DebugLog.logInfo(TAG, "not room url");
			}
			DebugLog.logInfo(TAG, "roomId=" + rid);
		}

		return rid;
	}

	/**
	 * The whole text after the prefix must parse as a long. Example: WEB_URL_MATCH_1 + "42" gives
	 * 42, while WEB_URL_MATCH_1 + "42&x=1" throws, is caught and gives 0.
	 */
	private long getMatchId(String url) {

		long matchId = 0;
		if(TextUtils.isEmpty(url)) {
			DebugLog.logError(TAG, "url error ==>" + url);
		} else {
			try {
				if (url.startsWith(WEB_URL_MATCH_1)) {
					matchId = Long.valueOf(url.substring(WEB_URL_MATCH_1_LENGTH,url.length()));
				} else if (url.startsWith(WEB_URL_MATCH_2)) {
					matchId = Long.valueOf(url.substring(WEB_URL_MATCH_2_LENGTH,url.length()));
				}
			} catch (NumberFormatException e) {
				DebugLog.logInfo(TAG, "not match url");
			}
			DebugLog.logInfo(TAG, "matchId=" + matchId);
		}
		return matchId;
	}
	
	/**
	 * Parsed as an int, so an id above 2147483647 or a tail with extra parameters is caught and
	 * gives 0.
	 */
	private int getFamilyId(String url) {

		int familyId = 0;
		if(TextUtils.isEmpty(url)) {
			DebugLog.logError(TAG, "url error ==>" + url);
		} else {
			try {
				if (url.startsWith(WEB_URL_FAMILY_1)) {
					familyId = Integer.valueOf(url.substring(WEB_URL_FAMILY_1_LENGTH,url.length()));
				} else if (url.startsWith(WEB_URL_FAMILY_2)) {
					familyId = Integer.valueOf(url.substring(WEB_URL_FAMILY_2_LENGTH,url.length()));
				}
			} catch (NumberFormatException e) {
				DebugLog.logInfo(TAG, "not FAMILY url");
			}
			DebugLog.logInfo(TAG, "FAMILY=" + familyId);
		}

		return familyId;
	}

	final class ChromeClient extends WebChromeClient {
		final ActionWebview outer = ActionWebview.this;

		private ChromeClient() {
		}

		/**
		 * Visibility changes are posted to the UI thread. Example: progress 50 hides the page
		 * behind the spinners, 80 or more shows it.
		 */
		@Override
		public void onProgressChanged(final WebView view, final int newProgress) {
			synchronized(lock) {
				ActionWebview.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (newProgress >= 80) {
							showWebView();
						} else {
							hideWebView();
						}
					}
				});
				super.onProgressChanged(view, newProgress);
			}
		}

		/**
		 * Every prompt is cancelled and true is returned, so no native prompt dialog appears and
		 * the page's prompt call returns null. Only the confirm string triggers the second back
		 * pass.
		 */
		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
				JsPromptResult result) {

			if (message.equalsIgnoreCase(BACK_CONRIRM_STRING)) {
				isBackPressed = true;
				onBackPressed();
			} else {
				isBackPressed = false;
			}

			result.cancel();
			return true;
		}
		
		/**
		 * The empty body means full-screen custom views requested by the page are never shown.
		 */
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
		}
	}

	private final class PageClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			// Keeps msUrl on the page now loading, which isKKUrl and the token rules read later.
			msUrl = url;
			DebugLog.logInfo(TAG, "onPageStarted...");

			// For the pay URL the native payment screen is opened; when openPaymentMethods returns
			// false, routing and the super call are skipped.
			if(WEB_URL_PAY.equals(url)) {
				if(!CommonUtil.openPaymentMethods(ActionWebview.this, -1L))
					return;
			}

			// The routing result is not used here, so the page keeps loading even when a native
			// screen opens.
			goOtherPage(url);
			super.onPageStarted(view, url, favicon);
		}

		/**
		 * Any load error swaps the WebView for the no-network layout; nothing in this class
		 * switches them back.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			DebugLog.logInfo(TAG, "onreceiveerror");
			webView.setVisibility(View.GONE);
			findViewById(R.id.layout_nonetwork).setVisibility(View.VISIBLE);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		/**
		 * Returns true on every path, so the WebView never loads the link by itself; unrouted
		 * links are loaded explicitly into the same view.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {

			DebugLog.logInfo(TAG, "shouldOverrideUrlLoading...url=" + url);

			// The previous URL is stored before msUrl is replaced, which keeps historyList one
			// entry per in-page navigation.
			historyList.add(ActionWebview.this.msUrl);
			DebugLog.logInfo(TAG, "historyList add url");

			msUrl = url;

			if(!goOtherPage(url)) {
				view.loadUrl(url);
				// On the toll-payment page, following any link retitles the screen to the recharge
				// string.
				if(title != null && title.equals(getString(R.string.kk_toll_payment))) {
					titleTextView.setText(R.string.kk_toll_recharge);
				}
			} 

			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			DebugLog.logInfo(TAG, "onReceivedSslError...");
			handler.cancel(); // Refuse pages with invalid SSL certificates
		}

	}

	/**
	 * Exposed as window.Application. WebView calls these methods on its JavaScript bridge thread,
	 * not the UI thread, so view changes are posted with runOnUiThread.
	 */
	private class JavaScriptInterface {

		@JavascriptInterface
		public void notify(String notify) {
			DebugLog.logInfo(TAG, "resultInfo=" + notify);
		}

		@JavascriptInterface
		public void onTicketPurchased(int ticketAmount) {
		    DebugLog.logVerbose(TAG, "onTicketPurchased:" + ticketAmount);
			// A negative amount is stored as 0; mRc and RESULT_OK are set so the later finish
			// reports the purchase.
			AppState.getInstance().setTicketAmount(Math.max(ticketAmount, 0)); //Set ticket amount to local.
			ActionWebview.this.isBuyTicketState = true;
            mRc = -1;
			setResult(RESULT_OK);

		}

		/**
		 * Visitors get null, which the page receives as JavaScript null; other users get the JSON
		 * from getJsonUserinfo.
		 */
		@JavascriptInterface
	    public String getUserInfo() {
	        String jsInfo = null;
	        if (!AppState.getInstance().isVisitor()) {
	            jsInfo = getJsonUserinfo();
	        }
	        DebugLog.logInfo(TAG, "userInfo loaded=" + (jsInfo != null));
	        return jsInfo;
	    }

		/**
		 * Logs the result and closes the screen whether or not the page reports success.
		 */
		@JavascriptInterface
		public void complete(boolean isSuccess) {
			if(isSuccess) {
				DebugLog.logInfo(TAG, "comment success");
			}else {
				DebugLog.logInfo(TAG, "comment failed//");
			}

			finish();
		}

		/*js调 java 开启硬件加速*/
		@JavascriptInterface
		public void openHardware() {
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

		/**
		 * Runs only when the current page matches WEB_URL_PATTERN. The class is resolved by name,
		 * and a lookup failure ends the call without starting anything.
		 */
		@JavascriptInterface
		public void startCustomActivity(String jsonstr , String[] key, String[] value) {
			// Only the app's own pages open the app's screens.
			if (!isKKUrl()) {
				return;
			}
			Intent intent = null;
			try {
				intent = new Intent(ActionWebview.this, Class.forName(jsonstr));
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			// Keys and values pair by index; empty entries and keys without a value are skipped.
			// Example: keys ["roomId","from"], values ["88","banner"] give a long extra roomId=88
			// and a string extra from="banner".
			if(key != null && key.length>0 && value != null) {
				for (int i = 0; i < key.length; i++) {
					if(i < value.length && !TextUtils.isEmpty(key[i]) && !TextUtils.isEmpty(value[i])){
						try {
							intent.putExtra(key[i], Long.valueOf(value[i]));
						} catch (Exception e) {
							intent.putExtra(key[i], value[i]);
						}
					}
				}
			}

			ActionWebview.this.startActivity(intent);

			// Marks that another screen was opened so the next onResume refreshes user info and
			// calls the page's onResume hook.
			ActionWebview.this.mbFlag = true;

		}

		@JavascriptInterface
		public void startLiveRoom() {
			ActionWebview.this.finish();
		}

		/**
		 * A null address is ignored; otherwise the system player is asked to open it.
		 */
		@JavascriptInterface
		@SuppressLint("DefaultLocale")
		public void startVideo(String palyAddress) {
			DebugLog.logInfo(TAG, "startVideo videoAddress = " + palyAddress);

			if (null != palyAddress) {
				startSystemPlay(palyAddress);
			}
		}

		/**
		 * Needs non-empty content; the popup uses the mSharePoper created in initViews.
		 */
		@JavascriptInterface
		public void sharePage(String title, String content, String share, String imgUrl) {
			DebugLog.logInfo(TAG, "content=" + content + ",shareUrl=" + share
					+ ",title=" + title + ",imageUrl=" + imgUrl);

			if(TextUtils.isEmpty(content)) {
				DebugLog.logInfo(TAG, "error share context is empty");
			} else {
				RoomDialogUtils.showSharePopup(ActionWebview.this, mSharePoper, title, content, imgUrl, share);
			}
		}

	}

	/**
	 * Exposed as window.gameAPIJava for game pages; game events go to the app through
	 * MessageDispatcher messages 2012 and 2014.
	 */
	class GameInterface {
		final ActionWebview outer = ActionWebview.this;

		private GameInterface() {
		}

		@JavascriptInterface
		public void registerGame(int gameId) {
			DebugLog.logInfo(TAG, "registerGame id = " + gameId);
			MessageDispatcher.getInstance().send(new AppMessage(2012,0,gameId,null,null,null));
		}

		/**
		 * Needs both message and title; the dialog with the page's button texts and callback name
		 * is built on the UI thread by ShowDialogRunnable.
		 */
		@JavascriptInterface
		public void alert(String message,String title,int selType,int iconType,String strYesFunc,String funcPara,
						  String strOKBtn,String strNowButtuon,String strCacel) {
			DebugLog.logInfo(TAG, "message = " + message + ",title = " + title + ",oneButton = " + selType +",enabled = " + iconType +",functionString = " + strYesFunc +
					",functionParam = " + funcPara + ",sureString = " + strNowButtuon + ",cancelString = " + strCacel);

			if(TextUtils.isEmpty(message) || TextUtils.isEmpty(title)) {
				DebugLog.logError(TAG, "title=" + title + ",message=" + message);
			} else {
				runOnUiThread(new ShowDialogRunnable(this, strOKBtn, message, selType, strCacel, strNowButtuon, title, strYesFunc, funcPara, iconType));
			}
		}

		@JavascriptInterface
		public void sendMessage(String gameMessage) {
			DebugLog.logInfo(TAG, "sendMessage = " + gameMessage);

			// A connection type of 0 or below counts as offline and shows the failure on the UI
			// thread instead of sending message 2014.
			if(CommonUtil.getConnectionType(ActionWebview.this)<=0) {
				ActionWebview.this.runOnUiThread(new ConnectFailedRunnable(this));
			} else {
				MessageDispatcher.getInstance().send(new AppMessage(2014,0,0,gameMessage,null,null));
			}
		}

		/**
		 * The answer is asynchronous: the page's global onMessage("SET_PROPERTY", value) is
		 * called. Text values go through JSONObject.quote, numbers are inlined and isActor becomes
		 * 1 or 0.
		 */
		@JavascriptInterface
		public void getProperty(final String key) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if(TextUtils.equals(key, USERID) ) {
						webView.loadUrl("javascript:onMessage(\"SET_PROPERTY\"," + AppState.getInstance().getUserId() + ")");
					} else if(TextUtils.equals(key, TOKEN) && (AppFlags.debugEnabled || isKKUrl())) {
						// The token is returned only under the debug flag or on a matching URL;
						// otherwise the key falls through to the 'null' reply.
						webView.loadUrl("javascript:onMessage(\"SET_PROPERTY\"," + JSONObject.quote(AppState.getInstance().getToken()) + ")");
					} else if(TextUtils.equals(key, NICKNAME)) {
						webView.loadUrl("javascript:onMessage(\"SET_PROPERTY\"," + JSONObject.quote(AppState.getInstance().getNickName()) + ")");
					} else if(TextUtils.equals(key, AVATARURL)) {
						webView.loadUrl("javascript:onMessage(\"SET_PROPERTY\"," + JSONObject.quote(AppState.getInstance().getAvatarUrl()) + ")");
					} else if(TextUtils.equals(key, ISACTOR)) {
						webView.loadUrl("javascript:onMessage(\"SET_PROPERTY\"," + (AppState.getInstance().isActor()?1:0) + ")");
					} else if(TextUtils.equals(key, CURRENTMONEY)) {
						webView.loadUrl("javascript:onMessage(\"SET_PROPERTY\"," + AppState.getInstance().getMoney() + ")");
					} else if(TextUtils.equals(key, PHONENUMBER)) {
						webView.loadUrl("javascript:onMessage(\"SET_PROPERTY\"," + AppState.getInstance().getPhoneNumber() + ")");
					} else if(TextUtils.equals(key, RICHLV)) {
						webView.loadUrl("javascript:onMessage(\"SET_PROPERTY\"," + AppState.getInstance().getRichLevel() + ")");
					} else if(TextUtils.equals(key, SEX)) {
						webView.loadUrl("javascript:onMessage(\"SET_PROPERTY\"," + AppState.getInstance().getSex() +")");
					} else {
						webView.loadUrl("javascript:onMessage('SET_PROPERTY','null')");
						DebugLog.logError(TAG, "it's error content");
					}
				}
			});
		}

		/**
		 * Only appId, currentMoney, richLv, vipType and sex can be overwritten, and resetUserInfo
		 * in a later onResume replaces them with AppState values.
		 */
		@JavascriptInterface
		public void setProperty(final String key,final String value) {
			DebugLog.logInfo(TAG, "key=" + key + ",value=" + value);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Takes the same monitor as resetUserInfo and getJsonUserinfo so the map is
					// not changed while it is rebuilt or read.
					synchronized (ActionWebview.this) {
					if(TextUtils.equals(key, APPID)) {
						userinfo.put(APPID, value);
					} else if(TextUtils.equals(key,CURRENTMONEY)) {
						userinfo.put(CURRENTMONEY, value);
					} else if(TextUtils.equals(key, RICHLV)) {
						userinfo.put(RICHLV, value);
					} else if(TextUtils.equals(key, VIPTYPE)) {
						userinfo.put(VIPTYPE, value);
					} else if(TextUtils.equals(key, SEX)) {
						userinfo.put(SEX, value);
					} else {
						DebugLog.logError(TAG, "error arguments - set failed");
					}
					}
				}
			});
		}

		@JavascriptInterface
		public void heartBeatInterval() {;}

		/**
		 * 1 shows the waiting dialog, 2 shows the message as a toast, and any other value
		 * dismisses the dialog and drops it so showWaiting makes a new one.
		 */
		@JavascriptInterface
		public void loading(int isOn, String message, String extras) {
			DebugLog.logInfo(TAG, "isLoading=" + isOn + ",message=" + message);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if(isOn == 1) {
						showWaiting();
					} else  if(isOn == 2) {
						CommonUtil.showToast(ActionWebview.this,message);
					} else if(mProgress!= null && mProgress.isShowing()){
						mProgress.dismiss();
						mProgress = null;
					}
				}
			});
		}
	}

	/**
	 *显示webview页面
	 */
	
	final void showWebView() {
		// Each view is changed only from the state hideWebView leaves it in, so repeated progress
		// updates do not redo work.
		if(webView.getVisibility() == View.INVISIBLE) {
			webView.setVisibility(View.VISIBLE);
		}
		if(mCenterProgressBar.getVisibility() == View.VISIBLE) {
			mCenterProgressBar.setVisibility(View.GONE);
		}
		if(mLoadingText.getVisibility() == View.VISIBLE) {
			mLoadingText.setVisibility(View.GONE);
		}
		if(mHTopProgressBar.getVisibility() == View.VISIBLE) {
			mHTopProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏webview页面、
	 */
	final void hideWebView() {
		// INVISIBLE, not GONE, keeps the WebView's layout size while the spinners and loading text
		// are shown.
		if(webView.getVisibility() == View.VISIBLE) {
			webView.setVisibility(View.INVISIBLE);
		}
		if(mCenterProgressBar.getVisibility() == View.GONE) {
			mCenterProgressBar.setVisibility(View.VISIBLE);
		}
		if(mLoadingText.getVisibility() == View.GONE) {
			mLoadingText.setVisibility(View.VISIBLE);
		}
		if(mHTopProgressBar.getVisibility() != View.VISIBLE) {
			mHTopProgressBar.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Must run before the WebView setup in onCreate, since it assigns webView and starts it
	 * invisible until progress reaches 80.
	 */
	private void initViews() {

		//title tv
		titleTextView = (TextView) findViewById(R.id.title);

		//back btn
		final ImageView bartnBack = ((ImageView) findViewById(R.id.btn_back));
		bartnBack.setOnClickListener(new CloseClickListener(this));

		mHTopProgressBar = (ProgressBar) findViewById(R.id.progressbar_horizontal);
		mCenterProgressBar = (ProgressBar) findViewById(R.id.progressbar_vertical_p);
		mLoadingText = (TextView) findViewById(R.id.loading_text);

		title = getIntent().getStringExtra(WEB_TITLE);

		mSharePoper = new PopupController(findViewById(R.id.pop_share));
		webView = (WebView)findViewById(R.id.webview);
		webView.setVisibility(View.INVISIBLE);

		if(!TextUtils.isEmpty(title)) {
			titleTextView.setText(title);
		}

		shareContent = getIntent().getStringExtra(WEB_SHARE_CONTNET);
		shareImagUrl = getIntent().getStringExtra(WEB_SHARE_IMAGE);
		shareUrl = getIntent().getStringExtra(WEB_SHARE_URL);

		if(TextUtils.isEmpty(shareContent)) {
			findViewById(R.id.share_btn).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.share_btn).setVisibility(View.VISIBLE);
			shareText = (TextView) findViewById(R.id.share_text);
			shareText.setVisibility(View.VISIBLE);
			shareText.setText(R.string.kk_action_share);
			shareText.setOnClickListener(new LoginOrShareClickListener(this));
		}
	}

	/**
	 * Builds "javascript:name(param)", or uses errorState when the parameter is empty. Example:
	 * name "retry", empty parameter, state 3 gives "javascript:retry(3)"; an empty name loads
	 * nothing.
	 */
	final void loadErrorJsUrl(String functionName, String functionParam,int errorState) {
		String error;
		if(!TextUtils.isEmpty(functionName)) {
			if(!TextUtils.isEmpty(functionParam)) {
				error = "javascript:" + functionName + "(" + functionParam + ")";
			} else {
				error = "javascript:" + functionName + "(" + errorState + ")";
			}
		} else {
			error = null;
		}
		DebugLog.logInfo(TAG, "loadErrorJsUrl =" + error);

		if(!TextUtils.isEmpty(error))
			webView.loadUrl(error);
	}

	/**
	 * JSONObject.quote makes the text a JavaScript string. Example: hello gives
	 * javascript:gameAPIJS.onMessage("hello").
	 */
	private void onMessage(String message) {
		DebugLog.logInfo(TAG, "onMessage =" + message);
		String onMessage = "javascript:gameAPIJS.onMessage(" + JSONObject.quote(message) + ")";
		DebugLog.logInfo(TAG, "loadJsUrl =" + onMessage);
		webView.loadUrl(onMessage);
	}

	/**
	 * The MIME type comes from the lowercased suffix. Example: a URL ending ".MP4" gives
	 * "video/mp4"; an unknown suffix gives "video/". If no app can open it, the exception is
	 * caught and a not-supported toast is shown.
	 */
	public void startSystemPlay(String url) {
		Intent intent = new Intent("android.intent.action.VIEW");
		String type = "";
		if (url.toLowerCase(Locale.getDefault()).endsWith(".mp4"))
			type = "mp4";
		else if (url.toLowerCase(Locale.getDefault()).endsWith(".3gp"))
			type = "3gp";
		else if (url.toLowerCase(Locale.getDefault()).endsWith(".mov"))
			type = "mov";
		else if (url.toLowerCase(Locale.getDefault()).endsWith(".wmv"))
			type = "wmv";
		else if (url.toLowerCase(Locale.getDefault()).endsWith(".m3u8"))
			type = "m3u8";
		Uri uri = Uri.parse(url);
		intent.setDataAndType(uri, "video/" + type);
		try {
			startActivity(intent);
		} catch (Exception e) {
			CommonUtil.showToastResId(ActionWebview.this, R.string.kk_not_support);
		}

	}

	/**
	 * The token rule is checked again at read time because msUrl may have moved to another page
	 * since resetUserInfo ran.
	 */
	private synchronized String getJsonUserinfo() {

		JSONObject result = new JSONObject();
		for (Map.Entry<String, String> entry : userinfo.entrySet()) {
			if (TOKEN.equals(entry.getKey()) && !AppFlags.debugEnabled && !isKKUrl()) {
				continue;
			}
			try {
				result.put(entry.getKey(), entry.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		DebugLog.logInfo(TAG, "json info keys=" + userinfo.keySet());
		return result.toString();
	}

	/**
	 * Downloads are not saved here; the URL is passed to any app that handles ACTION_VIEW.
	 */
	private final class DownloadHandler implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype,
				long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	/**
	 * The dialog is reused until loading(0) drops it; touches outside do not cancel it, and a
	 * back-key cancel goes to BackCancelListener.
	 */
	private void showWaiting() {

		if(mProgress == null) {
			mProgress = new LoadingDialog(ActionWebview.this);
			mProgress.setCanceledOnTouchOutside(false);
			mProgress.setOnCancelListener(new BackCancelListener(ActionWebview.this));
		}
		mProgress.setMessage(getString(R.string.room_loading));
		mProgress.show();
	}
}
