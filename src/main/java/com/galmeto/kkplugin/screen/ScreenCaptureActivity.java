package com.galmeto.kkplugin.screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;

import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkplugin.PluginManager;

/**
 * Asks for screen capture permission and finishes once a result arrives; a refusal also stops the
 * capture service.
 */
public class ScreenCaptureActivity extends Activity {

	private MediaProjectionManager projectionManager;
	boolean started =  false;
    
	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode != 1 && requestCode != 2) {
			DebugLog.logError("", "Unknown request code: " + requestCode);
		} else if (resultCode != Activity.RESULT_OK) {
			Intent serviceIntent = new Intent("com.galmeto.kkplugin.screen.ScreenCaptureService").setPackage(getPackageName());
			stopService(serviceIntent);
			finish();
		} else {
			if (requestCode == 1) {
				// Only request 1 carries projection data. The projection is handed to the service
				// through its static field before message 6001 starts capture.
				ScreenCaptureService.projection = projectionManager.getMediaProjection(resultCode, data);
			}
			MessageDispatcher.getInstance().send(new AppMessage(6001));
			finish();
		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (PluginManager.getInstance().isCapturing()) {
			finish();
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
			if (projectionManager == null) finish();
			DebugLog.logDebug("", "===123="+System.currentTimeMillis() % 10000);
			startActivityForResult(projectionManager.createScreenCaptureIntent(), 1);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			new RootCheckTask(this).execute();
		} else {
			finish();
		}
		// Set after the request, so a second launch while capturing finishes at once.
		PluginManager.getInstance().setCapturing(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
