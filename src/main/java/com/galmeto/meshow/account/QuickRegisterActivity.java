/*
 * Drives a quick registration screen from MessageCenter events. onCreate registers for events and
 * shows a chat-room prompt. A 10094 event shows a sending spinner, and a 10095 event closes the
 * prompt and then either starts a registering spinner with a delayed retry or shows a failure
 * dialog. A 40000009 event with rc 0 opens RegisterSuccess with the rooms and finishes, known
 * error codes show fixed dialogs, and other errors retry through retryHandler until retryCount
 * reaches 5. onDestroy closes the dialogs and unregisters.
 */
package com.galmeto.meshow.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.galmeto.meshow.R;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.Logger;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.kkcommon.widget.LoadingDialog;

import java.util.ArrayList;

/**
 * 快速注册的房间Launcher
 */
public class QuickRegisterActivity extends Activity implements MessageListener {
	private final static String TAG = QuickRegisterActivity.class.getSimpleName();

	
	/**
	 * The prompt built in onCreate. A 10095 event and onDestroy both destroy it and set it to
	 * null, so it is destroyed at most once.
	 */
	private ChatRoomDialog chatRoomDialog;
	/**
	 * The spinner currently tracked. dismissLoading closes it and sets it to null, so a second
	 * call does nothing.
	 */
	private LoadingDialog loadingDialog;
	
	/**
	 * Key from MessageCenter.register. onDestroy passes it to unregister and then clears it.
	 */
	private String sessionKey;

	/**
	 * Retries made so far. Both the rc -1 path of 10095 and the default error path add one, and a
	 * 40000009 success resets it to 0. Example: one rc -1 retry makes it 1, four default errors
	 * then retry at 1 to 4 and raise it to 5, and the next default error shows the failure dialog.
	 */
	private int retryCount;
	
	
	
	/**
	 * Errors thrown by dismiss are caught and printed, so onDestroy and the event paths that call
	 * this keep going.
	 */
	private void dismissLoading() {
		try {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Built in onCreate. Each retry posts message 1 to it with a 3000 ms delay, and
	 * QuickRegisterHandler decides what that message does.
	 */
	private Handler retryHandler;

	
	@Override
	public final void onMessage(MessageEvent msg) {
		switch (msg.getType()) {
			case 10094:
				// The spinner is not cancelable (last argument false), and it replaces whatever
				// the field held.
				loadingDialog = AppUtils.showLoadingDialog(this, this.getString(R.string.kk_quick_register_sending_msg), false);
				break;
			case 10095:
				// The prompt is destroyed first, whatever the result code is.
				if (chatRoomDialog != null) {
					chatRoomDialog.destroy();
					chatRoomDialog = null;
				}
				dismissLoading();
				// On rc -1 the registering spinner replaces the old one, a retry is counted and
				// message 1 is scheduled 3 seconds later. The event's string is kept in sendTime
				// and logged.
				if (msg.getRc() == -1) {
					loadingDialog = AppUtils.showLoadingDialog(this, this.getString(R.string.kk_quick_registering), false);
					retryCount++;
					sendTime = msg.getStringValue();
					Logger.info(TAG, "send msg time=" + sendTime);
					retryHandler.sendEmptyMessageDelayed(1, 3*1000);
				} else {
                    // Any other rc shows a two-button failure dialog. It is a local, not the
                    // chatRoomDialog field, so onDestroy does not destroy it.
                    String failedInfo = this.getString(R.string.kk_quick_register_failed_info);
                    ChatRoomDialog dialog = new ChatRoomDialog(this);
                    dialog.setContent(true, failedInfo, getString(R.string.kk_quick_register_later), getString(R.string.kk_register_common));
                    dialog.showDialog();
                }
				break;
			case 40000009:
				if (msg.getRc() == 0) {
					// On success the counter starts over and the spinner closes before the next
					// screen opens.
					retryCount = 0;
					dismissLoading();
					try {
						// The target is loaded by name. If that or startActivity throws, the error
						// is printed and the activity still finishes below.
						Intent intent = new Intent(this, Class.forName("com.galmeto.meshow.account.RegisterSuccess"));
						if (msg.getObject() != null) {
 							// The event's list is copied into a new ArrayList for the "rooms"
 							// extra. When the object is null, no rooms extra is added.
 							ArrayList rooms = new ArrayList<>((ArrayList) msg.getObject());
							Logger.info(TAG, "roomList->" + rooms.size());
							intent.putExtra("rooms", rooms);
						}
						intent.putExtra("canInvite", msg.getIntValue());
						intent.putExtra("RegisterSuccess.udpd", msg.getStringValue());
						this.startActivity(intent);
					}catch (Exception e){
						e.printStackTrace();
					}
					this.finish();
				} else {
					Logger.info(TAG, "msg.getRc()==" + msg.getRc());
					String failedInfo = this.getString(R.string.kk_quick_register_failed_info);
					// These four codes show a dialog and never retry. The last three have a single
					// button, because their second label is null.
					switch (msg.getRc()) {
						case 1280103: //已被其他账号绑定
							dismissLoading();
                            String failedBind = getString(R.string.kk_quick_register_bind_by_other);
                            ChatRoomDialog bindFailedDialog = new ChatRoomDialog(this);
                            bindFailedDialog.setContent(true, failedBind, getString(R.string.kk_quick_register_later), getString(R.string.kk_register_common));
                            bindFailedDialog.showDialog();
                            break;
						case 1280104: //黑名单用户
							dismissLoading();
                            String failedBlank = getString(R.string.kk_blank_user);
                            ChatRoomDialog blankFailedDialog = new ChatRoomDialog(this);
                            blankFailedDialog.setContent(true, failedBlank, getString(R.string.kk_know), null);
                            blankFailedDialog.showDialog();
                            break;
						case 1280105: //一个小时的注册数量限制
							dismissLoading();
                            String failedHour = getString(R.string.kk_quick_register_limit_hour);
                            ChatRoomDialog hourFailedDialog = new ChatRoomDialog(this);
                            hourFailedDialog .setContent(true, failedHour, getString(R.string.kk_know), null);
                            hourFailedDialog.showDialog();
                            break;
						case 1280106: //一天的注册数量限制
							dismissLoading();
							String failedDay = getString(R.string.kk_quick_register_limit_day);
                            ChatRoomDialog dayFailedDialog = new ChatRoomDialog(this);
                            dayFailedDialog.setContent(true, failedDay, getString(R.string.kk_know), null);
                            dayFailedDialog.showDialog();
							break;
						default:
							// Other errors retry while fewer than 5 retries are counted, and the
							// spinner stays up during a retry. Once the limit is hit, the spinner
							// closes and the failure dialog shows.
							if (retryCount < 5) {
								/**
								 * 报错后重走接口
								 */
								retryCount++;
								retryHandler.sendEmptyMessageDelayed(1, 3*1000);
							}else {
								dismissLoading();

								ChatRoomDialog failedDialog = new ChatRoomDialog(this);
								failedDialog.setContent(true, failedInfo, getString(R.string.kk_quick_register_later), getString(R.string.kk_register_common));
								failedDialog.showDialog();
							}
							break;
					}
				}
				break;
				
			default:
				break;
		}
	}
	
	String sendTime;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.kk_room_launcher);
		sessionKey = MessageCenter.getInstance().register(this);

		Intent intent = this.getIntent();
		chatRoomDialog = new ChatRoomDialog(this, "game.chatroom", intent.getLongExtra("game.chatroom", -1));
		
		chatRoomDialog.setContent(false, getString(R.string.kk_quick_register_info),
                getString(R.string.kk_cancel), getString(R.string.kk_quick_register_send_msg));
		chatRoomDialog.showDialog();
		retryHandler = new QuickRegisterHandler(this);
	}
	
	/**
	 * The null checks and the nulling of each field make a second run of these steps do nothing.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (chatRoomDialog != null) {
			chatRoomDialog.destroy();
			chatRoomDialog = null;
		}
		dismissLoading();

		if (sessionKey != null) {
			MessageCenter.getInstance().unregister(sessionKey);
			sessionKey = null;
		}
	}

}
