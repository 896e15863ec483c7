/*
 * Routes messages posted to the Loading screen: what 3 launches the main activity, what 4 starts
 * its back animation, and any other value is ignored.
 */
package com.galmeto.meshow.main;

import android.os.Handler;
import android.os.Message;

final class LoadingHandler extends Handler {
	final Loading loading; 
	
	LoadingHandler(Loading loading) {
		this.loading = loading;
	}
	
	@Override
	public final void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 3:
			Loading.startMainActivity(loading);
			break;
		case 4:
			loading.backAnimation.start();
			break;
		default:
			break;
		}
	}

}
