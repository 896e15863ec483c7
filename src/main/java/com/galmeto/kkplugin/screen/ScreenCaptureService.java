package com.galmeto.kkplugin.screen;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.os.IBinder;

import com.c.a.f;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkplugin.PluginManager;
import com.galmeto.kkplugin.R;
import com.galmeto.kkplugin.http.HttpManager;
import com.galmeto.kkplugin.util.PluginUtil;

/**
 * Foreground service for screen capture. onStartCommand opens ScreenCaptureActivity for
 * permission, and that activity's message 6001 starts the capture manager.
 */
public class ScreenCaptureService extends Service implements MessageDispatcher.AppMessageListener {

	private long roomId;
	// 捕捉对象
	private ScreenCaptureManager capture;
	// MessageListener的ID
	private String listenerId;
	public static MediaProjection projection;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		f.b("ScreenCapture");
		f.a(this);
		stopForeground(true);
		MessageDispatcher.getInstance().unregister(listenerId);
		if (capture != null) {
			capture.release();
			capture = null;
		}
		// Cleared so a later session cannot pick up a stale projection.
		projection = null;
		PluginManager.getInstance().setCapturing(false);
		super.onDestroy();
	}

	@Override
	public void onMsg(AppMessage appMessage) {
		switch (appMessage.getMessageType()) {
			case 6001:
				// Uses the roomId from start or from the last successful registration.
				if (capture != null) {
					capture.release();
				}
				capture = new ScreenCaptureManager(this, roomId);
				capture.start();
				capture.requestRoomSocket();
				break;
			case 10001013:
				if (appMessage.getResultCode() == 0) {
					PluginUtil.showToast(this, R.string.chat_server_registered);
					// Result 0 means registration succeeded: the room id is read again and user
					// info requested.
					roomId = PluginManager.getInstance().getRoomId();
					HttpManager.getInstance().requestUserInfo(roomId);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DebugLog.logDebug("","===123=start service+"+System.currentTimeMillis() % 10000);
		f.a("ScreenCapture");
		f.b(this);
		if (!PluginManager.isInitialized()) {
			PluginManager.init(getApplicationContext());
		}

		// Initialization comes first because a sticky restart can deliver a null intent.
		if (intent != null) PluginManager.getInstance().handleIntent(intent);

		roomId = PluginManager.getInstance().getRoomId();
		
	    // 新建通知
	    Notification notification = new Notification(R.drawable.notification_icon,
	            getString(R.string.notification_title), System.currentTimeMillis());
	    // 设置通知的事件消息
	    Intent notificationIntent = new Intent();
	    PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
	            notificationIntent, 0);
	    notification.setLatestEventInfo(this,
	            getString(R.string.notification_title), getString(R.string.notification_content),
	            contentIntent);
	 
	    /* 设置为前台服务 */
	    startForeground(273, notification);

	    // Registered before the activity starts, so that activity's 6001 message reaches this
	    // service.
	    listenerId = MessageDispatcher.getInstance().register(this);
		Intent rootIntent = new Intent(this, ScreenCaptureActivity.class);
		rootIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(rootIntent);
		
		// The default return keeps the service sticky after being killed.
		return super.onStartCommand(intent, 0, startId);
	}

}
