/*
 * Floating overlay for a screen capture session. It inflates its layout, attaches small listener
 * classes to its buttons, setting items and message list, and reports user actions through one
 * FloatViewListener. Chat lines are formatted by an EmoManager and reach the views as tasks posted
 * on the shared handler, which also runs the elapsed-time ticks and the delayed hiding of the
 * hint. chatList is shared with MessageListAdapter and the row listeners, which read and flag its
 * entries.
 */
package com.galmeto.kkplugin.screen;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.galmeto.kkcommon.config.ChatRoomConfig;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.room.chat.EmoManager;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkplugin.AppResources;
import com.galmeto.kkplugin.PluginManager;
import com.galmeto.kkplugin.util.PluginUtil;

public class ScreenShotFloatView extends FrameLayout {

	/**
	 * One chat line: its sender, its formatted text and whether its row is selected. user is null
	 * for lines added without a sender, and such rows cannot be selected.
	 */
	final class ChatEntry {
		public RoomMember user;
		public CharSequence text;
		boolean selected;

		public ChatEntry() {
			selected = false;
		}
	}

	public interface FloatViewListener {
		public abstract void onDismissed();

		public abstract void onHidden();

		public abstract void onFinishClicked();

		public abstract void onDragged(int x, int y);

		public abstract void onSendText(String text);

		public abstract void onFlagChanged(boolean pinned);

		public abstract void onInputTouched(EditText editText);

		public abstract void onInputFocused(EditText editText);

		public abstract void onThirdSettingChanged(boolean enabled);

		public abstract void onSecondSettingChanged(boolean enabled);

		public abstract void onActionOne();

		public abstract void onActionTwo();

		public abstract void onActionThree();

		public abstract void onActionFour();

		public abstract void onActionFive();

		public abstract void onTouchDown();

		public abstract void onDeleteMessage(RoomMember user);

		public abstract void onReportMessage(RoomMember user);
	}

	/**
	 * Receives a child view that handleChildTouch judged to be a tap.
	 */
	interface OnViewClickListener {
		public abstract void onViewClicked(View view);
	}

	private EmoManager chatFormatter;
	private ScreemSettingItem thirdSetting;
	EditText inputField;
	private View finishButton;
	View closeButton;
	View topPanel;
	private ScreemSettingItem secondSetting;
	private ScreemSettingItem firstSetting;
	TextView timeText;
	private View emojiButton;
	private View expandButton;
	private View moreButton;
	protected boolean enabled;
	private View flashView;
	TextView subtitleText;
	ListView messageList;
	TextView statusText;
	TextView toggleText;
	TextView nameText;

	Context context;
	/**
	 * Start of the current display, set by showAnimated only when it gets a positive timestamp.
	 */
	long displayTime;
	FloatViewListener listener;
	View toolbar;
	TextView titleText;
	View hiddenButton;
	View panelView;
	View hintView;
	/**
	 * Entries reach the list through posted PrependItemTask runs; MessageListAdapter shows at most
	 * 20 of them.
	 */
	List<ChatEntry> chatList;
	boolean pinned;
	boolean gameInstalled;

	Handler handler;

	OnViewClickListener clickCallback;

	View.OnTouchListener touchListener;

	BaseAdapter adapter;

	long lastTapTime;
	/**
	 * Raw press position stored by handleChildTouch and used for its tap and drag offsets.
	 */
	int downX;
	int downY;

	public ScreenShotFloatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pinned = false;
		// The handler is created before any listener or task that posts to it.
		handler = new HideHintHandler(this);
		chatList = new ArrayList<>();
		clickCallback = new ViewClickDispatcher(this);
		touchListener = new FloatTouchListener(this);
		adapter = new MessageListAdapter(this);
		enabled = true;
		this.context = context;
		// The layout must be inflated before the findViewById calls below, which search this
		// frame.
		LayoutInflater.from(context).inflate(
				AppResources.LayoutIds.floatLayout, this);
		if (chatFormatter == null) {
			if (PluginManager.getInstance().isLandscape()) {
				chatFormatter = EmoManager.getInstance(context);
			} else {
				chatFormatter = EmoManager.getStaticInstance(context);
			}
		}
		// The shared touchListener is set on several children alongside their click listeners.
		findViewById(AppResources.ViewIds.dismissView).setOnTouchListener(
				touchListener);
		findViewById(AppResources.ViewIds.dismissView).setOnClickListener(
				new DismissClickListener(this));
		findViewById(AppResources.ViewIds.closeView).setOnTouchListener(
				touchListener);
		findViewById(AppResources.ViewIds.closeView).setOnClickListener(
				new CloseClickListener(this));
		emojiButton = findViewById(AppResources.ViewIds.emojiView);
		timeText = (TextView) findViewById(AppResources.ViewIds.timeView);
		toolbar = findViewById(AppResources.ViewIds.toolbarView);
		hiddenButton = findViewById(AppResources.ViewIds.hiddenView);
		panelView = findViewById(AppResources.ViewIds.panelView);
		titleText = (TextView) findViewById(AppResources.ViewIds.titleView);
		topPanel = findViewById(AppResources.ViewIds.topPanelView);
		inputField = (EditText) findViewById(AppResources.ViewIds.inputView);
		closeButton = findViewById(AppResources.ViewIds.closeButtonView);
		moreButton = findViewById(AppResources.ViewIds.moreView);
		expandButton = findViewById(AppResources.ViewIds.expandView);
		finishButton = findViewById(AppResources.ViewIds.finishView);
		subtitleText = (TextView) findViewById(AppResources.ViewIds.subtitleView);
		hintView = findViewById(AppResources.ViewIds.hintView);
		nameText = (TextView) findViewById(AppResources.ViewIds.nameView);
		statusText = (TextView) findViewById(AppResources.ViewIds.statusView);
		flashView = findViewById(AppResources.ViewIds.flashView);
		toggleText = (TextView) findViewById(AppResources.ViewIds.toggleView);
		inputField.setOnTouchListener(touchListener);
		emojiButton.setOnTouchListener(touchListener);
		emojiButton.setOnClickListener(new TogglePanelClickListener(this));
		hiddenButton.setOnClickListener(new HidePanelClickListener(this));
		panelView.setOnTouchListener(touchListener);
		panelView.setOnClickListener(new ShowPanelClickListener(this));
		moreButton.setOnClickListener(new BackClickListener(this));
		expandButton.setOnTouchListener(touchListener);
		expandButton.setOnClickListener(new SendTextClickListener(this));
		finishButton.setOnClickListener(new FinishClickListener(this));
		toggleText.setOnClickListener(new PinToggleClickListener(this));
		firstSetting = (ScreemSettingItem) findViewById(AppResources.ViewIds.firstSettingView);
		firstSetting.setListener(new LayoutVisibilityListener(this));
		secondSetting = (ScreemSettingItem) findViewById(AppResources.ViewIds.secondSettingView);
		secondSetting.setListener(new SoundSettingListener(this));
		thirdSetting = (ScreemSettingItem) findViewById(AppResources.ViewIds.thirdSettingView);
		thirdSetting.setListener(new FrontCameraSettingListener(this));
		findViewById(AppResources.ViewIds.action1View).setOnClickListener(
				new ActionOneClickListener(this));
		findViewById(AppResources.ViewIds.action2View).setOnClickListener(
				new ActionTwoClickListener(this));
		findViewById(AppResources.ViewIds.action3View).setOnClickListener(
				new ActionThreeClickListener(this));
		findViewById(AppResources.ViewIds.action4View).setOnClickListener(
				new ActionFourClickListener(this));
		findViewById(AppResources.ViewIds.action5View).setOnClickListener(
				new ActionFiveClickListener(this));
		messageList = (ListView) findViewById(AppResources.ViewIds.messageListView);
		// chatList and the adapter already exist, so the list can bind rows as soon as it is
		// attached.
		messageList.setAdapter(adapter);
	}

	/**
	 * A positive timestamp starts a display: it sets displayTime, fades in the flash view and
	 * shows the time label. Any value, including zero, then schedules an ElapsedTimeTask 500 ms
	 * later on the shared handler.
	 */
	private void showAnimated(long timestamp) {
		if (timestamp > 0L) {
			displayTime = timestamp;
			AnimationSet animationset = (AnimationSet) AnimationUtils
					.loadAnimation(context, AppResources.AnimIds.fadeIn);
			flashView.startAnimation(animationset);
			timeText.setVisibility(0);
		}
		handler.postDelayed(new ElapsedTimeTask(this), 500L);
	}

	// Schedules the next timer tick without restarting the start time.
	static void scheduleTimerTick(ScreenShotFloatView view, long time) {
		view.showAnimated(0L);
	}

	static void notifyInputFocused(ScreenShotFloatView view) {
		if (view.listener != null) {
			view.listener.onInputFocused(view.inputField);
		}
	}

	/**
	 * Posts ShowLiveBadgeTask, so the change runs on the handler's thread even when called from
	 * another thread.
	 */
	public final void dismiss() {
		handler.post(new ShowLiveBadgeTask(this));
	}

	/**
	 * Passes the total to a posted ViewerCountTask, which runs on the handler's thread.
	 */
	public final void updateStatus(final int total) {
		handler.post(new ViewerCountTask(this, total));
	}

	/**
	 * Shows the time formatted by PluginUtil.formatSpeed and widens the label to fit it, at the
	 * measured width plus one pixel but never under 50 dp. At density 2 (50 dp is 100 px), a text
	 * measured at 120.4 px gives 121, and one at 70 px gives 100.
	 */
	public final void setTime(long time) {
		if (timeText != null) {
			String formatted = PluginUtil.formatSpeed(time);
			timeText.setText(formatted);
			int textWidth = 1 + (int) PluginUtil.measureTextWidth(timeText,
					formatted);
			android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) timeText
					.getLayoutParams();
			int minWidth = PluginUtil.dpToPx(context, 50F);
			if (textWidth > minWidth) {
				lp.width = textWidth;
			} else {
				lp.width = PluginUtil.dpToPx(context, 50F);
			}
			// The changed params are set back so the label is laid out with its new width.
			timeText.setLayoutParams(lp);
			timeText.invalidate();
		}
	}

	/**
	 * Adds a chat line through the title text path, with color -1 passed to the formatter.
	 */
	public final void addMessage(RoomMember user, String text) {
		addMessageTimed(user, text, false);
	}

	/**
	 * The line is stored without a sender, so its row cannot be selected.
	 */
	public final void addMessageColored(RoomMember user, String text, int color) {
		addMessageEntry(null, text, false, color);
	}

	public final void addMessageTimed(RoomMember user, String text,
			boolean showInField) {
		addMessageEntry(user, text, showInField, -1);
	}

	/**
	 * The text task is posted before PrependItemTask, so on the handler queue it always runs
	 * first.
	 */
	public final void addMessageEntry(RoomMember user, String text,
			boolean showInField, int color) {
		ChatEntry entry = new ChatEntry();
		entry.user = user;
		entry.text = chatFormatter.buildColoredText(text, color);
		if (showInField) {
			handler.post(new StatusTextTask(this, entry.text));
			// Message 1 hides the hint view again after ten seconds.
			Message msg = handler.obtainMessage(1);
			// Pending messages are removed first, so each new status line restarts the ten
			// seconds: lines at 0 s and 4 s hide the hint at 14 s.
			handler.removeMessages(1);
			handler.sendMessageDelayed(msg, 10000L);
		} else {
			handler.post(new TitleTextTask(this, entry.text));
		}
		// The entry reaches chatList only when this task runs on the handler's thread, not during
		// this call.
		handler.post(new PrependItemTask(this, entry));
	}

	/**
	 * Replaces any earlier listener; with null, every callback guarded by a null check is skipped.
	 */
	public final void setListener(FloatViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Adds a line without a sender in opaque red, 0xffff0000.
	 */
	public final void addSystemMessage(String text, int color) {
		addMessageColored(null, text, 0xffff0000);
	}

	/**
	 * Shows both the top and bottom bars or sets both to GONE; the bars are looked up by id on
	 * each call.
	 */
	public final void setControlsVisible(boolean visible) {
		if (visible) {
			findViewById(AppResources.ViewIds.topBarView).setVisibility(0);
			findViewById(AppResources.ViewIds.bottomBarView).setVisibility(0);
		} else {
			findViewById(AppResources.ViewIds.topBarView).setVisibility(8);
			findViewById(AppResources.ViewIds.bottomBarView).setVisibility(8);
		}
	}

	// A release within 30 px of the press counts as a click; moves are reported as drags.
	public final boolean handleChildTouch(View view, MotionEvent event,
			OnViewClickListener clicklistener) {
		switch (event.getAction()) {
		// Up: an offset of at most 30 px in each direction on both axes counts as a tap. Ending 20
		// px right and 25 px down fires onViewClicked; ending 31 px right does not.
		case 1: // '\001'
			int offsetX = (int) event.getRawX() - downX;
			DebugLog.logDebug("", "===123= son up" + offsetX);
			int offsetY = (int) event.getRawY() - downY;
			if (offsetX <= 30 && -offsetX <= 30 && offsetY <= 30
					&& -offsetY <= 30) {
				DebugLog.logDebug("", "===123= son start" + offsetX);
				clicklistener.onViewClicked(view);
			}
			return false;
		default:
			break;
		// Move: the offset is measured from the press, not from the last move. A press at x 100
		// with the finger now at 160 reports 60.
		case 2: // '\002'
			int endX = (int) event.getRawX() - downX;
			DebugLog.logDebug("", "===123= son move" + endX);
			int endY = (int) event.getRawY() - downY;
			listener.onDragged(endX, endY);
			break;
		case 0: // '\0'
			downX = (int) event.getRawX();
			DebugLog.logDebug("", "===123= son down" + downX);
			downY = (int) event.getRawY();
			listener.onTouchDown();
			break;
		}
		// Returning true for down keeps this view receiving the gesture's later move and up
		// events.
		return true;
	}

	/**
	 * Posts HideLiveBadgeTask, then starts the display with the current time. showAnimated runs
	 * during this call, while the task waits its turn on the handler.
	 */
	public final void show() {
		handler.post(new HideLiveBadgeTask(this));
		showAnimated(System.currentTimeMillis());
	}

	public final void addMessageIfEnabled(RoomMember user, String text,
			int color) {
		// Lines are added only while ChatRoomConfig.featureEnabled is set, and they are stored
		// without a sender.
		if (ChatRoomConfig.featureEnabled) {
			addMessageEntry(null, text, false, color);
		}
	}

	/**
	 * The flag changes at once, but RecordStateTask runs later on the handler's thread.
	 */
	public final void setPinned(boolean pinned) {
		this.pinned = pinned;
		handler.post(new RecordStateTask(this));
	}

	public final void deselectThirdSetting() {
		thirdSetting.setChecked(false);
	}

	/** The input panel was shown or hidden: the overlay's window takes its new size. */
	final void updateToolbarBounds() {
		requestLayout();
	}

	/** The elapsed time's text changed: its line is laid out again. */
	final void updateStatusTextBounds(int extra) {
		statusText.requestLayout();
	}

	/** Whether the game app that takes the shared room is installed (ScreenCaptureManager.isGameInstalled). */
	final void setGameInstalled(boolean installed) {
		gameInstalled = installed;
	}

	/** The front camera's setting row, shown once the camera view exists. */
	final void showCameraEntry() {
		thirdSetting.setVisibility(VISIBLE);
	}
}
