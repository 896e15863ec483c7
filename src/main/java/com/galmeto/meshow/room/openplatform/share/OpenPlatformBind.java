/*
 * Shows a full-screen web page for binding a sharing account, with a progress dialog covering the
 * loading. onCreate shows the dialog, enables JavaScript, wipes every stored cookie, attaches the
 * two nested clients and reads the target platform from the intent before loading. The web client
 * brings the dialog back when it takes over a matching navigation, and the chrome client dismisses
 * it once progress reaches 100. Closing the page window is handled like pressing back. onDestroy
 * dismisses the dialog, then stops and destroys the web view.
 */
package com.galmeto.meshow.room.openplatform.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.ResourceIds;

public class OpenPlatformBind extends Activity {

	/**
	 * Used as the log tag by both nested clients.
	 */
	public static final String TAG = OpenPlatformBind.class.getSimpleName();
	private SharePlatform platform;
	private WebView webView;
	private ProgressDialog progressDialog;

	/**
	 * The annotation silences the lint warning raised by setJavaScriptEnabled(true) below.
	 */
	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceIds.LayoutIds.openPlatformBind);
		
		// Shown before the web view is set up so that it covers the whole first load;
		// BindChromeClient dismisses it at full progress.
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(ResourceIds.StringIds.bindProgressTitle);
		progressDialog.setMessage(getString(ResourceIds.StringIds.loading));
		progressDialog.show();
		
		webView = (WebView) findViewById(ResourceIds.ViewIds.webView);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Creates the sync manager, then clears all cookies so the page starts without an earlier
		// session.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();

		webView.setWebViewClient(new BindWebViewClient());
		webView.setWebChromeClient(new BindChromeClient());

		platform = (SharePlatform) getIntent().getSerializableExtra(
				"com.galmeto.meshow.room.openplatform.share.platform");
	
		// A missing extra only shows a failure dialog; onCreate does not return, so the page load
		// below still runs.
		if (platform == null) {
			CommonUtil.createDialogFromRes(this, ResourceIds.StringIds.operationFailed);
		}

		webView.loadUrl(null);
	}
	@Override
	protected void onDestroy() {
		// Only a dialog that is still showing is dismissed.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		// The web view is stopped and destroyed before super.onDestroy runs.
		if (webView != null) {
			webView.stopLoading();
			webView.destroy();
		}
		super.onDestroy();
	}
	private final class BindWebViewClient extends WebViewClient {
		@Override
		public final void onPageFinished(WebView view, String url) {
			DebugLog.logDebug(TAG, "onPageFinished URL: " + url);
			super.onPageFinished(view, url);
		}

		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			DebugLog.logInfo(TAG, "shouldOverrideUrlLoading->" + url);
			
			boolean bRet;
			// For a matching URL, returning true keeps the web view from loading it itself, and
			// the dialog message is reset or the dialog is shown again to cover the follow-up
			// work.
			if (url.startsWith(null)) {
				bRet = true;
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.setMessage(getString(ResourceIds.StringIds.loading));
				}
				if (progressDialog != null && !progressDialog.isShowing()) {
					progressDialog.show();
				}
				DebugLog.logInfo(TAG,"login complete and try to get uid->" + url);
			} else {
				// Any other URL gets the default handling.
				bRet = super.shouldOverrideUrlLoading(view, url);
			}
			return bRet;
		}

		@Override
		public final void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
			// Any certificate error cancels the load instead of going on.
			handler.cancel();
		}
	}
	
	private final class BindChromeClient extends WebChromeClient {
		@Override
		public final void onProgressChanged(WebView view, int newProgress) {
			DebugLog.logInfo(TAG, "onProgressChanged->" + newProgress);
			// Only exactly 100 dismisses the dialog; lower values are only logged.
			if (newProgress == 100) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public final void onCloseWindow(WebView window) {
			// Closing a page window goes through back handling, which by default finishes this
			// activity.
			OpenPlatformBind.this.onBackPressed();
			super.onCloseWindow(window);
		}
	}
}
