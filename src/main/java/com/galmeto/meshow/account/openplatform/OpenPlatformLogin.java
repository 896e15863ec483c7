/*
 * Runs a third-party login inside a WebView and reacts to the results that arrive through
 * MessageDispatcher. onCreate registers this activity as a listener, clears cookies and loads the
 * URL from loginer.getAppId(). When the WebView starts or is redirected to a URL beginning with
 * loginer.getAppKey(), it calls loginer.onStop() and shows the progress dialog. Message 300 then
 * triggers loginer.registerUser(), and message 10001013 carries the login outcome: success returns
 * to a target screen, error 1070103 hands over to OpenPlatformRegiste, and other errors show a
 * retry/cancel dialog. The progress dialog is shared with LoginRetryListener.
 */
package com.galmeto.meshow.account.openplatform;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galmeto.game.R;
import com.galmeto.game.login.LoginPlatform;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.task.ErrorCodeMapper;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.meshow.account.UserLoginNew;
import com.galmeto.meshow.main.MainActivity;

/**
 * 第三方登录页面
 */
public class OpenPlatformLogin extends Activity implements MessageDispatcher.AppMessageListener {

	private final String TAG = "OpenPlatformLogin";
	
	/**
	 * 第三方登录接口
	 */
	LoginPlatform loginer;
	
	private WebView webView;
	/**
	 * Key returned by MessageDispatcher.register in onCreate; onDestroy passes it to unregister so
	 * this activity stops receiving messages.
	 */
	private String listenerKey;	
	
	/** 等待对话框 */
	ProgressDialog progressDialog;
	
	/**
	 * Creates the dialog lazily with the logging-in message, then shows it. Later calls reuse the
	 * same instance, so its message stays as last set, for example by LoginRetryListener.
	 */
	private void showProgressDialog() {
		if (null == progressDialog) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.kk_logining));
		}
		
		progressDialog.show();
	}
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, because Android rejects window features
        // once content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.kk_openpaltform_login);

        // Shown before the page loads; LoginChromeClient dismisses it when page progress reaches
        // 100.
        showProgressDialog();
        
        webView = (WebView) findViewById(R.id.webview);
        // Registered before the loginer check, so the activity listens for messages even when it
        // returns early below.
        listenerKey = MessageDispatcher.getInstance().register(this);
        
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        
        // Removes all stored cookies so the login page starts without any session left from an
        // earlier login.
        CookieSyncManager.createInstance(this);
    	CookieManager cm= CookieManager.getInstance();
    	cm.removeAllCookie();
        
        webView.setWebViewClient(new LoginWebViewClient());
        webView.setWebChromeClient(new LoginChromeClient());
        
    	// The LoginPlatform arrives serialized in the "loginer" extra. Without it, an init-failed
    	// dialog is shown and setup stops, so no page is loaded.
    	loginer = (LoginPlatform) getIntent().getSerializableExtra("loginer");
    	if(loginer == null)
    	{
    		CommonUtil.createDialogFromRes(OpenPlatformLogin.this, R.string.kk_init_failed);
    		return;
    	}
    	// getAppId() serves as the start URL of the web login page.
    	webView.loadUrl(loginer.getAppId());
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	MessageDispatcher.getInstance().unregister(listenerKey);
    	listenerKey = null;
    	
    	// A dialog still on screen is dismissed so it does not outlive the activity window.
    	if(progressDialog.isShowing())
    		progressDialog.dismiss();
    	progressDialog = null;
    	
    	// Passing true also clears the WebView's disk cache, not only memory.
    	webView.clearCache(true);
    	webView = null;
    }
    
    /**
     * 处理消息
     */
	@Override
	public void onMsg(AppMessage msg) {
		DebugLog.logInfo(TAG, "onMsg->" + msg.getMessageType());
		switch (msg.getMessageType()) {
		// Message 300: result 0 lets the loginer register the user and shows the progress dialog
		// again; any other result only shows a failure message.
		case 300:
			if (msg.getResultCode() == 0) {
				DebugLog.logVerbose(TAG, "getUid success and login");
				loginer.registerUser();
				showProgressDialog();
			} else {
				CommonUtil.createMessageDialog(this, getString(R.string.get_userinfo_failed));
			}
			break;
		// Message 10001013 carries the login result code; 0 means success.
		case 10001013:
		{
			int error = msg.getResultCode();
			if (error == 0) {
				progressDialog.dismiss();
				
				// Routing on success: with no "backClass" and an empty "Fragment", only
				// UserLoginNew.currentActivity is closed. With a fragment name, MainActivity is
				// started with CLEAR_TOP and told which fragment to show. With a backClass, that
				// string is used as an intent action.
				String backClassName = getIntent().getStringExtra("backClass");
				String fragment = getIntent().getStringExtra("Fragment");
				if (null == backClassName) {
					if(TextUtils.isEmpty(fragment)) {
						if (null != UserLoginNew.currentActivity) {
							UserLoginNew.currentActivity.finish();
						}
					} else {
						Intent intent = new Intent(this, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("Fragment", fragment);
						this.startActivity(intent);
					}
				} else {
					Intent intent = new Intent();
					intent.setAction(backClassName);
					// REORDER_TO_FRONT brings an existing instance of the target forward instead
					// of stacking a new one.
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					// Defaults to -1 when the extra is absent and is forwarded unchanged.
					long roomId = getIntent().getLongExtra("roomId", -1);
					DebugLog.logInfo(TAG, "roomId=" + roomId);
					intent.putExtra("roomId", roomId);
					if (null != UserLoginNew.currentActivity) {
						UserLoginNew.currentActivity.finish();
					}
					this.startActivity(intent);
				}

				// Every success branch ends by closing this screen.
				this.finish();
			} else {
				DebugLog.logError(TAG, "login failed->" + error);
				if (error == 1070103) {// 没注册
					DebugLog.logVerbose(TAG, "==>not registed and registe this uid");
					// 取消登录对话框
					progressDialog.dismiss();
					// 需要注册
					Intent intent = new Intent(this, OpenPlatformRegiste.class);
					String backClassName = getIntent().getStringExtra("backClass");
					long roomId = getIntent().getLongExtra("roomId", 0);
					intent.putExtra("backClass", backClassName);
					intent.putExtra("roomId", roomId);
					intent.putExtra("loginer", loginer);
					// A failed start is only printed; this screen finishes either way.
					try {
						this.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}

					this.finish();
				} else {
					// 取消登录对话框
					progressDialog.dismiss();

					// Maps the server error code to a string resource that becomes the dialog
					// message.
					int titleId = ErrorCodeMapper.getErrorStringId(error);
					
					KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(OpenPlatformLogin.this);
					builder.setTitle(ResourceHelper.getAppName());
					builder.setMessage(getString(titleId));
					// Retry calls loginer.registerUser() again through LoginRetryListener; cancel
					// finishes this activity.
					builder.setPositiveButton(R.string.kk_retry, new LoginRetryListener(OpenPlatformLogin.this));
					builder.setNegativeButton(R.string.kk_cancel, new LoginCancelListener(
							OpenPlatformLogin.this));
					builder.create().show();
				}
			}
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * 登录WebViewClient
	 *
	 */
	private final class LoginWebViewClient extends WebViewClient 
	{
		@Override
        public final void onPageFinished(WebView view, String url) 
		{
			DebugLog.logDebug(TAG, "onPageFinished URL: " + url);
            super.onPageFinished(view, url);
        }
		
		@Override
		public final void onPageStarted(WebView view, String url, Bitmap favicon) {
			DebugLog.logInfo(TAG, "onPageStarted->" + url);
			// A URL starting with getAppKey() marks the end of the web login. The dialog is
			// re-shown or its message reset, and the loginer is stopped unless the activity is
			// already finishing.
			if(url.startsWith(loginer.getAppKey()))
			{
				// Null checks cover calls arriving after onDestroy has cleared the dialog.
				if(progressDialog != null && progressDialog.isShowing())
					progressDialog.setMessage(getString(R.string.kk_logining));
				if(progressDialog != null && !progressDialog.isShowing())
					progressDialog.show();
				
				DebugLog.logInfo(TAG, "kuaibo login complete and try to get uid->" + url);
				if(!isFinishing())
				{
					loginer.onStop();
				}
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public final boolean shouldOverrideUrlLoading(WebView v, String url) {
			DebugLog.logInfo(TAG, "shouldOverrideUrlLoading->" + url);
			boolean processed = true;
			if(url.startsWith(loginer.getAppKey()))
			{
				if(progressDialog != null && progressDialog.isShowing())
					progressDialog.setMessage(getString(R.string.kk_logining));
				if(progressDialog != null && !progressDialog.isShowing())
					progressDialog.show();
				
				DebugLog.logInfo(TAG, "other login complete and try to get uid->" + url);
				loginer.onStop();
			}
			else
			{
				processed = super.shouldOverrideUrlLoading(v, url);
			}
				
			return processed;
		}

		@Override
		public final void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			// Any SSL error cancels the load instead of proceeding with the page.
			handler.cancel();
		}
	}
	
	private final class LoginChromeClient extends WebChromeClient
	{
		@Override
		public final void onCloseWindow(WebView window) {
			// A page calling window.close() is treated like the back key, which by default
			// finishes the activity.
			OpenPlatformLogin.this.onBackPressed();
			super.onCloseWindow(window);
		}

		@Override
		public final void onProgressChanged(WebView view, int newProgress) {
			DebugLog.logInfo(TAG, "onProgressChanged->" + newProgress);
			// The dialog hides only at 100%; onPageStarted may show it again for the appKey URL.
			if(newProgress == 100 && progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			super.onProgressChanged(view, newProgress);
		}
		
	}
}
