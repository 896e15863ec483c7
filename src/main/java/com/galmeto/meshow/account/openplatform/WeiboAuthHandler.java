/*
 * Receives the outcome of a Weibo authorization. On completion it stores the uid, token and expiry
 * in GameSettings, then asks the WeiboLoginCallback to register the user and show its share
 * dialog. Both a overloads log the error message and show a server-error toast, and cancel only
 * logs.
 */
package com.galmeto.meshow.account.openplatform;

import android.content.Context;
import android.os.Bundle;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.account.WeiboLoginCallback;
import com.galmeto.meshow.account.openplatform.WeiboAuthListener;
import com.weibo.sdk.android.h;
import com.weibo.sdk.android.i;

/**
 * sina weibo auth listener
 *
 */
public class WeiboAuthHandler implements WeiboAuthListener
{
	private static final String TAG = WeiboAuthHandler.class.getSimpleName();
	
	private Context context;
	
	private WeiboLoginCallback loginCallback;
	
	/**
	 * constructor
	 * @param context - activity
	 * @param callback - login callback implements
	 */
	public WeiboAuthHandler(Context context, WeiboLoginCallback callback)
	{
		// A null context or callback throws NullPointerException at once, so the callbacks below
		// use both without checks.
		if(context == null || callback == null)
		{
			throw new NullPointerException("init fail.");
		}
		
		this.context = context;
		this.loginCallback = callback;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onComplete(Bundle values)
	{
		String token = values.getString("access_token");
		String expires_in = values.getString("expires_in");
		String uid = values.getString("uid");
		// Integer.valueOf throws on a missing or non-numeric expires_in. The exception is caught
		// and printed, nothing is stored, and registration below still runs.
		try
		{
			GameSettings.getInstance().setWeiboAuth(uid, token, Integer.valueOf(expires_in));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		loginCallback.registerUser();
		loginCallback.showShareDialog(context);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void a(i e)
	{
		DebugLog.logError(TAG, "WeiboDialogError=" + e.getMessage());
		CommonUtil.showToast(context, context.getString(R.string.kk_error_weibo_server));
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void a(h e)
	{
		DebugLog.logError(TAG, "WeiboDialogError=" + e.getMessage());
		CommonUtil.showToast(context, context.getString(R.string.kk_error_weibo_server));
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onCancel()
	{
		DebugLog.logInfo(TAG, "Auth cancel");
	}
}
