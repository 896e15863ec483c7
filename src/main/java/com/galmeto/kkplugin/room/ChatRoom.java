package com.galmeto.kkplugin.room;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.room.bang.vert.ChatListAdapter;
import com.galmeto.game.room.parser2.FansListParser;
import com.galmeto.game.room.parser2.RoomMemParser;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkcommon.parser.RoomSocketParser;
import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.parser2.ChatMessageParser;
import com.galmeto.kkcommon.parser2.GiftSendParser;
import com.galmeto.kkcommon.popup.PopupController;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkplugin.AppResources;
import com.galmeto.kkplugin.PluginInitializer;
import com.galmeto.kkplugin.PluginManager;
import com.galmeto.kkplugin.message.ChatMessenger;
import com.galmeto.kkplugin.message.MessageBuilder;
import com.galmeto.kkplugin.message.RoomEventListener;
import com.galmeto.kkplugin.parser2.GiftListParser;
import com.galmeto.kkplugin.parser2.PosterParser;
import com.galmeto.kkplugin.parser2.RoomOwnerParser;
import com.galmeto.kkplugin.room.chat.ChatViewHolder;
import com.galmeto.kkplugin.room.live.CameraPusher;
import com.galmeto.kkplugin.room.live.CountdownOverlay;
import com.galmeto.kkplugin.room.mode.RoomVideoChatLayout;
import com.galmeto.kkplugin.room.panel.MenuPanel;
import com.galmeto.kkplugin.util.PluginUtil;
import com.galmeto.kkplugin.util.notify.DelayedNotifier;
import com.galmeto.kkplugin.util.notify.NotificationInfo;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 开播房间: the owner's own room while going live. The camera preview and the push run in the
 * video area (RoomVideoChatLayout); the room's chat comes over the room socket (ChatMessenger),
 * whose address the room server gives (RoomInfoFetchThread, message 123). A countdown of three
 * blinks starts the show; leaving ends it and opens LiveFinishActivity.
 */
public class ChatRoom extends Activity implements MessageDispatcher.AppMessageListener, RoomEventListener,
		CameraPusher.CameraFacingListener, CameraPusher.PushTimeListener, View.OnClickListener {

	/**
	 * Told when the chat bar opens or closes (the emo panel, the countdown's background).
	 */
	public interface ChatBarListener {
		void onChatBarShown();

		void onChatBarHidden();
	}

	/**
	 * The room that is open, for the login dialog that closes it.
	 */
	public static ChatRoom currentActivity;

	final String logTag = ChatRoom.class.getSimpleName();

	ChatRoomMessageHandler handler;
	Dialog currentDialog;
	long roomId;
	ChatMessenger socket;
	ChatInputPanel chatBar;
	View chatBarView;
	CountdownOverlay bottomPanel;
	View contentLayout;
	TextView liveStatusView;
	View toolbarView;
	ImageView giftIcon;
	ChatListAdapter memberAdapter;
	ChatViewHolder bottomSheet;
	RoomVideoChatLayout videoChatLayout;
	DelayedNotifier notifier;
	String forceExitMessage;

	int memberCount;
	int guestCount;
	int reconnectCount;
	boolean socketReconnecting;
	long lastEventTime;
	boolean initDone;
	int liveMode = 0;
	int liveLevel;
	int pendingAction = -1;
	boolean previewMode;
	int keyboardHeight;
	boolean keyboardShown;

	private View mainLayout;
	private View touchTarget;
	private MenuPanel settingPanel;
	private PopupController popup;
	private String listenerId;
	private boolean started;
	private boolean leaving;
	private boolean paused;
	private final RoomMember chatTarget = new RoomMember(0L, null);
	private final ArrayList<ChatBarListener> visibilityListeners = new ArrayList<ChatBarListener>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (!PluginManager.isInitialized()) {
			PluginInitializer.initialize(getApplicationContext());
			PluginManager.getInstance().handleIntent(getIntent());
		}
		super.onCreate(savedInstanceState);
		currentActivity = this;
		setContentView(AppResources.LayoutIds.chatRoom);

		roomId = PluginManager.getInstance().getRoomId();
		handler = new ChatRoomMessageHandler(this, getMainLooper());
		listenerId = MessageDispatcher.getInstance().register(this);

		mainLayout = findViewById(AppResources.ViewIds.roomRoot);
		contentLayout = findViewById(AppResources.ViewIds.roomContent);
		touchTarget = findViewById(AppResources.ViewIds.roomTouchTarget);
		touchTarget.setOnTouchListener(new RoomTouchListener(this));
		liveStatusView = (TextView) findViewById(AppResources.ViewIds.liveStatus);
		toolbarView = findViewById(AppResources.ViewIds.roomToolbar);
		giftIcon = (ImageView) findViewById(AppResources.ViewIds.countdownIcon);
		findViewById(AppResources.ViewIds.roomClose).setOnClickListener(this);
		findViewById(AppResources.ViewIds.roomChat).setOnClickListener(this);
		findViewById(AppResources.ViewIds.roomSettings).setOnClickListener(this);

		// The chat list sits in the chat panel over the video.
		bottomSheet = new ChatViewHolder(this);
		((ViewGroup) findViewById(AppResources.ViewIds.chatPanelContainer)).addView(bottomSheet.getView());
		ListView chatList = (ListView) bottomSheet.getView().findViewById(AppResources.ViewIds.chatList);
		memberAdapter = new ChatListAdapter(this, chatList, AppResources.LayoutIds.chatItem,
				AppResources.ViewIds.chatItemText);
		chatList.setAdapter(memberAdapter);

		chatBar = new ChatInputPanel(this, findViewById(AppResources.ViewIds.roomRoot));
		chatBar.setRoomId(roomId);
		chatBarView = chatBar.getPanelView();
		chatBarView.setVisibility(View.GONE);

		bottomPanel = new CountdownOverlay(this, findViewById(AppResources.ViewIds.countdownOverlay));
		addVisibilityListener(bottomPanel);
		settingPanel = new MenuPanel(this);
		popup = new PopupController(mainLayout);
		popup.setOnDismissListener(new PopupDismissListener(this));

		notifier = DelayedNotifier.getInstance(this).initNotification(AppResources.DrawableRes.notificationIcon);
		notifier.cancelAll();

		videoChatLayout = (RoomVideoChatLayout) findViewById(AppResources.ViewIds.videoChatLayout);
		videoChatLayout.setUserId(PluginManager.getInstance().getUserId());
		UserProfile owner = PluginManager.getInstance().getCurrentUser();
		if (owner != null) {
			videoChatLayout.setRoomInfo(owner);
		}
		// Recording mode: the camera preview opens now, the push once the room server gives the
		// stream's address.
		videoChatLayout.startLiveMode(liveMode);

		connectSocket();
		startCountdown();
	}

	/**
	 * Asks the room server for the room's socket address (answered as message 123).
	 */
	final void connectSocket() {
		lastEventTime = System.currentTimeMillis();
		new RoomInfoFetchThread(roomId, this).startFetch();
	}

	final void reconnectSocket() {
		if (socket != null) {
			socket.disconnect();
		}
		connectSocket();
	}

	final void restartSocket() {
		reconnectCount = 0;
		reconnectSocket();
	}

	final ChatMessenger getSocket() {
		return socket;
	}

	/**
	 * Three blinks of the countdown icon; the last one starts the show (BlinkAnimationListener).
	 */
	private void startCountdown() {
		liveLevel = 3;
		bottomPanel.show(false, true, PluginManager.getInstance().getCurrentUser() != null);
		getRankingList();
	}

	/**
	 * The countdown's next blink (message 824), showing how many are left.
	 */
	final void getRankingList() {
		giftIcon.setVisibility(View.VISIBLE);
		giftIcon.setImageLevel(liveLevel);
		Animation blink = AnimationUtils.loadAnimation(this, AppResources.AnimIds.countdownBlink);
		blink.setAnimationListener(new BlinkAnimationListener(this));
		giftIcon.startAnimation(blink);
	}

	/**
	 * The show starts: the countdown closes, the video area enters live mode (the room server then
	 * gives the address the show is pushed to, message 10010210) and the chat panel opens.
	 */
	final void onStartLive(View v) {
		started = true;
		bottomPanel.reset();
		videoChatLayout.setPaused(false);
		contentLayout.setVisibility(View.VISIBLE);
	}

	final boolean isStarted() {
		return leaving;
	}

	final void showStatusTip(String text, int color) {
		liveStatusView.setTextColor(color);
		handler.post(new ShowTextRunnable(this, 0, text));
		handler.sendEmptyMessageDelayed(821, 3000L);
	}

	final boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	final boolean isInputShown() {
		return keyboardShown;
	}

	/**
	 * Opens the chat bar at the keyboard's height.
	 */
	final void showChatInput() {
		keyboardShown = true;
		toolbarView.setVisibility(View.GONE);
		chatBarView.setVisibility(View.VISIBLE);
		chatBar.getInputView().requestFocus();
		for (ChatBarListener l : visibilityListeners) {
			l.onChatBarShown();
		}
	}

	final void hideInputPanel() {
		if (!keyboardShown) {
			return;
		}
		keyboardShown = false;
		chatBar.closeEmoIfShown();
		chatBar.hideQuickChat();
		chatBar.hideKeyboard();
		chatBarView.setVisibility(View.GONE);
		toolbarView.setVisibility(View.VISIBLE);
		for (ChatBarListener l : visibilityListeners) {
			l.onChatBarHidden();
		}
	}

	final void addVisibilityListener(ChatBarListener l) {
		visibilityListeners.add(l);
	}

	/**
	 * Chat goes to the whole room (type 1).
	 */
	final int getChatTargetType() {
		return 1;
	}

	final RoomMember getChatTarget() {
		return chatTarget;
	}

	final void updateConversation(String text) {
		memberAdapter.appendColoredMessage(text,
				getResources().getColor(AppResources.ColorRes.tipTextColor));
	}

	public final CountdownOverlay getBottomPanel() {
		return bottomPanel;
	}

	public final View getContentLayout() {
		return contentLayout;
	}

	public final View getMainLayout() {
		return mainLayout;
	}

	public final View getTouchTarget() {
		return touchTarget;
	}

	public final MenuPanel getRoomSettingPanel() {
		return settingPanel;
	}

	public final long getLiveId() {
		return roomId;
	}

	public static void doNothing() {
	}

	/**
	 * The pusher has the stream's address and starts pushing: the room is live.
	 */
	public final void refreshPlayer() {
		showStatusTip(getString(AppResources.StringIds.liveStarted),
				getResources().getColor(AppResources.ColorRes.tipTextColor));
	}

	/**
	 * The room server has given the stream's address (on the room socket's thread): the countdown
	 * is over.
	 */
	public final void onLiveIdle() {
		handler.post(new LiveIdleTask());
	}

	private final class LiveIdleTask implements Runnable {
		@Override
		public void run() {
			bottomPanel.reset();
			giftIcon.setVisibility(View.GONE);
		}
	}

	public final boolean isMemberListShown() {
		return popup.isShowing();
	}

	public final void hideMemberList(boolean animate) {
		popup.dismiss();
	}

	public final void setBottomBarVisible(boolean visible) {
		toolbarView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public final void toggleBangImage(boolean show) {
		giftIcon.setVisibility(show && !started ? View.VISIBLE : View.GONE);
	}

	final void showBangImage(boolean show) {
		toggleBangImage(show);
	}

	final void setBangImageShown(boolean show) {
		toggleBangImage(show);
	}

	final void toggleUserVideoSurfaceView(boolean show) {
		videoChatLayout.setVisibility(View.VISIBLE);
	}

	final void hideGiftMsgBar() {
		liveStatusView.setVisibility(View.INVISIBLE);
	}

	public final void handleNetworkState(boolean connected) {
		if (!connected) {
			Message msg = handler.obtainMessage(5);
			msg.arg1 = AppResources.StringIds.networkErrorMessage;
			handler.sendMessage(msg);
		}
	}

	final void setPendingAction(int action) {
		pendingAction = action;
	}

	final void cancelKickout() {
		forceExitMessage = null;
	}

	/**
	 * Asks the room socket for the first page of the room's members.
	 */
	final void refreshMemberList() {
		if (socket != null) {
			socket.sendMessage(MessageBuilder.rangeQueryMsg(0, 20));
		}
	}

	/**
	 * Asks the room socket for the room owner's info again.
	 */
	final void getRoomInfo(int page) {
		if (socket != null) {
			socket.sendMessage(MessageBuilder.userInfoMsg(roomId));
		}
	}

	/**
	 * A confirmed prompt (message 9) asks the video area for its own confirmation.
	 */
	final void handlePromptConfirm(PromptCallbackListener callback) {
		videoChatLayout.showFocusDialog(callback, true);
	}

	public final void onRoomBackBtnClick(View v) {
		quitRoom();
	}

	/**
	 * Asks before ending the show.
	 */
	final void quitRoom() {
		if (currentDialog != null && currentDialog.isShowing()) {
			currentDialog.dismiss();
		}
		currentDialog = PluginUtil.showTwoButtonDialog(this, null,
				getString(AppResources.StringIds.quitLiveMessage),
				getString(AppResources.StringIds.dialog_confirm), new ExitConfirmClickListener(this),
				getString(AppResources.StringIds.dialog_cancel), null, true);
	}

	/**
	 * Ends the show: the push stops, the room socket closes and the show's figures open.
	 */
	final void exitRoom() {
		if (leaving) {
			return;
		}
		leaving = true;
		if (socket != null) {
			socket.sendMessage(MessageBuilder.liveStatusMsg(2));
		}
		Intent intent = new Intent(this, LiveFinishActivity.class);
		intent.putExtra("user_id", PluginManager.getInstance().getUserId());
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		if (keyboardShown) {
			hideInputPanel();
		} else {
			quitRoom();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == AppResources.ViewIds.roomClose) {
			quitRoom();
		} else if (id == AppResources.ViewIds.roomChat) {
			showChatInput();
		} else if (id == AppResources.ViewIds.roomSettings) {
			popup.showContent(settingPanel);
			popup.showAtAnchor();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		if (notifier != null) {
			notifier.cancelAll();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		if (!isFinishing()) {
			new DelayedCheckThread(this).start();
		}
	}

	/**
	 * The room went to the background while live: a notification counts down two minutes, then
	 * ten seconds, and ends the show unless the room comes back first (onResume).
	 */
	final void startBackgroundNotice() {
		if (!paused || leaving) {
			return;
		}
		String countdown = String.format(getString(AppResources.StringIds.countdown_format), 120);
		notifier.postTimeout(120, new NotificationInfo(countdown,
				getString(AppResources.StringIds.notification_text), countdown),
				new ChatRoomPromptCallback(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (currentActivity == this) {
			currentActivity = null;
		}
		MessageDispatcher.getInstance().unregister(listenerId);
		handler.removeCallbacksAndMessages(null);
		if (socket != null) {
			socket.destroy();
			socket = null;
		}
		videoChatLayout.onRoomReset();
		chatBar.release();
		popup.dismiss();
		if (currentDialog != null && currentDialog.isShowing()) {
			currentDialog.dismiss();
		}
	}

	// ---------------------------------------- AppMessageListener

	@Override
	public void onMsg(AppMessage msg) {
		switch (msg.getMessageType()) {
		case 123: // the room socket's address
			if (msg.getResultCode() == 0) {
				RoomSocketParser parser = (RoomSocketParser) msg.getData();
				if (parser.getRoomId() == roomId) {
					handler.post(new SocketConnectTask(parser.getSocketUrl()));
				}
			} else {
				Message m = handler.obtainMessage(5);
				m.arg2 = 1;
				handler.sendMessage(m);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the room socket on the main thread, where the room's views hear from it.
	 */
	private final class SocketConnectTask implements Runnable {
		private final String address;

		SocketConnectTask(String address) {
			this.address = address;
		}

		@Override
		public void run() {
			if (isFinishing()) {
				return;
			}
			if (socket == null) {
				socket = new ChatMessenger(ChatRoom.this, roomId);
				socket.setListener(ChatRoom.this);
			}
			videoChatLayout.setMessenger(socket);
			socket.connect(address);
			socketReconnecting = false;
		}
	}

	// ---------------------------------------- CameraPusher listeners

	@Override
	public void onFrontCamera() {
		DebugLog.logInfo(logTag, "front camera");
	}

	@Override
	public void onBackCamera() {
		DebugLog.logInfo(logTag, "back camera");
	}

	@Override
	public void onTick(long millis) {
		lastEventTime = System.currentTimeMillis();
	}

	// ---------------------------------------- RoomEventListener (the room socket's thread)

	@Override
	public void onError(Exception e) {
		DebugLog.logError(logTag, "room socket: " + e);
		if (!leaving) {
			Message msg = handler.obtainMessage(5);
			msg.arg2 = 1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * A chat line of the room.
	 */
	@Override
	public void onChatMessage(ChatMessageParser chat) {
		lastEventTime = System.currentTimeMillis();
		RoomMember sender = chat.getSender();
		if (sender != null && chat.getContent() != null) {
			handler.post(new PostMessageRunnable(this, sender, chat.getReceiver(), chat.getContent()));
		}
	}

	/**
	 * A gift to the room.
	 */
	@Override
	public void onGiftMessage(GiftSendParser gift) {
		lastEventTime = System.currentTimeMillis();
		RoomMember sender = gift.getSender();
		if (sender != null) {
			handler.post(new PostTextRunnable(this, sender.getNickname() + " "
					+ getString(AppResources.StringIds.giftSent) + gift.getGiftCount() + gift.getUnit()
					+ gift.getGiftName(), getResources().getColor(AppResources.ColorRes.giftMessage)));
		}
	}

	/**
	 * Everything else of the room socket goes to the video area (the stream's address 10010210,
	 * the room's mode 10010250).
	 */
	@Override
	public boolean onJsonResult(int tag, JSONObject json) {
		lastEventTime = System.currentTimeMillis();
		return videoChatLayout.onRoomMessage(tag, json);
	}

	@Override
	public void onText(String text) {
		handler.post(new ChatRoomTextRunnable(this, text));
	}

	@Override
	public void onTextPair(String text, String object) {
	}

	@Override
	public void onTextB(String text) {
	}

	@Override
	public void onTextC(String text) {
	}

	@Override
	public void onTextQuad(String t1, String t2, String t3, String t4) {
	}

	@Override
	public void onId(long id) {
	}

	@Override
	public void onIdB(long id) {
	}

	@Override
	public void onIdC(long id) {
	}

	@Override
	public void onIdD(long id) {
	}

	@Override
	public void onPair(int a, int b) {
	}

	@Override
	public void onPairB(int a, int b) {
	}

	@Override
	public void onPairC(int a, int b) {
	}

	@Override
	public void onTriple(int a, int b, int c) {
	}

	@Override
	public void onNamedCount(int a, String name, int b) {
	}

	@Override
	public void onDetails(int type, String title, String msg, String positive, String positiveUrl,
			String cancel, String cancelUrl) {
	}

	@Override
	public void onUserInfo(RoomMember member) {
	}

	@Override
	public void onUserPair(RoomMember a, RoomMember b) {
	}

	@Override
	public void onUserPairB(RoomMember a, RoomMember b) {
	}

	@Override
	public void onGameInfo(RoomMemParser parser) {
	}

	@Override
	public void onGameState(FansListParser parser) {
	}

	@Override
	public void onFans(int fans) {
	}

	@Override
	public void onRoomOwner(RoomOwnerParser parser, boolean open) {
	}

	@Override
	public void onGiftB(ChatMessageParser parser) {
	}

	@Override
	public void onPoster(PosterParser parser) {
	}

	@Override
	public void onUserPosition(RoomMember member, int a, int b) {
	}

	@Override
	public void onUserPositionExtended(RoomMember member, int a, int b, int c) {
	}

	@Override
	public void onGiftList(GiftListParser parser) {
	}

	@Override
	public void onSessionInfo(BaseParser parser) {
	}

	@Override
	public void onGift(ChatMessageParser parser) {
	}

	@Override
	public void onReadyL() {
	}

	@Override
	public void onReadyM() {
	}

	@Override
	public void onReadyN() {
	}
}
