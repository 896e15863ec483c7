/*
 * Shows the novice help page in a JavaScript-enabled WebView and pauses and resumes that WebView
 * through reflection. The webViewPaused flag records the last pause or resume that succeeded, and
 * it is the fallback answer when the reflective isPaused lookup fails. The Back key steps back
 * through the WebView history first. When there is no history left, it finishes the parent
 * activity with a slide-out animation. onPause hides the progress bar and error text, and onResume
 * restores them while progress is below 74.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.util.MessageCenter;

import java.lang.reflect.Method;

public class UserServiceCenter extends Activity {
	WebView webView;
	ProgressBar progressBar;
	TextView errorInfo;
	int progress = 0;
	/**
	 * It changes only after a reflective onPause or onResume call succeeds, so a failed call
	 * leaves it unchanged.
	 */
	boolean webViewPaused = false;

	/**
	 * Looked up by reflection on the WebView's runtime class. getDeclaredMethod finds only methods
	 * declared on that exact class. Any failure is printed and the state last set here is reported.
	 */
	private boolean isWebViewPaused() {
		boolean isPaused = false;
		Class webViewClass = webView.getClass();
		Method getViewStateMethod;
		try {
			// A null parameter-type list selects the no-argument form of the method.
			getViewStateMethod = webViewClass.getDeclaredMethod("isPaused", null);
			isPaused = (Boolean) getViewStateMethod.invoke(webView, null);
		} catch (Exception e) {
			e.printStackTrace();
			isPaused = webViewPaused;
		}
		return isPaused;
	}

	/**
	 * Like isWebViewPaused, this looks only at methods declared on the runtime class itself. If
	 * none is found, the flag stays as it was.
	 */
	private void pauseWebView() {
		Class webViewClass = webView.getClass();
		Method pauseMethod;
		try {
			pauseMethod = webViewClass.getDeclaredMethod("onPause");
			pauseMethod.invoke(webView, null);
			webViewPaused = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_service_webview);
		progressBar = (ProgressBar) findViewById(R.id.progress_center);
		errorInfo = (TextView) findViewById(R.id.error_info);
		webView = (WebView) findViewById(R.id.webview);
		webView.setVisibility(View.INVISIBLE);

		// 支持js
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setClickable(true);

		webView = (WebView) findViewById(R.id.webview);
		webView.setVisibility(View.INVISIBLE);


		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(true);

		webView.setWebViewClient(new UserServiceWebClient(this, (byte) 0));
		webView.setWebChromeClient(new UserServiceChromeClient(this, (byte) 0));

		
		webView.loadUrl("http://www.showroom.example/m/help/novice_android.html");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pausing, stopping and destroying here halts page work once the activity is gone.
		if (this.webView != null) {
			// The WebView is paused and stopped before destroy, so no load or script is still
			// running when it is torn down.
			pauseWebView();
			webView.stopLoading();
			webView.destroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && !webView.canGoBack()) {
			// getParent is the activity that hosts this one as a tab, so the whole tab screen
			// closes, not just this page.
			this.getParent().finish();
			this.getParent().overridePendingTransition(R.anim.kk_stay_here, R.anim.kk_out_to_right);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.progressBar.setVisibility(View.GONE);
		this.errorInfo.setVisibility(View.GONE);
		if (!isFinishing()) {
			com.galmeto.meshow.util.MessageEvent event = new com.galmeto.meshow.util.MessageEvent(2000, 0, 0, null, null, null);
			MessageCenter.getInstance().sendEvent(event);
		}

		// Skips the pause when the view already reports paused, which avoids a second pause call.
		if (!isWebViewPaused()) {
			pauseWebView();
		}
	}
	
	@Override
	protected void onResume() {
		// The same threshold applies as in the server page: the hidden views reappear only while
		// progress is under 74.
		if(progress < 74) {
			this.progressBar.setVisibility(View.VISIBLE);
			this.errorInfo.setVisibility(View.VISIBLE);
		}
		super.onResume();

		// The WebView is resumed only when it is reported paused, and the flag is cleared only if
		// that call succeeds.
		if (isWebViewPaused()) {
			Class webViewClass = webView.getClass();
			Method resumeMethod;
			try {
				resumeMethod = webViewClass.getDeclaredMethod("onResume");
				resumeMethod.invoke(webView, null);
				webViewPaused = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
