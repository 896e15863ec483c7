/*
 * Shows the group-join notices stored in the group notification database and handles the results
 * of approving or ignoring them. onCreate wires the views, registers with the group message
 * dispatcher, queues the handler's init message and asks the database for the first 20 notices,
 * passing this activity as the load callback. onMessagesLoaded replaces the shared messages list
 * and posts a refresh message to the handler. onResult receives approve and deny replies, writes
 * the new channel status to both the database and the adapter, then shows feedback on the UI
 * thread. onDestroy unregisters the callback id saved in onCreate.
 */
package com.galmeto.meshow.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.game.room.widget.BangAnimProgress;
import com.galmeto.kkcommon.db.message.MessageSheetDatabase;
import com.galmeto.kkcommon.im.group.GroupAction;
import com.galmeto.kkcommon.im.group.GroupEventListener;
import com.galmeto.kkcommon.im.group.GroupManager;
import com.galmeto.kkcommon.im.group.ImManager;
import com.galmeto.kkcommon.im.group.MessageDispatcher;
import com.galmeto.kkcommon.chat.db.GroupNotificationDb;
import com.galmeto.kkcommon.group.message.ChannelStatus;
import com.galmeto.kkcommon.group.message.MessageInfo;
import com.galmeto.kkcommon.group.message.XmppMessage;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.meshow.main.liveroom.PullToRefresh;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class NewsGroupNotify extends Activity implements GroupNotificationDb.MessageLoadCallback, GroupEventListener,
		GroupManager.GroupCallback {

	final String TAG = NewsGroupNotify.class.getSimpleName();

	LinearLayout emptyView;

	ListView listView;

	PullToRefresh pullToRefresh;

	BangAnimProgress progressBar;

	LoadingDialog loadingDialog;

	NewsGroupAdapter adapter;

	GroupNotificationDb notificationDb;

	MessageSheetDatabase messageDatabase = null;

	Handler handler;

	String groupName;

	/**
	 * Holds only the most recent page: onMessagesLoaded clears it before adding the new list, so
	 * pages never accumulate.
	 */
	ArrayList<MessageInfo> messages = new ArrayList<MessageInfo>();

	// Handler message codes
	private final int MSG_INIT = 1;
	private final int MSG_REFRESH_LIST = 2;
	private final int MSG_SHOW_EMPTY = 3;
	private final int MSG_HIDE_PROGRESS = 4;

	/**
	 * Id returned by registerCallback; onDestroy needs it to unregister and skips that step while
	 * it is still null.
	 */
	private String callbackId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.kk_news_group_noti);

		// Registration happens before any approve or deny can be sent, so onResult receives every
		// reply for this screen.
		callbackId = MessageDispatcher.getInstance().registerCallback(this);

		notificationDb = ImManager.getInstance().getDbHelper().getGroupNotificationDatabase();
		messageDatabase = MessageSheetDatabase.getInstance(this);

		handler = new NewsGroupHandler(this);

		((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_news_group_notice);
		((ImageView) findViewById(R.id.left_bt)).setOnClickListener(new ActivityFinishClickListener(this));
		findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);

		emptyView = (LinearLayout) findViewById(R.id.none);
		progressBar = (BangAnimProgress) findViewById(R.id.progressBar);
		pullToRefresh = (PullToRefresh) findViewById(R.id.pullToRefresh);
		listView = (ListView) findViewById(android.R.id.list);

		listView.setDivider(null);
		adapter = new NewsGroupAdapter(this);
		listView.setAdapter(adapter);
		
        // setMotionEventSplittingEnabled exists only from Honeycomb on; with splitting off, two
        // fingers cannot press two rows at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	listView.setMotionEventSplittingEnabled(false);
        }

		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
		loadingDialog.setMessage(getResources().getString(R.string.kk_loading));
		loadingDialog.setOnCancelListener(new FinishOnCancelListener(this));

		// Queued rather than handled inline, so the handler processes it after onCreate returns.
		handler.sendEmptyMessage(MSG_INIT);

		pullToRefresh.setOnRefreshListener(new NewsGroupRefreshListener(this));

		adapter.setItemClickListener(new NewsGroupItemClickListener(this));

		adapter.setItemLongClickListener(new NewsGroupItemLongClickListener(this));

		adapter.setDeleteClickListener(new AllowGroupClickListener(this));
		adapter.setIgnoreClickListener(new IgnoreGroupClickListener(this));

		// The first page is requested with this fixed value as its update time; rows arrive later
		// through onMessagesLoaded.
		loadNotices(922337203685477580L);
	}

	@Override
	public void onDestroy() {
		if (callbackId != null) {
			MessageDispatcher.getInstance().unregisterCallback(callbackId);
		}

		// Uses the application context because the activity is being torn down when the unread
		// count refresh is posted.
		MessageSheetDatabase.getInstance(getApplicationContext()).postRefreshUnreadCount();
		if (adapter != null) {
			adapter.release();
		}

		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.onShow();
		}
	}

	final void loadNotices(long updateTime) {
		// Asks for at most 20 notices starting from updateTime, with this activity as the
		// MessageLoadCallback.
		notificationDb.queryMessages(this, updateTime, 20, -1L);
	}

	@Override
	public final void onResult(GroupAction action, int rc, Object... args) {
		DebugLog.logInfo(TAG, "onResult msgType = " + action + ", rc = " + rc);
		// Dismissed for every action and result code, so the dialog does not outlive any reply.
		loadingDialog.dismiss();

		if (action == GroupAction.agreeGroupJoin) {
			if (rc == 0) {
				// On success args[0] is the update time and args[1] the channel id; both are cast
				// to Long, so a reply without them fails here.
				long updateTime = (Long) args[0];
				long channelId = (Long) args[1];

				ChannelStatus cs = new ChannelStatus();
				cs.setUpdateTime(updateTime);
				cs.setChannelId(channelId);
				// Status 1 marks the request approved; writing it to the database and the adapter
				// keeps stored and shown rows in step, e.g. channel 42 at time 1000 becomes status
				// 1 in both.
				cs.setStatus(1);

				List<ChannelStatus> list = new ArrayList<ChannelStatus>();
				list.add(cs);

				notificationDb.updateStates(list);
				adapter.updateState(updateTime, channelId, 1);
				// Feedback goes through runOnUiThread so it reaches the main thread whichever
				// thread delivered the result.
				runOnUiThread(new ApproveSuccessRunnable(this));

			} else {
				// Codes -8 and -9 get their own dialogs; any other nonzero code falls through to
				// the generic failure toast.
				if (rc == -8) {
					runOnUiThread(new ShowApproveMaxNumDialog(this));
				} else if (rc == -9) {
					runOnUiThread(new ShowApproveFullDialog(this));
				} else {
					runOnUiThread(new ShowApproveFailedToast(this));
				}
			}
		} else if (action == GroupAction.denyGroupJoin) {
			if (rc == 0) {
				long updateTime = (Long) args[0];
				long channelId = (Long) args[1];

				ChannelStatus cs = new ChannelStatus();
				cs.setUpdateTime(updateTime);
				cs.setChannelId(channelId);
				// Status 2 marks the request ignored, stored the same way as an approval.
				cs.setStatus(2);

				List<ChannelStatus> list = new ArrayList<ChannelStatus>();
				list.add(cs);

				notificationDb.updateStates(list);
				adapter.updateState(updateTime, channelId, 2);

				runOnUiThread(new ShowIgnoredToast(this));
			} else {
				runOnUiThread(new ShowRefusedFailedToast(this));
			}
		}
	}

	@Override
	public final void onGroupEvent(XmppMessage msg) {
		DebugLog.logVerbose(TAG, "onXMPPMsg:" + msg.toString());

		switch (msg.getTask()) {
		case IM_APPLY_JOIN_GROUP:
			break;
		}

	}

	@Override
	public final void onMessagesLoaded(java.util.List<MessageInfo> list) {
		// A null list is dropped, leaving the current rows on screen unchanged.
		if (list != null) {
			DebugLog.logInfo(TAG, "onLoad messages = " + list.toString());
			// Sent through the common message dispatcher, a different class from the group
			// MessageDispatcher registered in onCreate.
			AppMessage msg = new AppMessage(2124, 0, 9, null, null, null);
			com.galmeto.kkcommon.message.MessageDispatcher.getInstance().send(msg);

			if (messages != null){
				messages.clear();
				messages.addAll(list);
			}

			// The list itself is refreshed from the handler message, not directly in this
			// callback.
			handler.sendEmptyMessage(MSG_REFRESH_LIST);
		}
	}
}
