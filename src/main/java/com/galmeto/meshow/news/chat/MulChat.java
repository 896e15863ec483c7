/*
 * Activity for one group chat room. onCreate registers this activity with MessageDispatcher, which
 * delivers group events to onGroupEvent. GroupManager results arrive in onResult, and messages
 * composed in ChatInputPanel arrive in onMessageReady. Most view changes are posted to
 * MulChatHandler as message codes (1, 2, 3, 4097 to 4100), which keeps them in posting order.
 * ChatAdapter is created once in startChat and reused when onNewIntent switches rooms; onDestroy
 * unregisters and tears everything down.
 */
package com.galmeto.meshow.news.chat;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.kkcommon.db.message.MessageSheetDatabase;
import com.galmeto.kkcommon.im.group.GroupAction;
import com.galmeto.kkcommon.im.group.GroupManager;
import com.galmeto.kkcommon.im.group.GroupEventListener;
import com.galmeto.kkcommon.im.group.ImManager;
import com.galmeto.kkcommon.im.group.MessageDispatcher;
import com.galmeto.kkcommon.group.message.ChatMessage;
import com.galmeto.kkcommon.group.message.GroupInfo;
import com.galmeto.kkcommon.group.message.SystemMessage;
import com.galmeto.kkcommon.group.message.XmppMessage;
import com.galmeto.kkcommon.model.BaseRecord;
import com.galmeto.kkcommon.model.MsgSheet;
import com.galmeto.kkcommon.popup.PopupController;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.main.liveroom.contacts.GroupCard;

import java.util.ArrayList;
import java.util.List;

/**
 * Show the chat content in MUC chat room.
 * 
 * @ClassName: MulChat
 */
public class MulChat extends Activity implements GroupEventListener,
		GroupManager.GroupCallback, ChatInputPanel.ChatInputListener {

	final static String TAG = MulChat.class.getSimpleName();
	private Handler handler = new MulChatHandler(this);
	private long groupId;
	private String groupName;
	ProgressBar progressBar;
	private ListView listView;
	ChatAdapter adapter;
	ChatInputPanel chatBar;
	private TextView titleView;
	private String listenerId;
	ImageView rightButton;
	PopupController inputHelper;
	/**
	 * Whether the local group DAO held this group when applyIntent ran. It is refreshed only while
	 * logged in and otherwise keeps its previous value. It decides whether a kick or destroy
	 * result in onResult also shows a dialog.
	 */
	private boolean inCache;

	/**
	 * Get the group info from intent
	 * 
	 * @param intent
	 * @Title: applyIntent
	 * @return: void
	 */
	private void applyIntent(Intent intent) {
		// -1 when the extra is missing, which startChat treats as room not found because it
		// requires groupId > 0.
		groupId = intent.getLongExtra("id", -1);
		groupName = intent.getStringExtra("name");
		DebugLog.logVerbose(TAG, "groupId = " + groupId);
		DebugLog.logVerbose(TAG, "groupName = " + groupName);
		titleView.setText(groupName);
		if (ImManager.getInstance().isLogined())
			inCache = ImManager.getInstance().getGroupManager().getGroupDao()
					.containsGroup(groupId);
		NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is matched by tag "immsg" and by the hash of the group id's decimal
		// string, e.g. id 42 uses "42".hashCode().
		mgr.cancel("immsg", String.valueOf(groupId).hashCode());
	}

	/**
	 * Try to enter chat room.
	 * 
	 * @Title: startChat
	 * @return: void
	 */
	final void startChat() {
		DebugLog.logVerbose(TAG, ">>>>>>>>>>>startChat");
		// No valid id: message 2 with the not-found text is posted, and no adapter or chat bar
		// setup happens.
		if (groupId <= 0) {
			Message msg = handler.obtainMessage(2);
			msg.arg1 = R.string.kk_group_room_not_found;
			handler.sendMessage(msg);
		} else {
			boolean logined = ImManager.getInstance().isLogined();
			// Loading progress replaces the chat bar only when not logged in, a GroupManager
			// exists and it has no chat for this group. Every other case, including a missing
			// GroupManager, shows the chat bar.
			if (!logined
					&& ImManager.getInstance().getGroupManager() != null
					&& ImManager.getInstance().getGroupManager()
							.getChat(groupId) == null) {
				// enter room
				showProgress(R.string.kk_group_room_msg_loading);
				hideChatBar();
			} else {
				showChatBar();
			}
			// init list
			if (adapter == null) {
				adapter = new ChatAdapter(this, listView);
				listView.setAdapter(adapter);
				adapter.setLongClickListener(new MulChatLongClickListener(this));
				adapter.setMenuListener(new ChatDialogListener(this));
				adapter.setActionListener(new ResendPopupListener(this));
			}
			// The group is marked invalid when not logged in, there is no GroupManager, or it has
			// no chat for this id; the adapter then reloads its messages.
			boolean invalid = (!logined)
					|| (ImManager.getInstance().getGroupManager() == null)
					|| (ImManager.getInstance().getGroupManager()
							.getChat(groupId) == null);
			adapter.setRoomId(groupId);
			adapter.setInvalidGroup(invalid);
			adapter.reloadMessages(true, true);
		}
	}

	/**
	 * show the chat panel (when you enter group success)
	 * 
	 * @Title: showChatBar
	 * @return: void
	 */
	private void showChatBar() {
		DebugLog.logVerbose(TAG, "showChatBar");
		// Posts message 4099. hideChatBar posts 4100, showProgress posts 4097 with the text id in
		// arg1, and hideProgress posts 4098; nothing is posted while the matching view is null.
		if (chatBar != null)
			handler.sendMessage(handler.obtainMessage(4099));
	}

	/**
	 * while voice recording, stop audio playing
	 */
	@Override
	public final void onClear() {
		DebugLog.logVerbose(TAG, "onRecordStart");
		if (adapter != null)
			adapter.stopAudio();
	}

	/**
	 * display the progress panel
	 * 
	 * @param resId
	 *            resource to display.
	 * @Title: showProgress
	 * @return: void
	 */
	public final void showProgress(int resId) {
		DebugLog.logInfo(TAG, "showProgress");
		if (progressBar != null) {
			Message msg = handler.obtainMessage(4097);
			msg.arg1 = resId;
			handler.sendMessage(msg);
		}
	}

	@Override
	public final void onResult(GroupAction type, int rc, Object... results) {
		DebugLog.logVerbose(TAG, "onResult:" + type + " rc = " + rc);
		// Only enterGroup results are handled; any other action is ignored.
		switch (type) {
		case enterGroup:
			hideProgress();
			if (rc == 0) {
				DebugLog.logVerbose(TAG, "enter success");
				// On success the group is added to the local DAO if absent, so a later applyIntent
				// finds it in cache.
				if (!ImManager.getInstance().getGroupManager().getGroupDao()
						.containsGroup(groupId)) {
					DebugLog.logVerbose(TAG, "enter success,and add cache");
					GroupInfo gi = new GroupInfo();
					gi.setGroupName(groupName);
					gi.setId(groupId);
					ImManager.getInstance().getGroupManager().getGroupDao()
							.addGroup(gi);
				}
				showChatBar();
				handler.sendMessage(handler.obtainMessage(1));
			} else if (rc == 407 || rc == 400) {
				hideChatBar();
				List<ChatMessage> msgs = new ArrayList<ChatMessage>();
				SystemMessage sm = new SystemMessage();
				// The user id goes in the receive-time field and the group id in the server-time
				// field. IM_MUC_CHAT_MSG filters incoming messages on getGroupId() == groupId.
				sm.setUserId(GameSettings.getInstance().getUserId());
				sm.setGroupId(groupId);
				sm.setSortTime(System.currentTimeMillis());
				switch (rc) {
				case 407:
					sm.setReason("kick");
					break;
				case 400:
					sm.setReason("destroy");
					break;
				}
				DebugLog.logVerbose(TAG, "msgDb.addMessage");
				msgs.add(sm);
				ImManager.getInstance().getDbHelper().getGroupMessageDatabase(groupId)
						.asynUpdateDatabase(msgs, null);
				msgs.clear();
				DebugLog.logVerbose(TAG, "chatlistDb.addMessage");
				MsgSheet ms = new MsgSheet(sm, 1);
				ArrayList<BaseRecord> bls = new ArrayList<BaseRecord>();
				bls.add(ms);
				MessageSheetDatabase.getInstance(MulChat.this).saveMessages(null,
						bls);
				bls.clear();
				MessageDispatcher.getInstance().sendEvent(
						new XmppMessage(GroupAction.IM_MSGBOX_MSG_REFRESH, 0,
								ms));

				DebugLog.logVerbose(TAG, "adapter add: " + sm.toXml());
				adapter.appendMessage(sm, true);
				// The dialog appears only if the group was cached when the room opened; e.g. rc
				// 400 sets "destroy" and shows kk_group_destroyed_dialog, while rc 407 shows the
				// kicked text.
				if (inCache) {
					String reason = sm.getReason();
					if (!TextUtils.isEmpty(reason)) {
						int resId;
						if (reason.equals("destroy"))
							resId = R.string.kk_group_destroyed_dialog;
						else
							resId = R.string.kk_group_mem_out_kicked_dialog;
						Message msg = handler.obtainMessage(3);
						msg.arg1 = resId;
						handler.sendMessage(msg);
					} else
						DebugLog.logVerbose(TAG, "??reason = " + reason);
				}
			} else {
				// Any other code posts message 2 with the enter-failed text.
				Message msg = handler.obtainMessage(2);
				msg.arg1 = R.string.kk_group_enter_room_failed;
				handler.sendMessage(msg);
			}
			break;
		}
		return;
	}

	@Override
	public final void onMessageReady(ChatMessage msg) {
		DebugLog.logVerbose(TAG, "onSendData:" + msg.toXml());
		adapter.sendMessage(msg, true);
	}

	@Override
	public final void onGroupEvent(XmppMessage m) {
		DebugLog.logVerbose(TAG, "onMsg:" + m.toString());
		switch (m.getTask()) {

		case IM_LONGINED_MSG:
			// Login success hides the progress bar directly, not through the handler, and then
			// posts message 1.
			if (m.getResultCode() == 0) {
				progressBar.setVisibility(View.GONE);
				handler.sendMessage(handler.obtainMessage(1));
			} else {
				Message msg = handler.obtainMessage(2);
				msg.arg1 = R.string.kk_group_enter_room_failed;
				handler.sendMessage(msg);
			}
			break;
		case IM_DISCONNECT_MSG:
			// Shown again on disconnect; a later successful IM_LONGINED_MSG hides it.
			progressBar.setVisibility(View.VISIBLE);
			break;

		case IM_MUC_CHAT_MSG:
			// Only the first data item is read, and it is appended only when it belongs to this
			// group.
			if (m.getData() != null && m.getData().length > 0) {
				ChatMessage msg = (ChatMessage) m.getData()[0];
				if (msg.getGroupId() == groupId)
					adapter.appendMessage(msg, false);
			}
			break;
		case IM_GROUP_STATE_CHANGED:
			Object[] os = m.getData();
			DebugLog.logInfo(TAG, "IM_GROUP_STATE_CHANGED datas:" + os);
			// Expected data: [reason String, group id Long, user id Long]. An item of another type
			// keeps its default (null or 0), which then drops the event.
			if (os == null || os.length < 3)
				break;
			String reason = null;
			long groupid = 0L, userId = 0L;
			if (os[0] != null && os[0] instanceof String) {
				reason = (String) os[0];
			}
			if (os[1] != null && os[1] instanceof Long) {
				groupid = (Long) os[1];
			}
			if (os[2] != null && os[2] instanceof Long) {
				userId = (Long) os[2];
			}
			DebugLog.logInfo(TAG, "reason = " + reason);
			DebugLog.logInfo(TAG, "groupid = " + groupid);
			DebugLog.logInfo(TAG, "userid = " + userId);
			if (TextUtils.isEmpty(reason) || groupid == 0 || userId == 0)
				break;
			if (groupid != groupId)
				break;
			// destroy closes the screen when it names the current user. For any other user, the
			// group is marked invalid and reloaded, and a dialog is shown only if this activity is
			// on top. kick acts only for the current user, quit only closes the screen for the
			// current user, and in re-enables chat for the current user. Other reasons are
			// ignored.
			if (reason.equals("destroy")) {
				if (userId == GameSettings.getInstance().getUserId()) {
					finish();
				} else {
					if (CommonUtil.isActivityOnTop(MulChat.this)) {
						Message msg = handler.obtainMessage(3);
						msg.arg1 = R.string.kk_group_destroyed_dialog;
						handler.sendMessage(msg);
					}
					hideProgress();
					hideChatBar();
					adapter.setInvalidGroup(true);
					adapter.reloadMessages(false, false);
				}
			} else if (reason.equals("kick")) {
				if (userId == GameSettings.getInstance().getUserId()) {
					if (CommonUtil.isActivityOnTop(MulChat.this)) {
						Message msg = handler.obtainMessage(3);
						msg.arg1 = R.string.kk_group_mem_out_kicked_dialog;
						handler.sendMessage(msg);
					}
					hideProgress();
					hideChatBar();
					adapter.setInvalidGroup(true);
					adapter.reloadMessages(false, false);
				}
			} else if (reason.equals("quit")) {
				if (userId == GameSettings.getInstance().getUserId()) {
					finish();
				}
			} else if (reason.equals("in")) {
				if (userId == GameSettings.getInstance().getUserId()) {
					showChatBar();
					adapter.setInvalidGroup(false);
					adapter.reloadMessages(true, false);
				}
			}
			break;

		case IM_REFRESH_MY_GROUPS:
			long roomId = 0;
			if (m.getData() != null && m.getData().length > 0) {
				// data[0] is taken as the room id; 0 or another room leaves the title unchanged.
				roomId = (Long) m.getData()[0];
			}
			if (roomId != 0 && roomId == groupId) {
				GroupInfo gi = ImManager.getInstance().getGroupManager()
						.getGroupDao().getGroup(roomId);
				DebugLog.logInfo(TAG, "gi = " + gi);
				if (gi != null) {
					groupName = gi.getGroupName();
					titleView.setText(groupName);
				}
			}
			break;
		case IM_GROUP_NICK_CHANGED:
			adapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * when you enter group success, hide the progress panel
	 * 
	 * @Title: hideProgress
	 * @return: void
	 */
	public final void hideProgress() {
		DebugLog.logInfo(TAG, "hideProgress");
		if (progressBar != null)
			handler.sendMessage(handler
					.obtainMessage(4098));
	}

	/**
	 * hide the chat panel
	 * 
	 * @Title: hideChatBar
	 * @return: void
	 */
	public final void hideChatBar() {
		DebugLog.logVerbose(TAG, "hideChatBar");
		if (chatBar != null)
			handler.sendMessage(handler
					.obtainMessage(4100));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go to the input panel; nothing else is done with them.
		if (chatBar.onActivityResult(requestCode, resultCode, data))
			return;
	}

	/**
	 * exit button of the view
	 * 
	 * @param v
	 * @Title: onBack
	 * @return: void
	 */
	public void onBack(View v) {
		finish();
	}

	@Override
	public void onBackPressed() {
		if (chatBar != null) {
			// Back is consumed when the input panel's onBack returns true; otherwise the default
			// handling finishes the activity.
			if (chatBar.onBack())
				return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_im_muc_chat);

		DebugLog.logVerbose(TAG, ">>>>>>>>>>>>onCreate");

		// The returned id is kept because onDestroy needs it to unregister.
		listenerId = MessageDispatcher.getInstance().registerCallback(this);

		DebugLog.logVerbose(TAG, "initViews");

		// init views
		progressBar = (ProgressBar) findViewById(R.id.progress);
		listView = (ListView) findViewById(R.id.list);

		listView.setOnItemClickListener(new MulChatItemClickListener(this));

		titleView = (TextView) findViewById(R.id.kk_title_text);
		rightButton = (ImageView) findViewById(R.id.right_bt);
		// The views and input panel must exist before applyIntent and startChat, which set the
		// title and use listView, progressBar and chatBar.
		chatBar = new ChatInputPanel(findViewById(R.id.root),
				findViewById(R.id.bottom_view));
		chatBar.setListener(this);
		inputHelper = new PopupController(findViewById(R.id.root));

		applyIntent(getIntent());

		startChat();
	}

	@Override
	protected void onDestroy() {

		DebugLog.logVerbose(TAG, ">>>>>>>>>>>>onDestroy:" + groupId);

		super.onDestroy();

		if (listenerId != null) {
			MessageDispatcher.getInstance().unregisterCallback(listenerId);
		}

		// The adapter is detached before it is destroyed, and every queued handler message is
		// removed, so no pending show, hide or dialog message runs on the destroyed activity.
		if (listView != null)
			listView.setAdapter(null);
		listView = null;
		if (adapter != null)
			adapter.destroy();
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
		if (chatBar != null)
			chatBar.destroy();

		MessageSheetDatabase.getInstance(MulChat.this).postRefreshUnreadCount();
	}

	/**
	 * Click the title view, you will be in group info card
	 * 
	 * @param v
	 * @Title: onGroupInfoClick
	 * @return: void
	 */
	public void onGroupInfoClick(View v) {
		DebugLog.logVerbose(TAG, "onGroupInfoClick");
		Intent intent = new Intent(this, GroupCard.class);
		intent.putExtra("groupid", groupId);
		startActivity(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		DebugLog.logVerbose(TAG, ">>>>>>>>>>>>onNewIntent");
		long another = intent.getLongExtra("id", -1);
		DebugLog.logVerbose(TAG, "new groupId = " + another);
		// Only a different group id restarts the chat. The new intent is applied, pending message
		// 0 is dropped, the input panel gets handleBackPress, and startChat reuses the adapter
		// with the new id.
		if (another != groupId) {
			applyIntent(intent);
			handler.removeMessages(0);
			if (chatBar != null)
				chatBar.handleBackPress();
			startChat();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// On every pause, the current user's unread messages for this group are cleared, and
		// recording and audio are stopped.
		MessageSheetDatabase.getInstance(getApplicationContext())
				.clearUnreadMessage(GameSettings.getInstance().getUserId(),
						12, groupId, true);
		if (chatBar != null)
			chatBar.stopRecordingIfActive();
		if (adapter != null)
			adapter.stopAudio();

		// The last active time holds groupId while this screen is resumed and -1 after it pauses.
		ImManager.getInstance().setLastActiveTime(-1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ImManager.getInstance().setLastActiveTime(groupId);
	}

}
