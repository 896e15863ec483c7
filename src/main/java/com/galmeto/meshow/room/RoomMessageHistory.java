/*
 * Shows a paged chat history for a room, fetched over the room socket. Almost all state is static
 * so that static entry points reach the open screen: setMessageListener supplies the RoomPlayer,
 * fetchMessages builds a ping request for tab 0 or a query request for tab 1, and addMessages and
 * prependMessages post incoming batches to the static handler as what 1 messages. The adapter
 * reads messages and itemCount under lock; whenever the two sizes differ, position 0 becomes a
 * loading row that requests the next older page. onDestroy clears the static views, listener and
 * list under the same lock.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.kkcommon.chat.socket.SocketMessages;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.popup.PopupController;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.room.RoomPlayer;
import com.galmeto.kkcommon.room.chat.ChatItemListener;
import com.galmeto.kkcommon.room.chat.ChatItemView;
import com.galmeto.kkcommon.room.chat.TimeFormatter;
import com.galmeto.kkcommon.room.flyway.NameClickListener;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.CommonDialog;
import com.galmeto.meshow.room.poplayout.PopupContainer;
import com.galmeto.meshow.room.poplayout.RoomMemberPopMenu;

import java.util.ArrayList;
import java.util.Date;

public class RoomMessageHistory extends Activity {
	static final String TAG = RoomMessageHistory.class.getSimpleName();

	/**
	 * From the "start" extra, -1 when absent, and used as the start time of the first fetch.
	 */
	private long startTime = -1;
	String nickname;

	static Activity activity;
	/**
	 * Index 0 supplies the start time of the next older page, and resetTimeTag walks the list in
	 * order.
	 */
	static ArrayList<ChatItemListener> messages = new ArrayList<ChatItemListener>();
	/**
	 * Row count the adapter reports; when it differs from messages.size(), a loading row occupies
	 * position 0 and message rows shift down by one.
	 */
	static int itemCount;
	/**
	 * Set by the loading row when it asks for a page, so rebinding that row does not send the
	 * request again.
	 */
	static boolean loadingMore;
	/**
	 * Guards messages, itemCount and the static views between the adapter and onDestroy.
	 */
	static Object lock = new Object();

	private static MessageAdapter adapter;
	static ListView listView;
	static ProgressBar progressBar;
	static TextView emptyText;
	static ImageView scrollButton;

	final class MessageAdapter extends BaseAdapter {

		private Context context;

		MessageAdapter(Context context) {
			this.context = context;
		}

		@Override
		public final int getCount() {
			synchronized (lock) {
				return itemCount;
			}
		}

		@Override
		public final Object getItem(int position) {
			return null;
		}

		@Override
		public final long getItemId(int position) {
			return 0;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			synchronized (lock) {
				DebugLog.logVerbose(TAG, "getView:" + position + "  " + convertView);
				View itemView;

				MessageViewHolder holder;
				if (convertView == null) {
					itemView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.roomMessageItem, parent, false);

					holder = new MessageViewHolder();
					holder.loadingBar = (ProgressBar) itemView.findViewById(ResourceIds.ViewIds.itemLoadingProgress);
					holder.timeText = (TextView) itemView.findViewById(ResourceIds.ViewIds.messageTime);
					holder.chatItem = (ChatItemView) itemView.findViewById(ResourceIds.ViewIds.chatItem);
					holder.chatItem.setTextIsSelectable(true);
					holder.chatItem.setOnTouchListener(new TouchInvalidateListener(this));
					itemView.setTag(holder);
				} else {
					itemView = convertView;
					holder = (MessageViewHolder) itemView.getTag();
				}

				int dataSize = messages.size();
				// For example, 30 messages and itemCount 31 give load-more mode: position 0 is the
				// loading row and position 5 shows messages.get(4); with itemCount 30 there is no
				// loading row and positions map directly.
				boolean loadmoreMode = (dataSize != itemCount);

				boolean loading = loadingMore;
				DebugLog.logVerbose(TAG, "dataSize = " + dataSize + "  count = " + itemCount);
				DebugLog.logVerbose(TAG, "loadmoreMode = " + loadmoreMode + "  loadingMore = " + loading);

				if ((position == 0) && loadmoreMode) {
					if (!loading) {
						loadingMore = true;
						// The oldest loaded message's time starts the next page; 30 is the flag
						// passed to the request builders.
						long startTime = messages.get(0).getDuration();
						fetchMessages(startTime, 30);
					}
					holder.loadingBar.setVisibility(View.VISIBLE);
					holder.timeText.setVisibility(View.GONE);
					holder.chatItem.setVisibility(View.GONE);
				} else {
					holder.loadingBar.setVisibility(View.GONE);
					holder.chatItem.setVisibility(View.VISIBLE);

					ChatItemListener item;
					int index = position;
					if (loadmoreMode)
						index = position - 1;

					item = messages.get(index);
					// The item and the view are linked both ways: the view reads from the item and
					// the item keeps the view as its anchor.
					holder.chatItem.setListener(item);
					item.setAnchorView(holder.chatItem);
					// isVisible is the time tag flag set by resetTimeTag.
					if (item.isVisible()) {
						holder.timeText.setVisibility(View.VISIBLE);
						holder.timeText.setText(TimeFormatter.formatDate(item.getDuration()));
					} else {
						holder.timeText.setVisibility(View.GONE);
					}
				}

				return itemView;
			}
		}

		final class MessageViewHolder {
			TextView timeText;
			ChatItemView chatItem;
			ProgressBar loadingBar;
		}
	}

	PopupController popup;

	private static Handler handler = new MessageHistoryHandler();

	/**
	 * Does nothing when no RoomPlayer is set or tabIndex is neither 0 nor 1; otherwise startTime
	 * and flag go unchanged into the socket request.
	 */
	private static void fetchMessages(long startTime, int flag) {
		DebugLog.logVerbose(TAG, "getMessage " + startTime + "  " + flag);
		if (messageListener != null)
			switch (tabIndex) {
			case 0:
				messageListener.setSocketUrl(SocketMessages.buildRoomPingMessage(startTime, flag));
				break;
			case 1:
				messageListener.setSocketUrl(SocketMessages.buildRoomQueryMessage(startTime, flag));
				break;
			}
	}

	static boolean isHd;
	static int tabIndex;
	/**
	 * Must be set before onCreate, or the first fetch does nothing; onDestroy clears it.
	 */
	static RoomPlayer messageListener;

	public static void setMessageListener(RoomPlayer listener) {
		messageListener = listener;
	}

	void showHistoryDialog() {
		// The nickname is HTML-encoded before it goes into the HTML string, so markup characters
		// in it show as text.
		Spanned message = Html.fromHtml(getString(ResourceIds.StringIds.historyDialogMessage,
				TextUtils.htmlEncode(String.valueOf(nickname))));
		KkDialog.Builder builder = new KkDialog.Builder(this);
		// The back key can't dismiss the dialog, but a touch outside it can.
		builder.setCancelable(false);
		builder.setMessage(message);
		builder.setPositiveButton(ResourceIds.StringIds.dialogConfirm, new ClearConfirmListener(this));
		builder.setNegativeButton(ResourceIds.StringIds.dialogCancel, new ClearCancelListener(this));
		builder.setCanceledOnTouchOutside(true);
		builder.create().show();
	}

	public static void addMessages(ArrayList<ChatItemListener> messages) {
		for (ChatItemListener msg : messages) {
			msg.setFlywayItem(flywayListener);
		}
		// arg1 is the tab the page is for: 0 the public lines (10010264), 1 the private ones
		// (10010263, prependMessages). The flyway listener is set on each item before the batch is
		// posted.
		Message msg = handler.obtainMessage(1);
		msg.arg1 = 0;
		msg.obj = messages;

		handler.sendMessage(msg);
	}

	/**
	 * Same as addMessages except that arg1 is 1.
	 */
	public static void prependMessages(ArrayList<ChatItemListener> messages) {
		for (ChatItemListener msg : messages) {
			msg.setFlywayItem(flywayListener);
		}

		Message msg = handler.obtainMessage(1);
		msg.arg1 = 1;
		msg.obj = messages;

		handler.sendMessage(msg);
	}

	// Shows the time tag only on the first message and on each message that starts a new day
	static void resetTimeTag(ArrayList<ChatItemListener> list) {
		DebugLog.logVerbose(TAG, "resetTimeTag ");
		for (ChatItemListener item : list) {
			DebugLog.logInfo(TAG, "" + item);
		}
		// Each item is compared with the last item that showed a tag: times of 09:00 and 18:00 on
		// one day and 08:00 the next give shown, hidden, shown.
		Date lastDate = null;
		for (ChatItemListener item : list) {
			if (lastDate == null) {
				lastDate = new Date(item.getDuration());
				item.setVisible(true);
				continue;
			}
			Date date = new Date(item.getDuration());
			// Year, month and day of month are compared, in the default time zone.
			if (lastDate.getYear() == date.getYear() && lastDate.getMonth() == date.getMonth()
					&& lastDate.getDate() == date.getDate()) {
				item.setVisible(false);
				continue;
			}
			item.setVisible(true);
			lastDate = date;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Extras are copied into static fields that fetchMessages and the handler read.
		tabIndex = getIntent().getIntExtra("tab", 0);
		startTime = getIntent().getLongExtra("start", -1);
		isHd = getIntent().getBooleanExtra("ishd", false);
		nickname = getIntent().getStringExtra("nickname");
		if (nickname == null) {
			nickname = "";
		}

		activity = this;
		DebugLog.logVerbose(TAG, ">>onCreate tabIdx = " + tabIndex + ",start = " + startTime);

		setContentView(ResourceIds.LayoutIds.roomMessageHistory);
		popup = new PopupContainer(findViewById(ResourceIds.ViewIds.popupRoot));
		listView = (ListView) findViewById(ResourceIds.ViewIds.messageList);
		progressBar = (ProgressBar) findViewById(ResourceIds.ViewIds.loadingProgress);
		emptyText = (TextView) findViewById(ResourceIds.ViewIds.loadingText);

		// Until a batch arrives, the list is hidden and the progress bar and loading text are
		// shown.
		listView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		emptyText.setVisibility(View.VISIBLE);

		adapter = new MessageAdapter(activity);
		// The static list is cleared before the adapter is attached, so messages from an earlier
		// screen are not shown.
		messages.clear();
		listView.setAdapter(adapter);
		((ImageView) findViewById(ResourceIds.ViewIds.leftButton)).setOnClickListener(new CloseClickListener(this));
		((TextView) findViewById(ResourceIds.ViewIds.titleText)).setText(ResourceIds.StringIds.messageHistoryTitle);
		findViewById(ResourceIds.ViewIds.rightText).setVisibility(View.GONE);

		// The right button is wired to the clear dialog and starts hidden.
		scrollButton = (ImageView) findViewById(ResourceIds.ViewIds.rightButton);
		scrollButton.setImageResource(ResourceIds.DrawableIds.rightButtonIcon);
		scrollButton.setOnClickListener(new ClearClickListener(this));
		scrollButton.setVisibility(View.GONE);

		fetchMessages(startTime, 30);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DebugLog.logVerbose(TAG, ">>onDestroy tabIdx = " + tabIndex);

		// Static references are cleared so the finished activity is not reachable through the
		// class.
		messageListener = null;
		activity = null;
		nickname = null;
		messageListener = null;

		if (popup != null && popup.isShowing()) {
			popup.dismiss();
			popup = null;
		}

		// Done under lock so getCount and getView never see half-cleared state.
		synchronized (lock) {
			listView.setAdapter(null);
			// Pending batches are removed so none is handled after the views are set to null.
			handler.removeMessages(1);
			adapter = null;
			listView = null;
			progressBar = null;
			emptyText = null;
			scrollButton = null;
			itemCount = 0;
			// Each item is stopped before the list is emptied.
			for (ChatItemListener msg : messages) {
				msg.stop();
			}
			messages.clear();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (!isFinishing()) {
			AppMessage backMsg = new AppMessage(2000, 0, 0, null, null, null);
			MessageDispatcher.getInstance().send(backMsg);
		}
	}

	/**
	 * Shared listener assigned to every incoming item by addMessages and prependMessages.
	 */
	private static NameClickListener flywayListener = new HistoryNameClickListener();

	static RoomMemberPopMenu.MenuActionListener clickListener = new PopupActionListener();

}
