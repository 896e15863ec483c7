/*
 * Drives registration of a third-party account after OpenPlatformLogin reports it as not
 * registered. onCreate takes the serialized LoginPlatform, registers with MessageDispatcher, picks
 * a logo by platform type and calls requestUserInfo. Message 301 then either shows a retry/cancel
 * dialog or calls loginer.login. Message 10001006 carries the registration result: success opens
 * RegisterSuccess and closes this screen, while failure shows a retry dialog. Message 2109 merges
 * synced GiftShareData into the loginer and logs in again. The retry and cancel listeners reach
 * back into loginer, progressBar and statusText.
 */
package com.galmeto.meshow.account.openplatform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.login.LoginPlatform;
import com.galmeto.game.room.giftdata.GiftShareData;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.task.ErrorCodeMapper;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.meshow.account.RegisterSuccess;
import com.galmeto.meshow.account.RoomInfoCallback;
import com.galmeto.meshow.account.UserLoginSecond;

import java.util.ArrayList;

/**
 * 第三方注册页面
 */
public class OpenPlatformRegiste extends Activity implements MessageDispatcher.AppMessageListener {

	private final String TAG = "OpenPlatformRegisting";
	
	/*
	 * 第三方登录接口
	 */
	LoginPlatform loginer;
	
	/**
	 * Key from MessageDispatcher.register, handed back to unregister in onDestroy.
	 */
	private String listenerKey;
	
	/**
	 * 注册过程状态
	 */
	TextView statusText;
	
	/**
	 * 进度条
	 */
	ProgressBar progressBar;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kk_openpaltform_registe);
		
    	// Checked before registering, so without a loginer no messages are received and the
    	// registration flow never starts.
    	loginer = (LoginPlatform) getIntent().getSerializableExtra("loginer");
    	if(loginer == null)
    	{
    		CommonUtil.createDialogFromRes(OpenPlatformRegiste.this, R.string.kk_init_failed);
    		return;
    	}

		listenerKey = MessageDispatcher.getInstance().register(this);
		
		ImageView loadingLogo = (ImageView) findViewById(R.id.loading_logo);
		// Types 1, 2 and 20 each set their own drawable; 3 and 4 hide the logo but keep its space;
		// any other type keeps the layout's image.
		switch (loginer.getPlatformType()) {
		case 1:
			loadingLogo.setImageResource(R.drawable.kk_qq_loading_logo);
			break;
		case 2:
			loadingLogo.setImageResource(R.drawable.kk_weibo_loading_logo);
			break;
		case 3:
		case 4:
			loadingLogo.setVisibility(View.INVISIBLE);
			break;
		case 20:
			loadingLogo.setImageResource(R.drawable.kk_weixin_loading_logo);
			break;
		}
		
		progressBar = (ProgressBar) findViewById(R.id.reg_progress);
		statusText = (TextView) findViewById(R.id.reg_txt);
		// Starts the chain; the answer returns as message 301 in onMsg.
		loginer.requestUserInfo(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MessageDispatcher.getInstance().unregister(listenerKey);
		listenerKey = null;
		
		// Releases the platform loginer when the screen is destroyed, then drops the reference.
		if (loginer != null) {
			loginer.release();
		}
		loginer = null;
	}

	/**
	 * 处理消息
	 */
	@Override
	public void onMsg(AppMessage msg) {
		DebugLog.logInfo(TAG, "onMsg->" + msg.getMessageType());
		if (msg.getMessageType() == 301) {
			// Only result -1 counts as failure; any other value, 0 included, proceeds to login.
			if (msg.getResultCode() == -1) {
				progressBar.setVisibility(View.GONE);
				statusText.setText(R.string.get_userinfo_failed);
				
				KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(OpenPlatformRegiste.this);
				builder.setTitle(ResourceHelper.getAppName());
				builder.setMessage(getString(R.string.get_userinfo_failed));
				builder.setPositiveButton(R.string.kk_retry, new RegisteUserInfoRetryListener(OpenPlatformRegiste.this));
				builder.setNegativeButton(R.string.kk_cancel, new RegisteUserInfoCancelListener(
						OpenPlatformRegiste.this));
				builder.create().show();
			} else {
				DebugLog.logVerbose(TAG, "get userinfo success and registe");
				loginer.login(this);
			}
		} else if (msg.getMessageType() == 10001006) {
			if (msg.getResultCode() == 0) {				
				// On success the client id is checked and the settings are marked as registered
				// before leaving.
				GameSettings.getInstance().checkClientId();
				GameSettings.getInstance().setRegisterFlag(true);

				// lParam is read as the invite flag and forwarded as "canInvite".
				int canInvite = msg.getLParam();
				Intent intent = new Intent(OpenPlatformRegiste.this, RegisterSuccess.class);
				String backClassName = getIntent().getStringExtra("backClass");
				long roomId = getIntent().getLongExtra("roomId", 0);
				String fragment = getIntent().getStringExtra("Fragment");
				// Extras are forwarded only when present; a roomId of 0 counts as absent and is
				// not put.
				if (null != fragment) {
					intent.putExtra("Fragment", fragment);
				}
				if (null != backClassName) {
					intent.putExtra("backClass", backClassName);
				}
				if (0 != roomId) {
					intent.putExtra("roomId", roomId);
				}
				if (null != msg.getData()) {
					// The message data is copied into a new ArrayList, which is Serializable,
					// before it is stored in the intent.
					ArrayList roomList = new ArrayList((ArrayList) msg.getData());
					DebugLog.logInfo(TAG, "roomList->" + roomList.size());
					intent.putExtra("rooms", roomList);
				}
				intent.putExtra("canInvite", canInvite);

				// Screen mode 4 adds roomLayout 1 to the intent.
				if (GameSettings.getInstance().getScreenMode() == 4) {
					intent.putExtra("roomLayout", 1);
				}

				OpenPlatformRegiste.this.startActivity(intent);
				// Closes the earlier login screen, if any, so the user lands on RegisterSuccess.
				if (null != UserLoginSecond.instance) {
					UserLoginSecond.instance.finish();
				}
				OpenPlatformRegiste.this.finish();
			} else {
				progressBar.setVisibility(View.GONE);
				// The status line shows the server text from getHParamStr, while the dialog shows
				// the string mapped from the result code.
				statusText.setText(msg.getHParamStr());

				KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(OpenPlatformRegiste.this);
				builder.setTitle(ResourceHelper.getAppName());
				int errorCode = ErrorCodeMapper.getErrorStringId(msg.getResultCode());
				builder.setMessage(getString(errorCode));
				builder.setPositiveButton(R.string.kk_retry, new RegisteRegisterRetryListener(OpenPlatformRegiste.this));
				builder.setNegativeButton(R.string.kk_cancel, new RegisteRegisterCancelListener(
						OpenPlatformRegiste.this));
				builder.create().show();
			}
		}
		else if(msg.getMessageType() == 2109) //同步信息
		{
			// The synced info keeps the user id from the loginer's current room info, replaces it,
			// and login is retried. The cast requires the loginer to implement RoomInfoCallback,
			// otherwise a ClassCastException is thrown.
			if(msg.getResultCode() == 0 && msg.getData() != null)
			{
				GiftShareData info = (GiftShareData) msg.getData();
				RoomInfoCallback store = (RoomInfoCallback) loginer;
				info.setUserId(store.getRoomInfo().getUserId());
				store.setRoomInfo(info);
				store.login(this);
			}
			else
			{
				progressBar.setVisibility(View.GONE);
				
				KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(OpenPlatformRegiste.this);
				builder.setTitle(ResourceHelper.getAppName());
				builder.setMessage(getString(R.string.get_userinfo_failed));
				// Retry here restarts from requestUserInfo rather than repeating the sync.
				builder.setPositiveButton(R.string.kk_retry, new RegisteSyncRetryListener(OpenPlatformRegiste.this));
				builder.setNegativeButton(R.string.kk_cancel, new RegisteSyncCancelListener(
						OpenPlatformRegiste.this));
				builder.create().show();
			}
		}
	}
}
