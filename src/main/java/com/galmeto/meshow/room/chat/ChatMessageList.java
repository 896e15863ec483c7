/*
 * Wires a room's chat ListView to a message adapter capped at 30 items and drives a history tip
 * that appears when the user flicks the list downward. New messages are queued to the adapter's
 * Handler, which appends them under a shared lock and refreshes the list, while getView binds each
 * message to a recycled ChatViewHolder. Touches feed TipController, which judges drag distance and
 * speed and posts show or hide requests to TipHandler; lifting the finger or scrolling schedules a
 * hide two seconds later. The tip's animation listeners report to an optional TipListener, and
 * release() detaches the adapter, stops and clears stored messages and drops the listeners and
 * room host.
 */
package com.galmeto.meshow.room.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.room.chat.ChatItemListener;
import com.galmeto.kkcommon.room.chat.ChatItemView;
import com.galmeto.kkcommon.room.chat.ChatViewHolder;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.ResourceIds;
import com.galmeto.meshow.room.UI.base.AbstractRoomFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ChatMessageList {

	/**
	 * Also used as the log tag by TipHandler.
	 */
	static final String logTag = ChatMessageList.class.getSimpleName();

	private ListView listView;
	private ChatAdapter adapter;
	// touch listener
	TipController touchListener;
	// position of scroll
	int scrollPosition;
	private boolean tipEnabled = true;
	/**
	 * Told when the tip's show animation starts and when its hide animation ends.
	 */
	public interface TipListener {
		void onTipShown();
		void onTipHidden();
	}

	/**
	 * Optional; while null the animation listeners make no callback.
	 */
	TipListener tipListener;
	private Context context;
	/**
	 * Read by ChatItemClickListener on each row click and set to null by release().
	 */
	AbstractRoomFragment roomHost;

	View.OnClickListener tipClickListener;
	View tipView;

	private AbsListView.OnScrollListener scrollListener;

	private View rootView;

	/**
	 * Looks up the chat list and tip views in rootView, starts the tip hidden with the given click
	 * listener, then installs the adapter and the touch and scroll listeners.
	 */
	public ChatMessageList(AbstractRoomFragment mRoomFragment, View rootView, View.OnClickListener chatLayoutClickListener) {
		// This room activity context is used to load the tip animations; the adapter gets the same
		// context for inflating rows.
		context = mRoomFragment.getRoomActivity();
		this.roomHost = mRoomFragment;
		this.rootView = rootView;
		listView = (ListView) rootView.findViewById(ResourceIds.ViewIds.chatList);

		tipView = rootView.findViewById(ResourceIds.ViewIds.historyTip);
		this.tipClickListener = chatLayoutClickListener;
		tipView.setOnClickListener(tipClickListener);
		tipView.setVisibility(View.GONE);

		adapter = new ChatAdapter(context, listView);
		listView.setAdapter(adapter);

		touchListener = new TipController(tipView);
		listView.setOnTouchListener(touchListener);
		scrollListener = new ChatListScrollListener(this);
		listView.setOnScrollListener(scrollListener);
	}

	/**
	 * Touch listener that turns gestures on the chat list into tip show and hide requests.
	 */
	final class TipController implements View.OnTouchListener {

		/**
		 * Held weakly, so this controller alone does not keep the tip view reachable; showTip and
		 * hideTip read it on each call.
		 */
		private WeakReference<View> tipViewRef;

		private float touchStartY;
		/**
		 * Obtained on the first touch and then reused for later gestures.
		 */
		private VelocityTracker velocityTracker = null;
		// outer list, reached from the top-level animation listeners
		final ChatMessageList owner = ChatMessageList.this;

		TipController(View tipView) {
			this.tipViewRef = new WeakReference<View>(tipView);
		}

		/**
		 * Created with this controller, so TipHandler calls back into showTip and hideTip on the
		 * looper of the thread that built it.
		 */
		@SuppressLint("HandlerLeak")
		Handler tipHandler = new TipHandler(this);

		@Override
		public final boolean onTouch(View view, MotionEvent motionEvent) {
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			}
			velocityTracker.addMovement(motionEvent);
			// Zero means "no start yet": the first event of a gesture records its Y, and ACTION_UP
			// or ACTION_CANCEL resets it to zero.
			if (touchStartY == 0) {
				touchStartY = motionEvent.getY();
			}

			float y = motionEvent.getY();
			DebugLog.logVerbose(logTag, "onTouch " + motionEvent.getAction() + " "
					+ touchStartY + " -> " + y + " speed=" + computeVelocity());

			final int action = motionEvent.getAction();
			switch (action) {
				case MotionEvent.ACTION_MOVE:

					// Show needs the finger more than 10 px below the gesture's start and a
					// downward speed of at least 1200 px/s, for example start 100, y 115, speed
					// 1500 → show; any move above the start, such as y 95, hides at once.
					if (touchStartY >= 0 && (y - touchStartY > 10f)
							&& computeVelocity() >= 1200) {
						DebugLog.logVerbose(logTag, "onTouch show~~~");
						Message m = tipHandler.obtainMessage(1);
						tipHandler.sendMessage(m);
					} else if ((y - touchStartY < 0)) {
						DebugLog.logVerbose(logTag, "onTouch hide right now~~~");
						Message m = tipHandler.obtainMessage(2);
						tipHandler.sendMessage(m);
					}

					break;
				// On lift or cancel the start is reset, any queued show is dropped and a hide is
				// scheduled for 2000 ms later.
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					DebugLog.logVerbose(logTag, "onTouch delay hide~~~");
					touchStartY = 0;

					tipHandler.removeMessages(1);
					tipHandler.sendEmptyMessageDelayed(2, 2000);
					break;
			}
			// Returns false so the ListView still gets the event and scrolls normally.
			return false;
		}

		/**
		 * Returns the Y velocity in pixels per second (units of 1000 ms), positive when moving
		 * down and truncated to int, or 0 before any touch.
		 */
		private int computeVelocity() {
			if (velocityTracker == null) {
				return 0;
			}
			velocityTracker.computeCurrentVelocity(1000);
			return (int) velocityTracker.getYVelocity();
		}

		/**
		 * Only acts when the tip is not already shown: it makes it visible and plays the
		 * in-animation, whose listener reports onTipShown.
		 */
		final void showTip() {
			if (tipViewRef != null) {
				View tipView = tipViewRef.get();
				if (!tipView.isShown()) {
					DebugLog.logVerbose(logTag, "showHistoryTip");
					tipView.setVisibility(View.VISIBLE);
					Animation animation = AnimationUtils.loadAnimation(
							context, ResourceIds.AnimIds.historyTipIn);
					tipView.startAnimation(animation);
					animation.setAnimationListener(new TipShowAnimationListener(this));
				}
			}
		}

		/**
		 * Hides the view at once and then plays the out-animation; onTipHidden is reported when
		 * that animation ends.
		 */
		final void hideTip() {
			if (tipViewRef != null) {
				View tipView = tipViewRef.get();
				if (tipView != null && tipView.isShown()) {
					DebugLog.logVerbose(logTag, "hideHistoryTip");
					tipView.setVisibility(View.GONE);
					Animation animation = AnimationUtils.loadAnimation(
							context, ResourceIds.AnimIds.historyTipOut);
					tipView.startAnimation(animation);
					animation.setAnimationListener(new TipHideAnimationListener(this));
				}
			}
		}

	}

	/**
	 * Adapter whose rows are ChatItemListener objects; each item fills its own ChatViewHolder when
	 * bound.
	 */
	public final class ChatAdapter extends BaseAdapter {

		/**
		 * The count reported to the ListView; it is set to messages.size() after each append and
		 * to 0 by clearMessages.
		 */
		int messageCount = 0;
		/**
		 * Appended only by ChatAdapterHandler, oldest first, and holding at most 30 items.
		 */
		ArrayList<ChatItemListener> messages = new ArrayList<ChatItemListener>();

		/**
		 * Guards messages and messageCount across the handler, getView, getCount, getFirstMessage
		 * and clearMessages.
		 */
		Object lock = new Object();

		private final int highlightColor = Color.parseColor("#bd8100");

		@SuppressLint("HandlerLeak")
		private Handler handler;

		private Context context;

		// outer list, reached from the top-level click listener
		final ChatMessageList owner = ChatMessageList.this;

		ChatAdapter(Context context, ListView listView) {
			handler = new ChatAdapterHandler(this);
			// TRANSCRIPT_MODE_ALWAYS_SCROLL keeps the list scrolled to the newest row whenever the
			// data changes.
			listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			this.context = context;
		}

		/**
		 * Returns the oldest retained message, or null when the list is empty.
		 */
		final ChatItemListener getFirstMessage() {
			synchronized (lock) {
				if (messages.size() > 0) {
					return messages.get(0);
				} else {
					return null;
				}
			}
		}

		/**
		 * Does not touch the list directly; the message is appended later by the handler, on its
		 * thread.
		 */
		final void addMessage(ChatItemListener message) {
			Message m = handler.obtainMessage(1);
			m.obj = message;
			handler.sendMessage(m);
		}

		/**
		 * Pending appends and redraws are dropped first so a queued message cannot reappear after
		 * the clear; each item is stopped before removal, and the ListView is not notified here.
		 */
		final void clearMessages() {
			synchronized (lock) {
				handler.removeMessages(1);
				handler.removeMessages(2);
				messageCount = 0;
				for (ChatItemListener m : messages) {
					m.stop();
				}
				messages.clear();
			}
		}

		@Override
		public final int getCount() {
			synchronized (lock) {
				return messageCount;
			}
		}

		/**
		 * Rows are reached only through getView, so no item object or stable id is given.
		 */
		@Override
		public final Object getItem(int i) {
			return null;
		}

		@Override
		public final long getItemId(int i) {
			return 0;
		}

		/**
		 * Inflates a row and caches its child views in a ChatViewHolder on first use, reusing the
		 * holder for recycled rows, then binds message i to it.
		 */
		@Override
		public final View getView(int i, View view, ViewGroup viewGroup) {
			synchronized (lock) {
				ChatViewHolder holder;
				if (view == null) {
					holder = new ChatViewHolder();
					view = LayoutInflater.from(context).inflate(
							ResourceIds.LayoutIds.chatItem, viewGroup, false);
					holder.root = (LinearLayout) view
							.findViewById(ResourceIds.ViewIds.root);
					holder.avatar = (CircleImageView) view
							.findViewById(ResourceIds.ViewIds.avatar);
					holder.avatarFrame = (ImageView) view
							.findViewById(ResourceIds.ViewIds.avatarFrame);
					holder.vipBadge = (ImageView) view
							.findViewById(ResourceIds.ViewIds.vipBadge);
					holder.messageView = (ChatItemView) view
							.findViewById(ResourceIds.ViewIds.messageView);
					holder.nameView = (ChatItemView) view
							.findViewById(ResourceIds.ViewIds.nameView);
					holder.levelIcon = (ImageView) view
							.findViewById(ResourceIds.ViewIds.levelIcon);
					holder.roleIcon = (ImageView) view
							.findViewById(ResourceIds.ViewIds.roleIcon);
					holder.bubble = (LinearLayout) view
							.findViewById(ResourceIds.ViewIds.bubble);
					holder.leftIcon = (ImageView) view
							.findViewById(ResourceIds.ViewIds.leftIcon);
					holder.rightIcon = (ImageView) view
							.findViewById(ResourceIds.ViewIds.rightIcon);
					holder.decorIcon = (ImageView) view
							.findViewById(ResourceIds.ViewIds.decorIcon);
					holder.timeView = (TextView) view
							.findViewById(ResourceIds.ViewIds.timeView);
					holder.image1 = (ImageView) view
							.findViewById(ResourceIds.ViewIds.image1);
					holder.image2 = (ImageView) view
							.findViewById(ResourceIds.ViewIds.image2);
					holder.image3 = (ImageView) view
							.findViewById(ResourceIds.ViewIds.image3);
					holder.image4 = (ImageView) view
							.findViewById(ResourceIds.ViewIds.image4);

					holder.avatar.setBorderEnabled(false);
					view.setTag(holder);
				} else {
					holder = (ChatViewHolder) view.getTag();
				}
				holder.messageView.setClickable(true);
				holder.messageView.setHighlightColor(Color.TRANSPARENT);
				holder.messageView.setMovementMethod(LinkMovementMethod
						.getInstance());
				// The old click listener is cleared before the new message's listener is handed to
				// nameView.
				holder.nameView.setOnClickListener(null);
				ChatItemListener message = messages.get(i);

				holder.nameView.replaceListener(message);
				// A new listener is made on each bind; it only reaches the room host through
				// owner.
				holder.root.setOnClickListener(new ChatItemClickListener(this));
				// The message fills in the holder's views itself.
				message.setViewHolder(holder);
				return view;
			}
		}

	}

	/**
	 * Returns null when there is no adapter.
	 */
	public final ChatItemListener getFirstMessage() {
		if (adapter != null) {
			return adapter.getFirstMessage();
		}
		return null;
	}

	/**
	 * Drops any pending show or hide and schedules a hide after delay ms; once release() has
	 * cleared touchListener, the tip view is hidden at once without animation.
	 */
	public final void hideTip(int delay) {
		if (touchListener != null) {
			touchListener.tipHandler.removeMessages(1);
			touchListener.tipHandler.removeMessages(2);
			touchListener.tipHandler.sendEmptyMessageDelayed(2, delay);
		} else {
			tipView.setVisibility(View.GONE);
		}
	}

	public final void addMessage(ChatItemListener message) {
		adapter.addMessage(message);
	}

	public final void setTipListener(TipListener tipListener) {
		this.tipListener = tipListener;
	}

	/**
	 * Selecting the position equal to the count, one past the last row, moves the list to its end.
	 */
	public final void scrollToBottom() {
		if (listView != null && adapter != null) {
			listView.setSelection(adapter.getCount());
		}
	}

	/**
	 * Clearing does not notify, so notifyDataSetChanged follows to empty the visible list.
	 */
	public final void refreshMessages() {
		if (adapter != null) {
			adapter.clearMessages();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Detaches the adapter from the list before clearing it, and drops the listeners and host so
	 * later row clicks do nothing.
	 */
	public final void release() {
		if (listView != null) {
			listView.setAdapter(null);
		}
		if (adapter != null) {
			adapter.clearMessages();
		}
		touchListener = null;
		scrollListener = null;
		roomHost = null;
	}

}
