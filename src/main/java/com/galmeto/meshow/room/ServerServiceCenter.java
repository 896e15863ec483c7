/*
 * Shows a help web page in a JavaScript-enabled WebView, and can turn a room link into a launch of
 * the room screen. parseRoomId reads a numeric id that follows one of two URL prefixes. enterRoom
 * uses that id to start the room activity or bring it forward, records the id in
 * AppState.currentRoomId, and closes this page. The WebView lives in a static field, and onDestroy
 * clears that field only if it still points at this activity's own view. onPause hides the
 * progress bar and error text, and onResume shows them again while loadProgress is below 74.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.util.Logger;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.kkroom.KKRoomActivity;

public class ServerServiceCenter extends Activity {
	final static String tag = ServerServiceCenter.class.getSimpleName();
	static WebView serviceWebView;
	/**
	 * The room prefix starts with the site prefix, so parseRoomId must test it first.
	 */
	private final String roomUrlPrefix = "http://www.showroom.example/m/?roomid=";
	/**
	 * This length is the offset where the room id begins inside a matching URL.
	 */
	private final int roomUrlPrefixLength = roomUrlPrefix.length();
	private final String siteUrlPrefix = "http://www.showroom.example/";
	private final int siteUrlPrefixLength = siteUrlPrefix.length();
	ProgressBar progressBar;
	TextView errorInfo;
	int loadProgress = 0;
	boolean pendingGoBack = false;
	
	/**
	 * Returns 0 when neither prefix matches or the rest is not a plain number. For example, room
	 * prefix plus "12345" gives 12345, and site prefix plus "678" gives 678. Site prefix plus
	 * "m/help/x.html" throws NumberFormatException, which leaves the result at 0. If the site
	 * prefix were tested first, a room URL would try to parse "m/?roomid=12345" and yield 0.
	 */
	final long parseRoomId(String url) {
		if (TextUtils.isEmpty(url)) {
			Logger.error(tag, "url error ==>" + url);
			this.finish();
		}
		
		long roomId = 0;
		
		try {
			if (url.startsWith(roomUrlPrefix)) {
				// Because startsWith matched, indexOf is 0, so the substring is exactly the text
				// after the prefix.
				roomId = Long.valueOf(url.substring(url.indexOf(roomUrlPrefix) + roomUrlPrefixLength , url.length()));
			} else if (url.startsWith(siteUrlPrefix)) {
				roomId = Long.valueOf(url.substring(url.indexOf(siteUrlPrefix) + siteUrlPrefixLength , url.length()));
			}
		} catch(NumberFormatException e) {
			Logger.debug(tag, "not room url");
		}
		Logger.debug(tag, "roomId=" + roomId);
		return roomId;
	}

	/**
	 * 若url指向房间则进入该房间并返回true
	 */
	boolean enterRoom(String url) {
		long roomId = parseRoomId(url);
		// Only a positive id counts as a room url; both branches open the room and close this
		// page.
		if (roomId > 0) {
			// For the room already current, the existing room is brought forward instead of a
			// new one being started.
			if (AppState.currentRoomId == roomId) {
				Intent intent = new Intent(this, KKRoomActivity.class);
				intent.putExtra("roomId", roomId);
				AppState.currentRoomId = roomId;
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();
			} else if (AppState.currentRoomId != roomId) {
				Intent intent = new Intent(this, KKRoomActivity.class);
				intent.putExtra("roomId", roomId);
				// SINGLE_TOP reuses a room activity that is already on top by delivering the
				// intent to it, instead of stacking a second one.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				AppState.currentRoomId = roomId;
				startActivity(intent);
				finish();
			}
			return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		this.finish();
		// The transition is set right after finish so the closing uses the slide-out-right
		// animation.
		this.overridePendingTransition(R.anim.kk_stay_here, R.anim.kk_out_to_right);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_service_webview);

		TextView titileTxt = (TextView) findViewById(R.id.kk_title_text);
		titileTxt.setText(getString(R.string.kk_customer_service_center_title));

		ImageView back = (ImageView) findViewById(R.id.left_bt);
		back.setImageResource(R.drawable.kk_title_back);
		back.setOnClickListener(new ServerServiceBackListener(this));

		Button setting = (Button) findViewById(R.id.right_bt);
		setting.setVisibility(View.GONE);

		progressBar = (ProgressBar)findViewById(R.id.progress_center);
		errorInfo = (TextView)findViewById(R.id.error_info);
		serviceWebView = (WebView) findViewById(R.id.webview);
		serviceWebView.setVisibility(View.INVISIBLE);
		serviceWebView.getSettings().setJavaScriptEnabled(true);
		serviceWebView.setClickable(true);
		serviceWebView = (WebView) findViewById(R.id.webview);
		serviceWebView.setVisibility(View.INVISIBLE);

		serviceWebView.getSettings().setUseWideViewPort(true);
		serviceWebView.getSettings().setLoadWithOverviewMode(true);
		serviceWebView.getSettings().setBuiltInZoomControls(false);
		serviceWebView.getSettings().setSupportZoom(true);

		// Both clients are built with this activity, so they can reach its fields and methods.
		serviceWebView.setWebViewClient(new ServerServiceWebClient(this, (byte) 0));
		serviceWebView.setWebChromeClient(new ServerServiceChromeClient(this, (byte) 0));

	
		serviceWebView.loadUrl("http://www.showroom.example/m/help/serviceAndroid.html");
	}

	@Override
	protected void onDestroy() {
		// Another instance may have replaced the static field, so it is cleared only when it still
		// refers to this activity's view.
		WebView ownWebView = (WebView) findViewById(R.id.webview);
		if (serviceWebView == ownWebView) {
			serviceWebView = null;
		}
		if (ownWebView != null) {
			ownWebView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.progressBar.setVisibility(View.GONE);
		this.errorInfo.setVisibility(View.GONE);
		if (!isFinishing()) {
			// Sent only when the page pauses without finishing, for example when another activity
			// covers it.
			com.galmeto.meshow.util.MessageEvent event = new com.galmeto.meshow.util.MessageEvent(2000, 0, 0, null, null, null);
			MessageCenter.getInstance().sendEvent(event);
		}
	}
	
	@Override
	protected void onResume() {
		// A back step that was deferred is performed once on resume, then cleared.
		if (pendingGoBack) {
			serviceWebView.goBack();
			pendingGoBack = false;
		}
		// onPause hid these views, so they come back on resume while loadProgress is under 74. At
		// 74 or more they stay hidden.
		if(loadProgress < 74) {
			this.progressBar.setVisibility(View.VISIBLE);
			this.errorInfo.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}
	
}
