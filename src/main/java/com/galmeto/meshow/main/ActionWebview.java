/*
 * Hosts a web page in a WebView and lets the page call into the app through two JavaScript
 * bridges, "Application" and "gameAPIJava". Before loading, onCreate checks whether the address is
 * a live-room or match link; if so it starts that screen and finishes instead of loading. The
 * params map, filled from the user session, is shared with the bridges, which read it as JSON, and
 * reloadOnResume, set by a bridge when it opens another screen, tells onResume to refresh the
 * page. Game messages from the message center are forwarded into the page's script.
 */
package com.galmeto.meshow.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.meshow.room.poplayout.PopLayoutHelper;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.Logger;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.StatKeys;
import com.galmeto.meshow.UserSession;
import com.galmeto.statistics.Statistics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionWebview extends Activity implements MessageListener {

	WebView webView;

	PopLayoutHelper sharePopLayout;

	TextView titleView;

	ProgressBar progressBar;

	ProgressBar centerProgressBar;

	TextView errorView;

	String url;

	String title;

	static final String TAG = ActionWebview.class.getSimpleName();

	/**
	 * Prefix lengths let the parsers cut the numeric id that follows each known prefix.
	 */
	private static final int roomPrefixLength = "http://www.livesite1.example/m/?roomid=".length();

	private static final int sitePrefixLength = "http://www.livesite1.example/".length();

	private static final int kktv1MatchPrefixLength = "http://www.livesite1.example/m/?matchid=".length();

	private static final int kktv8MatchPrefixLength = "http://www.livesite8.example/m/?matchid=".length();

	/**
	 * 8 * 1024 * 1024 = 8,388,608 bytes of application cache.
	 */
	public static final Long maxAppCacheSize = 8 * 1024 * 1024L;

	private String messageKey;

	/**
	 * Set by JavaScriptInterface.startCustomActivity and cleared at the end of every onResume, so
	 * the refresh runs once per return from the opened screen.
	 */
	boolean reloadOnResume;

	/**
	 * Raw map of string keys to string values; rebuilt by fillUserParams and turned into JSON by
	 * buildUserInfoJson.
	 */
	HashMap params = new HashMap();

	/**
	 * Back walks the page history first; the activity only closes when the WebView has nothing to
	 * go back to.
	 */
	@Override
	public void onBackPressed() {
		if (webView != null) {
			if (webView.canGoBack()) {
				webView.goBack();
				return;
			}
		}
		finish();
		overridePendingTransition(R.anim.kk_stay_here, R.anim.kk_out_to_right);
	}

	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.kk_room_webviewer);
		messageKey = MessageCenter.getInstance().addListener(this);

		String luckyDrawTitle = getString(R.string.kk_room_more_game_lucky_draw);
		// The lucky-draw title always selects a fixed page, whatever url extra was passed.
		if (luckyDrawTitle.equals(getIntent().getStringExtra("com.galmeto.meshow.main.liveroom.ActionWebview.title"))) {
			url = "http://www.livesite1.example/Share/mobile/game/turntable/turntableImages_Final.html";
		} else
			url = getIntent().getStringExtra("com.galmeto.meshow.main.liveroom.ActionWebview.url");
		Logger.debug(TAG, "url=" + url);

		// With no address the activity stays open but nothing below runs, so the views and webView
		// field stay unset; onDestroy checks webView for null.
		if (TextUtils.isEmpty(url)) {
			AppUtils.showErrorToast(this, R.string.send_request_failed);
			return;
		}

		// The rest of onCreate still runs after finish(); the isFinishing() check further down
		// keeps the page from loading.
		if (handleRoomUrl(url)) {
			finish();
		}

		titleView = (TextView) findViewById(R.id.kk_title_text);
		ImageView leftImgView = ((ImageView) findViewById(R.id.left_bt));
		leftImgView.setImageResource(R.drawable.kk_title_back);
		leftImgView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.kk_stay_here, R.anim.kk_out_to_right);
				Statistics.onEvent(StatKeys.PAGE_ACTION_WEBVIEW, StatKeys.EVENT_BACK);
			}
		});

		View rightBtn = findViewById(R.id.right_bt);
		rightBtn.setVisibility(View.INVISIBLE);

		progressBar = (ProgressBar) findViewById(R.id.progress_bar_h);
		centerProgressBar = (ProgressBar) findViewById(R.id.progress_center);
		errorView = (TextView) findViewById(R.id.error_info);

		title = getIntent().getStringExtra("com.galmeto.meshow.main.liveroom.ActionWebview.title");
		sharePopLayout = new PopLayoutHelper(findViewById(R.id.root_view));

		webView = (WebView) findViewById(R.id.webview);
		webView.setVisibility(View.INVISIBLE);
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setClickable(true);

		webView.setDownloadListener(new DownloadHandler(this));

		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(true);

		webView.setWebViewClient(new WebPageClient(this));
		webView.setWebChromeClient(new ChromeClient(this));
		// The page sees these objects as window.Application and window.gameAPIJava.
		webView.addJavascriptInterface(new JavaScriptInterface(this), "Application");
		webView.addJavascriptInterface(new GameInterface(this), "gameAPIJava");

		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setAppCacheMaxSize(maxAppCacheSize);

		try {
			String uaString = webView.getSettings().getUserAgentString();
			// The app's version name is appended so the page can recognise it is running inside
			// the app.
			uaString += "LiveApp Native/" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			Logger.debug(TAG, "set useragent = " + uaString);
			webView.getSettings().setUserAgentString(uaString);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Needs url to be set, because the token is only added for the site hosts matched against
		// it.
		fillUserParams();

		// Skips loading when handleRoomUrl has already finished the activity.
		if (!isFinishing() && !TextUtils.isEmpty(url))
			webView.loadUrl(url);
		AppUtils.onPageOpened(ActionWebview.this);

		//发统计
		JSONObject extra = new JSONObject();
		try {
			extra.put("actyUrl", url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Statistics.onEventExtra(StatKeys.PAGE_ACTION_WEBVIEW, StatKeys.EVENT_OPEN_URL, extra.toString());
	}

	// Calls the page's error callback with the given parameter, or with the error code if there is none
	void loadErrorJsUrl(String callback, String param, int errorCode) {
		// Example: callback "onErr", empty param, errorCode 404 gives "javascript:onErr(404)"; an
		// empty callback loads nothing.
		String jsUrl = null;
		if (!TextUtils.isEmpty(callback)) {
			if (!TextUtils.isEmpty(param)) {
				jsUrl = "javascript:" + callback + "(" + param + ")";
			} else {
				jsUrl = "javascript:" + callback + "(" + errorCode + ")";
			}
		}
		Logger.debug(TAG, "loadErrorJsUrl =" + jsUrl);
		if (!TextUtils.isEmpty(jsUrl)) {
			webView.loadUrl(jsUrl);
		}
	}

	/**
	 * Returns true when another screen was started, which makes onCreate finish. A room link is
	 * tried first, then a match link through handleMatchUrl.
	 */
	private boolean handleRoomUrl(String url) {
		// 处理直播间
		boolean enterRoom = false;
		long tmpRoomId = parseRoomId(url);
		int tmpRoomMode = 0;
		if (url.startsWith("http://www.livesite1.example/m/?roomid=") && url.contains("mode")) {
			String prefix = "&mode=";
			int modeIndex = url.indexOf(prefix);
			// Takes the text after "&mode=" up to the next "&"; for a room link ending
			// "?roomid=123&mode=2&x=1" it yields "2".
			String modeStr = url.substring(modeIndex + prefix.length(), url.length()).split("&")[0];
			if (!TextUtils.isEmpty(modeStr)) {
				tmpRoomMode = Integer.valueOf(modeStr);
			}
		}

		// A room id of 0 means the address was not a room link or its id did not parse.
		if (tmpRoomId > 0) {
			Intent intent = new Intent(ActionWebview.this, ChatRoom.class);
			intent.putExtra("roomId", tmpRoomId);
			intent.putExtra("roomMode", tmpRoomMode);
			intent.putExtra("networkTip", true);
			startActivity(intent);
			enterRoom = true;
			StatKeys.onRoomEvent(StatKeys.PAGE_ACTION_WEBVIEW, StatKeys.EVENT_ENTER_ROOM, tmpRoomId, this);
		}
		// 处理直播间结束
		if (!enterRoom) {
			return handleMatchUrl(url);
		}
		return enterRoom;
	}

	/**
	 * The token is the only value gated by the page's host; the user id is added only when
	 * positive and text fields only when non-empty, while sex, money, rich level and VIP type are
	 * always added as strings.
	 */
	private void fillUserParams() {
		params.clear();
		if(UserSession.getInstance().getUserId() > 0) {
			params.put("userId", String.valueOf(UserSession.getInstance().getUserId()));
		}
		if(!TextUtils.isEmpty(UserSession.getInstance().getToken())) {
			/*
			 * 捕捉所有可能的域名
			 */
			if (Pattern.compile("^http://\\w{2,5}\\.livesite[1|8]\\.example(?=[/?#:]|$)").matcher(url).find()) {
				params.put("token", UserSession.getInstance().getToken());
			}
		}
		params.put("sex", String.valueOf(UserSession.getInstance().getSex()));
		if(!TextUtils.isEmpty(UserSession.getInstance().getAvatarUrl())) {
			params.put("avatarUrl", UserSession.getInstance().getAvatarUrl());
		}
		params.put("currentMoney", String.valueOf(UserSession.getInstance().getMoney()));
		if(!TextUtils.isEmpty(UserSession.getInstance().getNickName())) {
			params.put("nickName", UserSession.getInstance().getNickName());
		}
		if(!TextUtils.isEmpty(UserSession.getInstance().getPhoneNumber())) {
			params.put("phoneNumber", UserSession.getInstance().getPhoneNumber());
		}
		params.put("richLv", String.valueOf(UserSession.getInstance().getRichLevel()));
		params.put("vipType", String.valueOf(UserSession.getInstance().getVipType()));
	}

	/**
	 * The match screen is looked up by class name at run time; if that class cannot be found the
	 * link is treated as not a match and false is returned.
	 */
	private boolean handleMatchUrl(String url) {
		try {
			boolean enterMatch = false;
			long tmpMatchId = parseMatchId(url);
			if (tmpMatchId > 0) {
				Class<?> matchInfoActivity = Class
						.forName("com.galmeto.meshow.match.MatchInfoActivity");
				Intent intent = new Intent(ActionWebview.this, matchInfoActivity);
				intent.putExtra("matchId", tmpMatchId);
				startActivity(intent);
				enterMatch = true;
			}
			return enterMatch;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * Everything after the match prefix must be a plain number: "...?matchid=77" gives 77, while
	 * "...?matchid=77&a=1" fails to parse and gives 0.
	 */
	private static long parseMatchId(String url) {
		long tmpMatchId = 0;
		if (TextUtils.isEmpty(url)) {
			Logger.error(TAG, "url error ==>" + url);
		} else {
			try {
				if (url.startsWith("http://www.livesite1.example/m/?matchid=")) {
					tmpMatchId = Long.valueOf(url.substring(kktv1MatchPrefixLength, url.length()));
				} else if (url.startsWith("http://www.livesite8.example/m/?matchid=")) {
					tmpMatchId = Long.valueOf(url.substring(kktv8MatchPrefixLength, url.length()));
				}
			} catch (NumberFormatException e) {
				Logger.debug(TAG, "not match url");
			}
			Logger.debug(TAG, "matchId=" + tmpMatchId);
		}
		return tmpMatchId;
	}

	/**
	 * Each params entry becomes one JSON property, so the page receives all values as strings.
	 */
	final String buildUserInfoJson() {
		JSONObject jsonObject = new JSONObject();
		Iterator iterator = params.entrySet().iterator();
		while(iterator.hasNext()) {
			Map.Entry param = (Map.Entry)iterator.next();
			try {
				jsonObject.put((String)param.getKey(), param.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Logger.debug(TAG, "json info=" + jsonObject.toString());
		return jsonObject.toString();
	}
	
	/**
	 * Returns 0 when the address is empty, not on the site, or the id text is not a number.
	 */
	private static long parseRoomId(String url) {
		long tmpRoomId = 0;
		if (TextUtils.isEmpty(url)) {
			Logger.error(TAG, "url error ==>" + url);
		} else {
			try {
				if (url.startsWith("http://www.livesite1.example/m/?roomid=")) {
					int roomIdIndex = url.indexOf("http://www.livesite1.example/m/?roomid=")
							+ roomPrefixLength;
					if (url.contains("mode")) {
						// With "mode" present the id ends at the next "&": "...?roomid=123&mode=2"
						// gives 123.
						tmpRoomId = Long.valueOf(url.substring(roomIdIndex, url.indexOf("&", roomIdIndex)));
					} else {
						tmpRoomId = Long.valueOf(url.substring(roomIdIndex, url.length()));
					}
				} else if (url.startsWith("http://www.livesite1.example/")) {
					int roomIdIndex = url.indexOf("http://www.livesite1.example/") + sitePrefixLength;
					tmpRoomId = Long.valueOf(url.substring(roomIdIndex, url.length()));
				}
			} catch (NumberFormatException e) {
				Logger.debug(TAG, "not room url");
			}
			Logger.debug(TAG, "roomId=" + tmpRoomId);
		}
		return tmpRoomId;
	}

	// Hides the page and shows the progress bars and the error text
	void showErrorView() {
		if (webView.getVisibility() == View.VISIBLE) {
			webView.setVisibility(View.INVISIBLE);
		}
		if (centerProgressBar.getVisibility() == View.GONE) {
			centerProgressBar.setVisibility(View.VISIBLE);
		}
		if (errorView.getVisibility() == View.GONE) {
			errorView.setVisibility(View.VISIBLE);
		}
		if (progressBar.getVisibility() != View.VISIBLE) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	// Shows the page and hides the progress bars and the error text
	void showWebView() {
		if (webView.getVisibility() == View.INVISIBLE) {
			webView.setVisibility(View.VISIBLE);
		}
		if (centerProgressBar.getVisibility() == View.VISIBLE) {
			centerProgressBar.setVisibility(View.GONE);
		}
		if (errorView.getVisibility() == View.VISIBLE) {
			errorView.setVisibility(View.GONE);
		}
		if (progressBar.getVisibility() == View.VISIBLE) {
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// Passing true also clears the disk cache, not just memory.
			webView.clearCache(true);
			webView.destroy();
		}
		// Cleared after removal so a second call does not try to remove the listener again.
		if (messageKey != null) {
			MessageCenter.getInstance().removeListener(messageKey);
			messageKey = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (webView != null && reloadOnResume) {
			// The lucky-draw page is reloaded with refreshed user params; other pages get their
			// own onResume function called, if they define one.
			if (getString(R.string.kk_room_more_game_lucky_draw).equals(title)){
				fillUserParams();
				webView.loadUrl("javascript:location.reload()");
				Logger.debug(TAG, "load js=" + "javascript:location.reload()");
			} else {
				webView.loadUrl("javascript:window.hasOwnProperty(\"onResume\") ? onResume() : void(0)");
				Logger.debug(TAG, "load js=" + "javascript:window.hasOwnProperty(\"onResume\") ? onResume() : void(0)");
			}
		}
		reloadOnResume = false;
	}

	@Override
	public final void onMessage(MessageEvent message) {
		Logger.debug(TAG, "onmsg type=" + message.getType());
		switch (message.getType()) {
		// message for the game page
		case 2013: {
			String msg = message.getContent();
			Logger.debug(TAG, "onMessage =" + msg);
			// JSONObject.quote turns the message into a quoted, escaped JavaScript string literal,
			// so quotes or newlines in it cannot break the script.
			String loadJsUrl = "javascript:gameAPIJS.onMessage(" + JSONObject.quote(msg) + ")";
			Logger.debug(TAG, "loadJsUrl =" + loadJsUrl);
			if (webView != null) {
				webView.loadUrl(loadJsUrl);
			}
			break;
		}
		default:
			break;
		}
	}

}
