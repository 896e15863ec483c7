/*
 * Decides whether a room launch can go straight through or must log in first, then opens the
 * requested room or the Loading screen and finishes the caller. start routes at once when
 * isLoginNeeded is true or a session token exists. Otherwise it registers with MessageDispatcher,
 * shows the progress dialog and enqueues a login on roomConnector. The reply arrives in onMsg as
 * type 10001013. Success routes the same way, and failure opens a dialog whose buttons lead to
 * LoginRetryListener or LoginExitListener. stop undoes the registration, the dialog and the queue.
 */
package com.galmeto.game.fromh5;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galmeto.game.R;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.room.http.RequestQueue;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.task.ErrorCodeMapper;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.meshow.main.Loading;

public class RoomEnterTask implements RoomLaunchable, MessageDispatcher.AppMessageListener {
	private final static String TAG = RoomEnterTask.class.getSimpleName();

	/**
	 * Also read by LoginRetryListener, which shows it again on retry.
	 */
	ProgressDialog progressDialog;
	Context context;
	private long roomId;
	private int roomSource;
	private int screenType;
	private Bundle extras;
	/**
	 * Queue for every login request of this task, including those enqueued by LoginRetryListener;
	 * flushed in stop.
	 */
	RequestQueue roomConnector = new RequestQueue();

	/**
	 * Registration handle from MessageDispatcher; non-null only from a start that needs a login
	 * until stop.
	 */
	private String requestId;

	RoomEnterTask(Context context, long roomId, int roomSource, int screenType, Bundle extras) {
		this.context = context;
		this.roomId = roomId;
		this.roomSource = roomSource;
		this.screenType = screenType;
		this.extras = (extras == null ? new Bundle() : extras);

		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getResources().getString(R.string.kk_logining));
		progressDialog.setCanceledOnTouchOutside(false);
		// Only outside touches are blocked, so the dialog can still be cancelled, for example with
		// Back, and that finishes the calling Activity.
		progressDialog.setOnCancelListener(new LoginCancelListener(this, context));
	}

	@Override
	public final void start() {
		boolean isVisitor = CommonSetting.getInstance().isLoginNeeded();
		String sessionToken = CommonSetting.getInstance().getSessionToken();

		DebugLog.logVerbose(TAG, ">>>>>>>>>start");
		DebugLog.logInfo(TAG, "isVisitor:" + isVisitor);
		DebugLog.logInfo(TAG, "token:" + (TextUtils.isEmpty(sessionToken) ? "empty" : "***"));

		// No login round-trip is needed, so routing happens now: a roomId above 0 enters that
		// room, and e.g. -1 opens Loading.
		if (isVisitor || !TextUtils.isEmpty(sessionToken)) {

			if (this.roomId > 0) {
				CommonUtil.enterRoomChecked(this.context, this.roomId, this.roomSource, this.screenType, null);
			} else  {
				Intent intent = new Intent(context, Loading.class);
				context.startActivity(intent);
			}
			
			if (context instanceof Activity)
				((Activity) context).finish();

			return;
		}

		// Registering before the request is enqueued lets onMsg receive the login reply.
		requestId = MessageDispatcher.getInstance().register(this);
		progressDialog.show();
		
		
		DebugLog.logVerbose(TAG, "paltform:" + CommonSetting.getInstance().getOpenPlatform());
		
		ServerTask task;
		if (CommonSetting.getInstance().getOpenPlatform() != -1) {
			task = HttpManager.getInstance().enqueueLogin(CommonSetting.getInstance().getOpenPlatform(), CommonSetting.getInstance().getUid());
			roomConnector.enqueue(task);
			
		} else {
		
			CommonSetting.getInstance().getAccount();
			
			task = HttpManager.getInstance().enqueueLogin(CommonSetting.getInstance().getUp());
			roomConnector.enqueue(task);
		
		}

	}

	@Override
	public final void stop() {
		if (requestId != null)
			MessageDispatcher.getInstance().unregister(requestId);
		requestId = null;
		if (progressDialog != null)
			progressDialog.dismiss();
		this.extras = null;

		roomConnector.flush();

	}

	@Override
	public void onMsg(AppMessage msg) {
		DebugLog.logVerbose(TAG, "onMsg:" + msg);
		switch (msg.getMessageType()) {

			// Login reply: result code 0 routes exactly as start's no-login path; any other code
			// is mapped to a string and shown as "text:code".
			case 10001013: {
				int errorCode = msg.getResultCode();

				if (errorCode == 0) {
					progressDialog.dismiss();

					DebugLog.logVerbose(TAG, "galmeto login ok -> go to room");
					
					if (this.roomId > 0) {
						CommonUtil.enterRoomChecked(this.context, this.roomId, this.roomSource, this.screenType, null);
					} else {
						Intent intent = new Intent(context, Loading.class);
						context.startActivity(intent);
					}
					

					// clean caller
					if (context instanceof Activity)
						((Activity) context).finish();
				} else {
					progressDialog.dismiss();

					KkDialog.Builder builder = new KkDialog.Builder(context);
					builder.setTitle(ResourceHelper.getAppName());
					builder.setMessage(context.getString(ErrorCodeMapper.getErrorStringId(errorCode)) + ":" + errorCode);
					// Not cancelable, so the user must choose retry or cancel; cancel finishes the
					// caller.
					builder.setCancelable(false);
					builder.setPositiveButton(R.string.kk_retry, new LoginRetryListener(this));
					builder.setNegativeButton(R.string.kk_cancel, new LoginExitListener(this));
					builder.create().show();
				}
				break;
			}

		}
	}
}
