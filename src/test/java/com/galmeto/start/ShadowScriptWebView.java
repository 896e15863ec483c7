package com.galmeto.start;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView, which also keeps the scripts that the app loads into its page
 * ({@code javascript:} URLs), for the start runner to print: a JVM runs no page. The rest is
 * Robolectric's; src/test/resources/robolectric.properties names it.
 */
@Implements(WebView.class)
public class ShadowScriptWebView extends ShadowWebView {

	/** The scripts loaded and not yet printed. */
	static final java.util.List<String> SCRIPTS = java.util.Collections.synchronizedList(new java.util.ArrayList<>());

	@Implementation
	@Override
	protected void loadUrl(String url, java.util.Map<String, String> headers) {
		if (url != null && url.startsWith("javascript:")) {
			SCRIPTS.add(url);
		}
		super.loadUrl(url, headers);
	}
}
