/*
 * Handler that turns three message codes into calls on the web view screen: SHOW_LOADING_DIALOG
 * calls showWebView, while HIDE_LOADING_DIALOG and SUBSCRIBE_SUCCESS both call hideWebView. Any
 * other code is ignored.
 */
package com.galmeto.kkcommon.wirelessplans;

import android.os.Handler;
import android.os.Message;

final class WebviewHandler extends Handler {
	
	public final static int HIDE_LOADING_DIALOG = 17558;
	public final static int SHOW_LOADING_DIALOG = 17557;
	public final static int SUBSCRIBE_SUCCESS = 17559;
	private final WirelessPlansWebview webview;
	
	WebviewHandler(WirelessPlansWebview wirelessPlansWebview) {
		this.webview = wirelessPlansWebview;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		case SHOW_LOADING_DIALOG:
			webview.showWebView();
			break;
		case HIDE_LOADING_DIALOG:
		// No break above, so SUBSCRIBE_SUCCESS shares the hide branch.
		case SUBSCRIBE_SUCCESS:
			webview.hideWebView();
			break;
		}
	}
}
