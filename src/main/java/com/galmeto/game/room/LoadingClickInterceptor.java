/*
 * Click listener on the percent overlay that only logs, so taps stop there; the stored controller
 * is not read.
 */
package com.galmeto.game.room;

import android.view.View;

import com.galmeto.kkcommon.util.DebugLog;

final class LoadingClickInterceptor implements View.OnClickListener
{
	final BaseLoadingController loading;

	LoadingClickInterceptor(BaseLoadingController loading)
	{
		this.loading = loading;
	}

	public final void onClick(View v)
	{
		DebugLog.logVerbose(BaseLoadingController.TAG, "just Intercept the click");
	}
}
