package com.galmeto.meshow.external;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** A payment the page asked for went through: the page is loaded again to show it. */
final class PayResultReceiver extends BroadcastReceiver {
	private final OpenPlatformWebview webview;

	PayResultReceiver(OpenPlatformWebview webview) {
		this.webview = webview;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		webview.runOnUiThread(new RefreshPageRunnable(webview));
	}
}
