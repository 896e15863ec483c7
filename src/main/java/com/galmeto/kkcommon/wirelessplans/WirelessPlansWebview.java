/*
 * Hosts a WebView for the order, cancel and number-lookup pages, loading the title and URL given
 * in the intent extras. Every in-page navigation is intercepted and closes the activity. A bare
 * callback address closes without further work; any other URL is first parsed by msgHandle to
 * update the plan type, show a toast or send WEB_UNI_BUY_SECCESS. After each page load, injected
 * JavaScript passes the page's HTML to InJavaScriptLocalObj, which extracts and stores a "mob"
 * value. Load progress is forwarded as handler messages, and isShow keeps the WebView hidden once
 * the SMS-number page has started.
 */
package com.galmeto.kkcommon.wirelessplans;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class WirelessPlansWebview extends Activity {
	/**
	 * Message type sent through MessageDispatcher when a purchase callback reports pay=1;
	 * UniWirelessPlansActivity listens for it.
	 */
	public static final int WEB_UNI_BUY_SECCESS = 1050770;
	/** web传递过来的title， string **/
	public static final String WEB_TITLE = "web_title";
	/** web传递过来的url， string **/
	public static final String WEB_URL = "web_url";

	/** 联通省份回调 **/
	public static final String WEB_CALLBACK = "http://www.liveshow.example/extra";
	/**
	 * These addresses go out Base64-encoded in the callback parameter. msgHandle compares against
	 * that encoded form, while shouldOverrideUrlLoading compares the plain strings.
	 */
	public static final String WEB_CALLBACK_BUY = "http://www.liveshow.example/extra1";
	public static final String WEB_CALLBACK_UNSUB = "http://www.liveshow.example/extra2";
	public static final String WEB_CALLBACK_MESSAGE = "http://www.liveshow.example/extra3";
	public static final String WEB_CALLBACK_MS = WirelessPlanManager.SERVER_URL + "/video/null";

	/**
	 * These are the message codes sent to WebviewHandler by ViewClient and ChromeClient.
	 */
	public static final int SHOW_PROGRESSBAR = 17557;
	public static final int HIDE_PROGRESSBAR = 17558;
	public static final int HIDE_WEBVIEW = 17559;

	/**
	 * These are the query-parameter keys read from a callback URL; UNI_HTTPFIX is the key that
	 * urlToJson adds itself, holding the part before '?'.
	 */
	private static final String UNI_MOB = "mob";
	private static final String UNI_HTTPFIX = "httpfix";
	private static final String UNI_PAY = "pay";
	private static final String UNI_CALLBACK = "callback";

	private static final String TAG = "WirelessPlansWebview";

	/**
	 * The end time is parsed with the pattern yyyyMMddHHmmss.
	 */
	private static final String UNI_ENDTIME = "endtime";

	private static final String UNI_FLOW = "flowwarn";

	private ProgressBar mCenterProgressBar;
	private TextView mLoadingText;

	/** WEB容器 **/
	private WebView webView;
	/** WEB标题 **/
	private TextView titleTextView;

	/**
	 * Cleared when the SMS-number page starts loading; showWebView then keeps the WebView hidden
	 * for the rest of this activity.
	 */
	private boolean isShow = true;

	private Handler handler = new WebviewHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.LayoutIds.wireless_plans_webview);
		init();
	}

	/**
	 * The WebView starts hidden and is only made visible through the handler. Nothing loads if the
	 * activity is already finishing or the URL extra is empty.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		titleTextView = (TextView) findViewById(ResourceIds.ViewIds.title_text);
		ImageView back = (ImageView) findViewById(ResourceIds.ViewIds.title_back);
		back.setOnClickListener(new WebviewCloseClickListener(this));
		findViewById(ResourceIds.ViewIds.title_right).setVisibility(View.INVISIBLE);

		String title = getIntent().getStringExtra(WEB_TITLE);
		String url = getIntent().getStringExtra(WEB_URL);
		if (!TextUtils.isEmpty(title)) {
			titleTextView.setText(title);
		}
		mCenterProgressBar = (ProgressBar) findViewById(ResourceIds.ViewIds.loading_progress);
		mLoadingText = (TextView) findViewById(ResourceIds.ViewIds.loading_text);
		// 取webview
		webView = (WebView) findViewById(ResourceIds.ViewIds.web_view);
		webView.setVisibility(View.INVISIBLE);// 先隐藏webview
		webView.getSettings().setJavaScriptEnabled(true);
		// The name local_obj must match window.local_obj in the script injected by onPageFinished.
		webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
		webView.setClickable(true);
		webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(true);
		webView.setWebViewClient(new ViewClient());
		webView.setWebChromeClient(new ChromeClient());
		// 是否中断
		if (!isFinishing()) {
			if (!TextUtils.isEmpty(url)) {
				webView.loadUrl(url);
			}
		}
	}

	/**
	 * 处理url回调
	 * 
	 * @param url
	 */
	private void msgHandle(String url) {
		// The query values are compared with the Base64 of each callback constant, and getInt
		// parses a numeric string value. A parse or JSON error from a missing key is caught at the
		// end, so the URL is then ignored apart from the log.
		JSONObject jsonObject = urlToJson(url);
		try {
			if (jsonObject.has(UNI_CALLBACK)) {
				if (jsonObject.getString(UNI_CALLBACK).equals(
						getBase64encode(WEB_CALLBACK_BUY))) {
					// 回调为订购回调
					if (jsonObject.has(UNI_PAY)) {
						int pay = jsonObject.getInt(UNI_PAY);

						// Only pay=1 counts as a purchase. It sets plan type 1, which the resumed
						// UniWirelessPlansActivity shows as valid together with its success
						// dialog.
						if (pay == 1) {
							WirelessPlanManager.getInstance(this).setPlanType(1);
							MessageDispatcher.getInstance().send(
									new AppMessage(WEB_UNI_BUY_SECCESS, 0, 0, null, null, null));
						} else {
							CommonUtil.showToastResId(this,
									ResourceIds.StringIds.uni_order_failed);
						}
					}
				}
				if (jsonObject.getString(UNI_CALLBACK).equals(
						getBase64encode(WEB_CALLBACK_UNSUB))) {
					// 回调为退订回调
					if (jsonObject.has(UNI_PAY)) {
						int pay = jsonObject.getInt(UNI_PAY);
						// Only pay=3 counts as a successful cancel. An end time before now sets
						// plan type 0, a later one sets 2, and a missing end time sets 2.
						if (pay == 3) {

							if (jsonObject.has(UNI_ENDTIME)) {
								SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
										"yyyyMMddHHmmss", Locale.US);
								Date date = simpleDateFormat
										.parse(jsonObject
												.getString(UNI_ENDTIME));
								long endtime = date.getTime();
								if (System.currentTimeMillis() > endtime) {
									WirelessPlanManager.getInstance(this)
											.setPlanType(0);
								} else {
									WirelessPlanManager.getInstance(this)
											.setPlanType(2);
								}
							} else {
								WirelessPlanManager.getInstance(this)
										.setPlanType(2);
							}
							CommonUtil.showToastResId(this,
									ResourceIds.StringIds.uni_unsubscribe_success);
						} else {
							CommonUtil.showToastResId(this,
									ResourceIds.StringIds.uni_unsubscribe_failed);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This must produce the same string as UniWirelessPlansActivity.base64Encode, or callbacks
	 * will not be recognised.
	 */
	private String getBase64encode(String url) {
		String base64Url = null;
		try {
			BaseCodec codec = new Base64Codec();
			base64Url = codec.encodeToString(url.getBytes());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return base64Url;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The cache is cleared before destroy, since the WebView cannot be used after it is
		// destroyed.
		webView.clearCache(true);
		webView.destroy();
	}

	/*
	 * Web容器,不处理网页内的链接
	 */
	private final class ViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			DebugLog.logInfo(TAG, "onPageStarted url=" + url);
			// Matches only this exact address, with no query string. It then hides the WebView and
			// keeps it hidden.
			if (url.equals(WirelessPlanManager.SERVER_URL + "/video/smsNumber.do")) {
				handler.sendEmptyMessage(HIDE_WEBVIEW);
				isShow = false;
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String webUrl) {
			DebugLog.logInfo("uni==", webUrl);
			/** 联通回调处理 **/
			if (webUrl.equals(WEB_CALLBACK)
					|| webUrl.equals(WEB_CALLBACK_BUY)
					|| webUrl.equals(WEB_CALLBACK_UNSUB)
					|| webUrl.equals(WEB_CALLBACK_MESSAGE)
					|| webUrl.equals(WEB_CALLBACK_MS)) {
				finish();
			} else {
				msgHandle(webUrl);
				finish();
			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// On a load error, the WebView is replaced by the error view; nothing here restores
			// it.
			webView.setVisibility(View.GONE);
			findViewById(ResourceIds.ViewIds.web_error_view).setVisibility(View.VISIBLE);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		/**
		 * The injected script wraps the page's inner HTML in a head tag and passes it to
		 * showSource.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			view.loadUrl("javascript:window.local_obj.showSource("
					+ "'<head>'+"
					+ "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			super.onPageFinished(view, url);
		}

	}

	final class InJavaScriptLocalObj {
		/**
		 * Called through the JavaScript bridge. It finds the 6-character marker mob":" and takes
		 * the text up to the next ", so …"mob":"abc","… yields abc.
		 */
		@JavascriptInterface
		public void showSource(String info) {
			if (!TextUtils.isEmpty(info)) {
				if (info.contains("mob\":\"")) {
					int itemindex = info.indexOf("mob\":\"") + 6;
					int endindex = info.indexOf("\",", itemindex);
					if (endindex >= itemindex) {
						String mobString = info.substring(itemindex, endindex);
						// An empty value or the literal "null" clears the stored number. The
						// activity then closes whichever way the check goes, but only if the
						// marker and its end were both found.
						if (!TextUtils.isEmpty(mobString)
								&& !mobString.equals("null")) {
							CommonSetting.getInstance().setUni3GNetMob(
									mobString);
							CommonUtil
									.showToastResId(
											WirelessPlansWebview.this,
											ResourceIds.StringIds.uni_number_fetched);
						} else {
							CommonSetting.getInstance().setUni3GNetMob(null);
							CommonUtil
									.showToastResId(
											WirelessPlansWebview.this,
											ResourceIds.StringIds.uni_number_fetch_failed);
						}
						finish();
					}
				}
			}
		}
	}

	/**
	 * If there is no '?', indexOf gives -1 and the whole URL is parsed as the query. Each pair
	 * splits only at its first '=', so "callback=aGk=" keeps the value "aGk=". Pairs without '='
	 * are skipped, values are not URL-decoded, and a repeated key keeps its last value.
	 */
	private JSONObject urlToJson(String url) {
		String query = url.substring(url.indexOf("?") + 1);
		String[] parts = query.split("&");
		JSONObject jsonObject = new JSONObject();
		for (int i = 0; i < parts.length; i++) {
			String keyValue = parts[i];
			String[] keyValueArray = keyValue.split("=", 2);
			if (keyValueArray != null && keyValueArray.length == 2) {
				try {
					jsonObject.put(keyValueArray[0], keyValueArray[1]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// 没有参数时整个url即为前缀
		int queryIndex = url.indexOf("?");
		try {
			jsonObject.put(UNI_HTTPFIX, queryIndex >= 0 ? url.substring(0, queryIndex) : url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	final void hideWebView() {
		webView.setVisibility(View.INVISIBLE);
		mCenterProgressBar.setVisibility(View.VISIBLE);
		mLoadingText.setVisibility(View.VISIBLE);
	}

	final void showWebView() {
		// The loading indicators are always hidden here, but the WebView is shown only while
		// isShow is still true.
		if (isShow) {
			webView.setVisibility(View.VISIBLE);
		}
		mCenterProgressBar.setVisibility(View.GONE);
		mLoadingText.setVisibility(View.GONE);
	}

	private final class ChromeClient extends WebChromeClient {

		/**
		 * 监听进度条
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			DebugLog.logInfo(TAG, "onProgressChanged->" + newProgress);
			// Progress of 74 or more sends SHOW_PROGRESSBAR; lower values send HIDE_PROGRESSBAR. A
			// message is sent on every progress update.
			if (newProgress >= 74) {
				handler.sendEmptyMessage(SHOW_PROGRESSBAR);
			} else {
				handler.sendEmptyMessage(HIDE_PROGRESSBAR);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
		}
	}

}
