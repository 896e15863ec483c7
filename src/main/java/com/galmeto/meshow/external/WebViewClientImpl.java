package com.galmeto.meshow.external;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galmeto.meshow.R;

/** Keeps links in the page's web view and shows the page, or the error, when loading ends. */
final class WebViewClientImpl extends WebViewClient {
	private final OpenPlatformWebview webview;
	private boolean failed;

	WebViewClientImpl(OpenPlatformWebview webview) {
		this.webview = webview;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
		failed = false;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		failed = true;
		webview.errorInfo.setText(R.string.kk_load_failed);
		webview.showLoadError();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (!failed) {
			webview.showWebContent();
		}
	}
}
