/*
 * Hosts a web page for binding a third-party platform account in a JavaScript-enabled WebView,
 * showing a loading dialog while it works and clearing cookies first. The chrome client dismisses
 * the dialog once progress reaches 100 and turns window-close requests into a back press. The view
 * client either consumes a matching URL itself, re-showing the dialog, or defers to default
 * handling, and it cancels any SSL error. The platform arrives as a serialized intent extra, and
 * an error dialog is shown when it is missing. onDestroy stops and destroys the WebView and
 * dismisses the dialog so neither outlives the activity.
 */
package com.galmeto.game.room.openplatform.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;

public class OpenPlatformBind extends Activity {
	public static final String TAG = OpenPlatformBind.class.getSimpleName();
	private WebView webView;
	private SharePlatform platform;
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to run before setContentView; Android throws an
		// AndroidRuntimeException if content was already added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceIds.LayoutRes.open_platform_bind);
		progressDialog = new ProgressDialog(OpenPlatformBind.this);
		progressDialog.setTitle(ResourceHelper.getAppName());
		progressDialog.setMessage(this.getString(ResourceIds.StringRes.loading));
		progressDialog.show();
		webView = (WebView) findViewById(ResourceIds.IdRes.web_view);
		// 支持javascript
		webView.getSettings().setJavaScriptEnabled(true);
		// The sync manager is created before CookieManager is used, and all cookies are removed so
		// no earlier login session carries into this page.
		CookieSyncManager.createInstance(this);
		CookieManager mCookieManager = CookieManager.getInstance();
		mCookieManager.removeAllCookie();
		webView.setWebViewClient(new PlatformWebViewClient());
		webView.setWebChromeClient(new PlatformWebChromeClient());
		platform = (SharePlatform) getIntent().getSerializableExtra("com.galmeto.meshow.room.openplatform.share.platform");
		// A missing platform only shows an error dialog; onCreate still goes on to the load call
		// below.
		if (platform == null) {
			CommonUtil.createDialogFromRes(OpenPlatformBind.this, ResourceIds.StringRes.operation_failed);
		}
		webView.loadUrl(null);
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		if (webView != null) {
			webView.stopLoading();
			webView.destroy();
		}
		super.onDestroy();
	}

	private final class PlatformWebChromeClient extends WebChromeClient {

		@Override
		public void onCloseWindow(WebView window) {
			OpenPlatformBind.this.onBackPressed();
			super.onCloseWindow(window);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			DebugLog.logInfo(TAG, "onProgressChanged->" + newProgress);
			// Only progress 100 dismisses the dialog; intermediate values are just logged, and a
			// later consumed URL can show it again.
			if (newProgress == 100 && progressDialog != null) {
				if (progressDialog.isShowing())
					progressDialog.dismiss();
			}
			super.onProgressChanged(view, newProgress);
		}

	}

	private final class PlatformWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			DebugLog.logInfo(TAG, "shouldOverrideUrlLoading->" + url);
			// Returning true tells the WebView the app consumed the URL and it is not loaded;
			// every other URL falls through to the default handling.
			boolean done = false;
			if (url.startsWith(null)) {
				done = true;
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.setMessage(OpenPlatformBind.this.getString(ResourceIds.StringRes.loading));
				if (progressDialog != null && !progressDialog.isShowing())
					progressDialog.show();
				DebugLog.logInfo(TAG, "login complete and try to get uid->" + url);
			} else
				return super.shouldOverrideUrlLoading(view, url);
			return done;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			DebugLog.logDebug(TAG, "onPageFinished URL: " + url);
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling aborts loading of any page with a certificate error instead of
			// proceeding.
			handler.cancel();
		}
	}

}
