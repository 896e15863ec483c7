/*
 * Lists a room's chat history, keeping its views, message list and callback in static fields that
 * static methods share. onCreate reads the tab, start time, HD flag and nickname from the intent,
 * shows the loading views, clears old messages, and asks historyCallback for a page. setCallback
 * must have set historyCallback before that request. Loaded batches come back through
 * prependMessages or appendMessages. Each attaches the shared listener and posts message 1 to the
 * handler, with arg1 0 for prepend or 1 for append. onDestroy drops the callback, releases and
 * clears messages under lock, and nulls the static views.
 */
package com.galmeto.meshow.room.chat;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.util.Logger;
import com.galmeto.meshow.util.MessageCenter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class RoomMessageHistory extends Activity {

	private static HistoryAdapter adapter;
	static ListView messageList;
	static TextView loadingText;
	static ProgressBar loadingProgress;
	static ImageButton rightButton;
	static final String tag = RoomMessageHistory.class.getSimpleName();
	private static final int grayColor = Color.parseColor("#6B6B6B");
	static ArrayList<HistoryMessage> messages = new ArrayList<HistoryMessage>();
	/**
	 * onDestroy holds this lock while it tears down messages, pendingCount and the handler queue.
	 */
	static Object lock = new Object();
	static int tabIndex;
	static boolean isHd;
	private long startTime = -1;
	static boolean isLoading;
	static int pendingCount;
	private static Handler handler = new HistoryHandler();
	static Activity instance;
	/**
	 * requestMessages calls this without a null check, so it must be set before onCreate runs.
	 */
	static com.galmeto.meshow.net.task.TaskManager historyCallback;
	private static MessageListener historyListener = new HistoryMessageListener();
	static com.galmeto.meshow.room.poplayout.PopLayoutListener timeTagListener = new HistoryPopListener();
	String nickname;

	public static void setCallback(com.galmeto.meshow.net.task.TaskManager callback) {
		historyCallback = callback;
	}

	void showClearDialog() {
		Spanned message = Html.fromHtml(getString(R.string.kk_clear_room_message, nickname));
		com.galmeto.meshow.widget.CustomDialogBuilder builder = new com.galmeto.meshow.widget.CustomDialogBuilder(this);
		builder.prepare();
		builder.setButtonColor(R.color.kk_custom_dialog_btn_stake_color);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.kk_news_delete_clear, new ClearConfirmListener(this));
		builder.setNegativeButton(R.string.kk_cancel, new ClearCancelListener(this));
		builder.setCancelable(Boolean.valueOf(true));
		builder.create().show();
	}

	/**
	 * The list work is posted rather than done here. arg1 = 0 tells the handler the batch goes
	 * before the existing messages.
	 */
	public static void prependMessages(ArrayList<HistoryMessage> prependMessages) {

		Iterator<HistoryMessage> it = prependMessages.iterator();
		while (it.hasNext()) {
			((HistoryMessage) it.next()).setListener(historyListener);
		}
		Message msg = handler.obtainMessage(1);
		msg.arg1 = 0;
		msg.obj = prependMessages;
		handler.sendMessage(msg);
	}

	/**
	 * Tab 0 asks for a message task at the timestamp, and tab 1 asks for a message list of 30 from
	 * it. Any other tab index requests nothing.
	 */
	private static void requestMessages(long timestamp) {
		Logger.info(tag, "getMessage " + timestamp + "  30");
		switch (tabIndex) {
		case 0:
			historyCallback.addTask(com.galmeto.meshow.net.task.TaskFactory.createMessageTask(timestamp));
			break;
		case 1:
			historyCallback.addTask(com.galmeto.meshow.net.task.TaskFactory.createMessageListTask(timestamp,
					30));
			break;
		}

	}

	public static void appendMessages(ArrayList<HistoryMessage> appendMessages) {

		Iterator<HistoryMessage> it = appendMessages.iterator();
		while (it.hasNext()) {
			((HistoryMessage) it.next()).setListener(historyListener);
		}
		Message msg = handler.obtainMessage(1);
		// arg1 = 1 marks an append, unlike the 0 used by prependMessages.
		msg.arg1 = 1;
		msg.obj = appendMessages;
		handler.sendMessage(msg);

	}

	/**
	 * 每天第一条消息显示时间标签
	 */
	static void resetTimeTag(ArrayList<HistoryMessage> list) {
		Logger.info(tag, "resetTimeTag ");
		for (HistoryMessage message : list) {
			Logger.debug(tag, String.valueOf(message));
		}
		Date lastDate = null;
		// Dates are compared by local year, month and day, and lastDate moves only when the day
		// changes. For example, day 1 10:00, day 1 12:00 and day 2 09:00 give true, false, true.
		// The list's order decides the result, and an empty list is left untouched.
		for (HistoryMessage message : list) {
			if (lastDate == null) {
				lastDate = new Date(message.getTime());
				message.setShowTime(true);
				continue;
			}
			Date date = new Date(message.getTime());
			if (lastDate.getYear() == date.getYear() && lastDate.getMonth() == date.getMonth()
					&& lastDate.getDate() == date.getDate()) {
				message.setShowTime(false);
				continue;
			}
			message.setShowTime(true);
			lastDate = date;
		}
	}

	public void onBackClick(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		tabIndex = getIntent().getIntExtra("tab", 0);
		// If the intent has no start time, -1 is passed on as the request timestamp.
		startTime = getIntent().getLongExtra("start", -1);
		isHd = getIntent().getBooleanExtra("ishd", false);
		nickname = getIntent().getStringExtra("nickname");
		// A missing nickname becomes an empty string, so the clear dialog always has a string to
		// format.
		if (nickname == null) {
			nickname = "";
		}
		instance=this;
		Logger.info(tag, ">>onCreate tabIdx = " + tabIndex + ",start = "
				+ startTime);
		setContentView(R.layout.kk_room_message_history);
		messageList = (ListView) findViewById(R.id.chatlist);
		loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
		loadingText = (TextView) findViewById(R.id.loading_txt);
		messageList.setVisibility(View.GONE);
		loadingProgress.setVisibility(View.VISIBLE);
		loadingText.setVisibility(View.VISIBLE);

		adapter = new HistoryAdapter(this,instance);

		// messages is static, so entries left over from an earlier instance are dropped before the
		// new load.
		messages.clear();

		messageList.setAdapter(adapter);
		rightButton=(ImageButton) findViewById(R.id.right_bt);
		rightButton.setOnClickListener(new RightButtonClickListener(this));
		rightButton.setVisibility(View.GONE);
		requestMessages(startTime);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.info(tag, ">>onDestroy tabIdx = " + tabIndex);
		historyCallback = null;
		instance=null;
		nickname = null;
		historyCallback = null;
		// Under the lock, the adapter is detached and queued batches are removed, so no batch is
		// applied after teardown. Each message is then released before the list is cleared.
		synchronized (lock) {
			messageList.setAdapter(null);
			handler.removeMessages(1);
			pendingCount = 0;
			Iterator<HistoryMessage> it = messages.iterator();
			while (it.hasNext()) {
				((HistoryMessage) it.next()).release();
			}
			messages.clear();
		}
		// The static fields are cleared so they stop pointing at this destroyed activity's views
		// and adapter.
		adapter = null;
		messageList = null;
		loadingText = null;
		loadingProgress = null;
		rightButton = null;

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!isFinishing()) {
			com.galmeto.meshow.util.MessageEvent event = new com.galmeto.meshow.util.MessageEvent(2000, 0, 0, null, null, null);
			MessageCenter.getInstance().sendEvent(event);
		}
	}

}
