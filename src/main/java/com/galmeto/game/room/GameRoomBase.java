/*
 * Base fragment for a game room that ties the playback presenter, a loading controller, a
 * scrolling marquee, a horn panel and a red-packet float view to one room id. Callbacks from
 * playback, the socket and room events mostly turn into Handler messages with a numeric `what`,
 * which a subclass handles in handleRoomMessage on the main thread. A forced exit is stored in the
 * private force fields first and shown later, when onError receives reason 201. onCreate must run
 * first: it inflates the layout, builds the views and controller in initViews, and then calls
 * refreshRoomState, which starts the controller for the activity's current room.
 */
package com.galmeto.game.room;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.bang.vert.BangPanel;
import com.galmeto.game.room.popup.PopupPanel;
import com.galmeto.game.room.parser2.FansListParser;
import com.galmeto.game.room.parser2.RoomMemParser;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.game.room.widget.ThreeItemDialog;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.config.ChatRoomConfig;
import com.galmeto.kkcommon.model.MediaFile;
import com.galmeto.kkcommon.model.RoomDetail;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.model.VideoInfo;
import com.galmeto.kkcommon.parser2.ContentParser;
import com.galmeto.kkcommon.chat.socket.MessageEvents;
import com.galmeto.kkcommon.parser2.ChatMessageParser;
import com.galmeto.kkcommon.parser2.GiftMessageParser;
import com.galmeto.kkcommon.parser2.GiftSendParser;
import com.galmeto.kkcommon.chat.socket.GiftWinMessage;
import com.galmeto.kkcommon.popup.OnClickPopup;
import com.galmeto.kkcommon.popup.PopupFactory;
import com.galmeto.kkcommon.room.RoomFragment;
import com.galmeto.kkcommon.room.flyway.MarqueeItem;
import com.galmeto.kkcommon.room.flyway.MarqueeView;
import com.galmeto.kkcommon.room.redpackage.RedPacketFloatView;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.util.StatsEvents;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.WatermarkView;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class GameRoomBase extends RoomFragment implements RoomGestureListener.GestureCallback
{
	static final String TAG = GameRoomBase.class.getSimpleName();
	/**
	 * Id of the room this fragment is showing; it starts at 0, so the first refreshRoomState
	 * restarts the controller whenever the activity's room id is not 0.
	 */
	public long roomId;
	public Dialog dialog;
	public RelativeLayout rootView;
	public RoomDetail liveInfo;
	/**
	 * Seeded from the guest flag here; refreshRoomState recomputes it from whether a token is
	 * present and restarts the room when the two differ.
	 */
	public boolean loggedIn;
	public RoomMember selfUser;
	public ArrayList<RoomMember> userList;
	protected MarqueeView marqueeView;
	public Handler handler;
	protected BangPanel bangHelper;
	protected BaseLoadingController controller;
	protected View retryView;
	/**
	 * connected is set by onConnected and cleared by onRoomException and by reason 201 in onError;
	 * roomPaused follows onPause/onResume and is only logged in this class.
	 */
	protected boolean connected, roomPaused;
	WatermarkView watermarkView;
	RedPacketFloatView redPackageManager;

	public GameRoomBase()
	{
		// The handler is created here, so every message-sending method can use it before onCreate
		// runs.
		loggedIn = !GameSettings.getInstance().isGuest();
		selfUser = new RoomMember();
		userList = new ArrayList<RoomMember>();
		handler = new RoomMessageHandler(this);
	}

	/**
	 * Only positive ids are stored; setRoomIfValid below also accepts 0.
	 */
	public static void setCurrentRoom(long roomId)
	{
		if (roomId > 0)
			GameSettings.getInstance().setMoney(roomId);
	}

	public static void onRoomEmpty()
	{

	}

	public static void onRoomLeave()
	{

	}

	public static void onRoomClose()
	{

	}

	@Override
	public final void onPlayStart()
	{
		new ThreeItemDialog(getRoomActivity(), -1, getRoomActivity()
				.getRoomId()).show();
	}

	@Override
	public final void onPlayStarted()
	{
		// The progress task is posted, so it runs on a later pass of the handler's loop; the
		// loading overlay is hidden right away.
		handler.post(new ShowProgressTask(this));
		controller.hideLoading();
	}

	@Override
	public final void onStreamLoadFailed()
	{
		DebugLog.logVerbose(TAG, " >> onStreamLoadFailed ");
		controller.handleStreamFailed();
	}

	@Override
	public final void onNetworkBlock()
	{
		DebugLog.logVerbose(TAG, " >> onNetworkBlock ");
		controller.handleNetworkBlock();
	}

	/**
	 * Restarts the controller with room 0 after pausing it, then shows the retry overlay above all
	 * siblings.
	 */
	protected void showRetryView()
	{
		if (controller != null)
		{
			controller.onPaused();
			controller.start(0);
		}

		// The stub can be inflated only once, so the inflated view is kept and reused on later
		// calls.
		if (retryView == null)
		{
			retryView = ((ViewStub) findRoomView(R.id.retry_stub)).inflate();
			retryView.setOnClickListener(new MoreClickListener(this));
		}
		retryView.bringToFront();
		retryView.setVisibility(View.VISIBLE);
	}

	protected void onRetryConnect()
	{
		DebugLog.logVerbose(TAG, "retry connect");
		retryView.setVisibility(View.GONE);
		presenter.pausePlayback();
	}

	protected void disposeController()
	{
		if (controller != null)
			controller.onDestroy();
	}

	public void onSetup()
	{
	}

	public void onTeardown()
	{
	}

	public final boolean isLoggedIn()
	{
		return loggedIn;
	}

	@Override
	public final void onGetSocketUrlStart()
	{
		DebugLog.logVerbose(TAG, " >> onGetSocketUrlStart ");
		if (controller != null)
			controller.setLoadingMessage(getRoomString(R.string.loading_socket_url));
	}

	public final void onSocketConnectStart()
	{
		DebugLog.logVerbose(TAG, " >> onSocketConnectStart ");
		if (controller != null)
			controller.setLoadingMessage(getRoomString(R.string.loading_socket_connect));
	}

	@Override
	public final void onPlayPrepare()
	{
		DebugLog.logVerbose(TAG, " >> onVideoPrepareStart ");
	}

	public final View findRoomView(int id)
	{
		return rootView != null ? rootView.findViewById(id) : null;
	}

	/**
	 * Shows nothing while the presenter is playing or the room is hidden, so errors that arrive
	 * during playback are only logged.
	 */
	public final void onError(int reason, int functionId)
	{
		DebugLog.logError(TAG, "onError->" + reason + ",functionId=" + functionId);
		if (!presenter.isPlaying() && isRoomVisible())
		{
			Message message;
			// Each reason picks a handler `what` (1, 2, 3 or 4) and usually a string resource in
			// arg1; arg2 = 1 is set only for reasons 1, 2, 101 and 201. Unknown reasons fall back
			// to what 2 with the default error text; for example, reason 42 sends what 2 with
			// error_reason_default.
			switch (reason)
			{
				case 1:
					message = handler.obtainMessage(1);
					message.arg1 = R.string.error_reason_1;
					message.arg2 = 1;
					break;
				case 2:
					message = handler.obtainMessage(1);
					message.arg1 = R.string.error_reason_2;
					message.arg2 = 1;
					break;
				case 101:
					message = handler.obtainMessage(1);
					message.arg1 = R.string.error_reason_default;
					message.arg2 = 1;
					break;
				case 201:
					message = handler.obtainMessage(1);
					message.arg1 = R.string.error_reason_201;
					message.arg2 = 1;
					break;
				case 20020101:
					message = handler.obtainMessage(2);
					message.arg1 = R.string.error_20020101;
					break;
				case 20020102:
					message = handler.obtainMessage(2);
					message.arg1 = R.string.error_20020102;
					break;
				case 20020103:
					message = handler.obtainMessage(1);
					message.arg1 = R.string.error_20020103;
					break;
				case 20020104:
					message = handler.obtainMessage(1);
					message.arg1 = R.string.error_reason_2;
					break;
				case 20020105:
					message = handler.obtainMessage(2);
					message.arg1 = R.string.error_20020105;
					break;
				case 20020106:
					message = handler.obtainMessage(2);
					message.arg1 = R.string.error_20020106;
					break;
				case 20020107:
					message = handler.obtainMessage(3);
					break;
				case 20020109:
				case 20020110:
					message = handler.obtainMessage(2);
					message.arg1 = R.string.error_20020109;
					break;
				case 20020111:
				case 50010202:
					message = handler.obtainMessage(4);
					break;
				case 20020114:
					message = handler.obtainMessage(2);
					message.arg1 = R.string.error_20020114;
					break;
				case 20020115:
					message = handler.obtainMessage(2);
					message.arg1 = R.string.error_20020115;
					break;
				case 20020118:
					message = handler.obtainMessage(2);
					message.arg1 = R.string.error_20020118;
					break;
				case 20020130:
					message = handler.obtainMessage(1);
					message.arg1 = R.string.error_20020130;
					break;
				case 20020131:
					message = handler.obtainMessage(1);
					message.arg1 = R.string.error_20020131;
					break;
				case 20020133:
					message = handler.obtainMessage(1);
					message.arg1 = R.string.error_20020133;
					break;
				default:
					message = handler.obtainMessage(2);
					message.arg1 = R.string.error_reason_default;
					break;
			}
			DebugLog.logVerbose(TAG, "reason = " + reason + "  roomPaused = " + roomPaused);
			// For reason 201 the mapped message is not sent. Message 6 goes out instead, carrying
			// the force-exit fields stored earlier by onForceExit, onManageAction or
			// onRoomException.
			if (reason == 201)
			{
				connected = false;
				DebugLog.logVerbose(TAG, "forceTag = " + forceTag);
				DebugLog.logVerbose(TAG, "forceMsg = " + forceMsg);
				// A missing tag or message is replaced by tag 1 and the default force-exit text,
				// so the dialog always has a body.
				if (forceTag == 0 || forceMsg == null)
				{
					forceTag = 1;
					forceMsg = getRoomString(R.string.force_exit_default);
				}
				Message forceMessage = handler.obtainMessage(6);
				Bundle bundle = new Bundle();
				bundle.putInt("forceTag", forceTag);
				bundle.putCharSequence("forceTitle", forceTitle);
				bundle.putCharSequence("forceMsg", forceMsg);
				bundle.putCharSequence("forcePositiveStr", forcePositiveStr);
				bundle.putCharSequence("forcePositiveUrl", forcePositiveUrl);
				bundle.putCharSequence("forceCancelStr", forceCancelStr);
				bundle.putCharSequence("forceCancelUrl", forceCancelUrl);
				forceMessage.obj = bundle;
				handler.sendMessage(forceMessage);
			} else
			{
				handler.sendMessage(message);
			}
		}
	}

	@Override
	public void onStateChanged(int state, boolean flag, long value)
	{
		// The controller is told about every state; only state 0 also hides the progress view.
		controller.onRoomModeChanged(state);
		switch (state)
		{
			case 0:
			{
				handler.post(new HideProgressTask(this));
				break;
			}
			default:
				break;
		}
	}

	protected abstract void handleRoomMessage(Message message);

	protected abstract int getLayoutResId();

	public void onDeviceEvent(RoomMemParser p)
	{

	}

	public void onPlayerEvent(FansListParser p)
	{

	}

	public void onSignalEvent(ChatMessageParser p)
	{

	}

	public void onSignalCleared(ChatMessageParser p)
	{
	}

	public void onSignalReset(ChatMessageParser p)
	{
	}

	public void onStreamEvent(GiftMessageParser p)
	{
	}

	public void onPacketEvent(GiftSendParser p)
	{
	}

	public void onContentReceived(ContentParser p)
	{

	}

	public void onGiftWin(GiftWinMessage message)
	{
	}

	@Override
	public void onScrollHorizontal(float offsetX)
	{

	}

	@Override
	public void onScrollVertical(float offsetY)
	{
	}

	public void onUserEnter(RoomMember userInfo, int teamType, int partType)
	{

	}

	public void onUserUpdate(RoomMember userInfo, int teamType, int partType, int shadowMode)
	{

	}

	public void onUserAction(RoomMember userInfo, RoomMember targetInfo, String logo)
	{

	}

	/**
	 * Only acts when the target is the current user. The stored message and tag are shown later
	 * through the reason-201 path in onError.
	 */
	public void onManageAction(RoomMember userInfo, RoomMember targetInfo, String noticeFormat, int duration)
	{
		long userId = targetInfo.getUserId();
		if (userId == GameSettings.getInstance().getUserId())
		{
			try
			{
				String notice = getRoomString(R.string.user_notice_format,
						new Object[]{userInfo.getNickname()});
				SpannableString spanText = new SpannableString(notice);
				// Colours the text between the first 5 and the last 5 characters; for a
				// 20-character notice that is indices 5 to 15. A notice shorter than 10 characters
				// makes setSpan throw, the catch leaves forceMsg unchanged, and forceTag still
				// becomes 2.
				spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6FAA")),
						5, notice.length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				forceMsg = spanText;
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			forceTag = 2;
		}
	}

	public final void onRoomInfoChanged(final MediaFile mediaFile)
	{
		if (bangHelper != null)
		{
			// Without a title view no horn panel exists, and the media file is dropped.
			bangHelper.enqueue(mediaFile);
		}

	}

	public void onRoomDataReceived(VideoInfo videoInfo)
	{
		// Null data is ignored; otherwise it goes to the handler as what 8 with the VideoInfo as
		// obj.
		if (videoInfo != null)
		{
			Message message = handler.obtainMessage(8);
			message.obj = videoInfo;
			handler.sendMessage(message);
		}

	}

	public void onRoomStatusChanged(int status, int extra, String text)
	{
		if (getRoomActivity().getRoomInfo() != null)
			getRoomActivity().getRoomInfo().setStatus(status);
	}

	public void onRoomEventText(String type, String content, String extra)
	{

	}

	public void onRoomMessage(int type, long roomId, String content1, String content2)
	{

	}

	/**
	 * A socket timeout posts nothing now: it stores tag 100 and the timeout text for the next
	 * reason-201 error. Any other exception is sent as what 1 with the exception as obj.
	 */
	public final void onRoomException(Exception e)
	{
		DebugLog.logError(TAG, "==>onError:" + e.getMessage());
		connected = false;
		if (e instanceof SocketTimeoutException)
		{
			forceTag = 100;
			forceMsg = getRoomString(R.string.socket_timeout);
		} else
		{
			if (handler != null)
			{
				Message message = handler.obtainMessage(1);
				message.obj = e;
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * Sends what 2 with the raw text in obj instead of a resource id in arg1.
	 */
	public final void showRoomError(String msg)
	{
		if (isRoomVisible())
		{
			Message message = handler.obtainMessage(2);
			message.obj = msg;
			handler.sendMessage(message);
		}
	}

	public void onRoomTitleChanged(String title)
	{
	}

	public final void onProfileLiveThumbUpdated(final String key, final String thumb)
	{
		DebugLog.logVerbose(TAG, "onProfileLiveThumbUpdated " + key + " , " + thumb);
		if (liveInfo != null)
			liveInfo.setTitle(thumb);
	}

	/**
	 * Packs the four strings under fixed keys into a HashMap sent as what 5; null values are
	 * stored as they are.
	 */
	public final void onRoomTipsDialog(String title, String msg, String positiveStr, String positiveUrl)
	{
		DebugLog.logVerbose(TAG, ">>onRoomTipsDialog");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", title);
		map.put("msg", msg);
		map.put("positiveStr", positiveStr);
		map.put("positiveUrl", positiveUrl);
		Message message = handler.obtainMessage(5);
		message.obj = map;
		handler.sendMessage(message);
	}

	public void onRoomPosChanged(int hostId, int pos)
	{
	}

	public void setRoomIfValid(long roomId)
	{
		if (roomId >= 0)
			GameSettings.getInstance().setMoney(roomId);
	}

	/**
	 * Sends what 7 with the text, but only while the room is visible.
	 */
	public void showRoomMessage(String message)
	{
		if (isRoomVisible())
		{
			Message roomMessageMsg = handler.obtainMessage(7);
			roomMessageMsg.obj = message;
			handler.sendMessage(roomMessageMsg);
		}

	}

	/**
	 * Force-exit state shared by onForceExit, onManageAction, onRoomException and onError; a
	 * forceTag of 0 means nothing is stored.
	 */
	private CharSequence forceMsg, forcePositiveStr, forcePositiveUrl, forceCancelStr, forceCancelUrl, forceTitle;
	private int forceTag;

	public final void onForceExit(int tag, String title, String msg, String positiveStr,
								  String positiveUrl, String cancelStr, String cancelUrl)
	{
		DebugLog.logVerbose(TAG, "onForceExit " + tag);
		DebugLog.logInfo(TAG, "title " + title);
		DebugLog.logInfo(TAG, "msg " + msg);
		DebugLog.logInfo(TAG, "positiveStr " + positiveStr);
		DebugLog.logInfo(TAG, "positiveUrl " + positiveUrl);
		DebugLog.logInfo(TAG, "cancelStr " + cancelStr);
		DebugLog.logInfo(TAG, "cancelUrl " + cancelUrl);

		/* 不重复接收 */
		if (forceTag == 0)
		{
			forceMsg = msg;
			forceTag = tag;
			forceTitle = title;
			forcePositiveStr = positiveStr;
			forcePositiveUrl = positiveUrl;
			forceCancelStr = cancelStr;
			forceCancelUrl = cancelUrl;
		}
	}

	public interface RoomCheck
	{
		boolean check();
	}

	public void onRoomIdChanged(long newRoomId)
	{
	}

	/**
	 * Restarts the room when the login state changed or the activity's room id differs from
	 * roomId. Playback is paused first only when the login changed in the same room. For example,
	 * roomId 5 with activity room 5 and a new token pauses and restarts room 5. Activity room 7
	 * restarts with room 7 without pausing.
	 */
	public void refreshRoomState(Intent intent)
	{
		int presenterCmd = 0;

		boolean login = !TextUtils.isEmpty(GameSettings.getInstance()
				.getToken());
		if (login != loggedIn)
		{
			presenterCmd = 1;
		}

		if (presenterCmd != 0 || getRoomActivity().getRoomId() != roomId)
		{
			if (presenterCmd != 0 && getRoomActivity().getRoomId() == roomId)
			{
				presenter.pausePlayback();
			}
			// roomId is updated before the controller starts, so the new room is the one loaded;
			// old marquee items and the watermark are cleared first.
			roomId = getRoomActivity().getRoomId();
			marqueeView.clearItems();
			if (watermarkView != null)
				watermarkView.setVisibility(View.GONE);
			loggedIn = !TextUtils.isEmpty(GameSettings.getInstance()
					.getToken());
			controller.start(roomId);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getRoomActivity();
		StatsEvents.reportPage(StatsEvents.eventCode8, StatsEvents.eventCode1100);
		// The layout is inflated here instead of in onCreateView, so initViews and
		// refreshRoomState can use rootView, controller and marqueeView before the view is
		// attached.
		rootView = (RelativeLayout) LayoutInflater.from((getRoomActivity())).inflate(getLayoutResId(), null);
		initViews();
		refreshRoomState(getRoomActivity().getIntent());
		tellParentViewCreated();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Returns the view built in onCreate; it is null if onCreate has not run.
		return rootView;
	}

	@Override
	public void onDestroy()
	{
		DebugLog.logInfo("dev", "=====> gameFrag ondestroy");
		super.onDestroy();

		if (marqueeView != null)
		{
			marqueeView.release();
		}
		if (watermarkView != null)
			watermarkView.stopLogoAnimation();

		if (controller != null)
			controller.onDestroy();

		if (redPackageManager != null)
		{
			redPackageManager.release();
			redPackageManager = null;
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		roomPaused = true;
		marqueeView.onPause();
		controller.onPaused();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		roomPaused = false;
		marqueeView.onResume();
	}

	/**
	 * The layout must contain the marquee view, which is used without a null check; the watermark
	 * and title views may be absent.
	 */
	protected void initViews()
	{
		rootView.setClickable(true);
		panel = new PopupPanel(rootView);

		watermarkView = (WatermarkView) findRoomView(R.id.watermark_view);

		marqueeView = (MarqueeView) findRoomView(R.id.marquee_view);
		// Marquee height is set from getRoomWidth, which defaults to the long side of the screen.
		marqueeView.setHeight(getRoomWidth());
		marqueeView.setRendererType(1);
		marqueeView.setVisibilityChecker(new MarqueeFlagChecker(this));
		marqueeView.setOnClickListener(new RunwayClickListener(this));

		controller = createController();

		TextView title = findTitleView();
		if (title != null)
		{
			// The horn panel is created and started only when a title view exists; subclasses can
			// change this through findTitleView.
			bangHelper = new BangPanel(getRoomActivity(), title);
			bangHelper.setListener(new HornSendListener(this));
			bangHelper.start();
		}
	}

	protected TextView findTitleView()
	{
		return (TextView) findRoomView(R.id.title_text);
	}

	/**
	 * Subclasses can override this to supply a different loading controller; the default builds an
	 * OverlayPanel from the loading view and stub.
	 */
	protected BaseLoadingController createController()
	{
		return new OverlayPanel(this, this, findRoomView(R.id.loading_view), (ViewStub) findRoomView(R.id.loading_stub));
	}

	protected int getRoomWidth()
	{
		return StoragePaths.screenLongSide;
	}

	@Override
	public final int getCurrentMode()
	{
		return GameSettings.getInstance().getModePlay();
	}

	/**
	 * Keeps the activity's room info and adds its host to userList. Duplicates are skipped as far
	 * as RoomMember.equals decides, then the controller is marked finished.
	 */
	@Override
	public void onSwitch()
	{
		super.onSwitch();
		RoomDetail info = getRoomActivity().getRoomInfo();
		if (info != null)
		{
			liveInfo = info;

			final RoomMember user = new RoomMember();
			user.setUserId(info.getUserId());
			user.setNickname(info.getNickname());

			if (!userList.contains(user))
			{
				userList.add(user);
			}
		}

		if (controller != null)
		{
			controller.setFinished(true);
		}
	}

	@Override
	public void onSwipeDown()
	{
	}

	@Override
	public int getLayoutId()
	{
		return 0;
	}

	@Override
	public MessageEvents createSocketListener()
	{
		return new com.galmeto.game.room.message.RoomMessageHandler(this);
	}

	@Override
	public final void onSocketUrlFailed(int code)
	{
		DebugLog.logVerbose(TAG, " >> onGetSocketUrlFailed : " + code);
		// Sends what 1 with arg2 = 1 and arg1 left at 0, so no specific text is chosen.
		Message connectMsg = handler.obtainMessage(1);
		connectMsg.arg2 = 1;
		handler.sendMessage(connectMsg);
	}

	@Override
	public void onSwipeLeft()
	{
	}

	@Override
	public int getRoomType()
	{
		return GameSettings.getInstance().getKeyVideoDecode();
	}

	@Override
	public void onSwipeRight()
	{
	}

	@Override
	public void onSwipeUp()
	{
	}

	@Override
	public boolean onTap()
	{
		return false;
	}

	public void onRoomHide()
	{
	}

	public void onRoomResume()
	{
	}

	public final void onConnected()
	{
		DebugLog.logVerbose(TAG, " >> onConnected ");
		connected = true;
	}

	/**
	 * Nothing is shown while the protocol flag is 0. An existing dialog is dismissed first so
	 * dialogs never stack, and the new one is only built while the fragment is visible.
	 */
	public final void showForceDialog()
	{
		boolean needProt = isNeedProtocol();
		if (!needProt)
		{
			if (dialog != null)
				dialog.dismiss();

			if (visible)
			{
				KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(getRoomActivity());
				builder.setTitle(ResourceHelper.getAppName());
				builder.setMessage(R.string.room_dialog_message);
				builder.setPositiveButton(R.string.room_dialog_positive,
						new ReportConfirmListener(this));
				dialog = builder.create();
				dialog.show();
			}
		}
	}

	/**
	 * Besides answering, this stops playback when the flag is 0 and the presenter is not playing.
	 */
	private boolean isNeedProtocol()
	{
		boolean needProtocol;
		getRoomActivity();
		if (GameSettings.getInstance().getProtocolFlag() == 0)
		{
			if (!presenter.isPlaying())
				presenter.stopPlayback();
			needProtocol = true;
		} else
		{
			needProtocol = false;
		}
		return needProtocol;
	}

	@Override
	public final void showExitDialog()
	{
		// Chat mode 2 suppresses the exit popup entirely.
		if (ChatRoomConfig.chatMode != 2)
		{
			OnClickPopup popup = PopupFactory.createPopup(getRoomActivity());
			popup.setPrimaryClickListener(new ExitClickListener(this));
			popup.setSecondaryClickListener(new ExitRoomClickListener(this));
			panel.showContent(popup);
			panel.showAtGravity(Gravity.BOTTOM);
		}
	}

	@Override
	public final void setPlayMode(int mode)
	{
		controller.switchVideoDecode(mode);
	}

	@Override
	public void setLandscape(boolean landscape)
	{
		// Landscape clears every pending red packet; portrait removes only the first one.
		if (redPackageManager != null)
		{
			if (landscape)
			{
				redPackageManager.clearPackets();
			} else
			{
				redPackageManager.removeFirstPacket();
			}
		}
	}

	@Override
	public final void onResumeDiff()
	{
	}

	@Override
	public final void refresh()
	{
		RoomDialogUtil.getQqAppId();
	}

	/**
	 * Guests get the panel dismissed and the player reset. With a connection type of 0 only a
	 * toast appears. Otherwise a subclass dismiss listener is attached when one is provided.
	 */
	@Override
	public final void initPanel()
	{
		if (!loggedIn)
		{
			panel.dismiss();
			showRegLayout();
		} else if (CommonUtil.getConnectionType(getRoomActivity()) == 0)
		{
			CommonUtil.showToastResId(getRoomActivity(), R.string.no_network);
		} else
		{
			PopupWindow.OnDismissListener dismissListener = createDismissListener();
			if (dismissListener != null)
			{
				panel.setOnDismissListener(dismissListener);
			}
		}
	}

	protected PopupWindow.OnDismissListener createDismissListener()
	{
		return null;
	}

	public final void showRegLayout()
	{
		DebugLog.logVerbose(TAG, "showRegLayout >> ");
		if (panel.isShowing())
			panel.dismiss();
		presenter.resetPlayer();
	}

	/**
	 * Type 0 opens the vip page and any other value the car page, both with the user id as
	 * referrer, using request code 1. If no webview intent is available, nothing happens.
	 */
	protected final void openShop(long userId, int type)
	{
		Intent vipIntent = CommonUtil.getActionWebviewIntent(getRoomActivity());
		if (vipIntent != null)
		{
			if (type == 0)
				vipIntent.putExtra("ActionWebview.url", "http://" +
						"m.shop.example/APP/shop?type=vip&referrerId=" + userId);
			else
				vipIntent.putExtra("ActionWebview.url", "http://" +
						"m.shop.example/APP/shop?type=car&referrerId=" + userId);

			vipIntent.putExtra("ActionWebview.title",
					getRoomString(R.string.shop_title));
			startActivityForResult(vipIntent, 1);
		}
	}

	/**
	 * When viewing someone else's room, items with a positive id different from roomId are
	 * highlighted and their bitmap rebuilt. For example, in room 5, item 9 is highlighted while
	 * items 5 and 0 are not. In the user's own room nothing is highlighted.
	 */
	public void updateMarquee(ArrayList<MarqueeItem> items)
	{
		if (marqueeView == null || !isRoomVisible())
			return;

		for (MarqueeItem item : items)
		{
			if (roomId != GameSettings.getInstance().getUserId())
			{
				if (item.getItemId() > 0 && item.getItemId() != roomId)
				{
					item.setHighlighted(true);
					item.buildBitmap();
				}
			}

			marqueeView.addItem(item, true);
		}
	}

	@Override
	public void setVisible(boolean visible)
	{
		// The marquee and red-packet views follow the fragment's visibility.
		super.setVisible(visible);
		if (marqueeView != null)
		{
			marqueeView.updateVisibility();
		}

		if (redPackageManager != null)
			redPackageManager.setFloatVisible(visible);
	}

	@Override
	public void handleIntent(Intent intent)
	{
		/* 房间已经改变， 清除红包 */
		if (getRoomActivity().getRoomId() != roomId && redPackageManager != null)
		{
			redPackageManager.clearPackets();
			redPackageManager.setUserId(getRoomActivity().getRoomId());
		}
		refreshRoomState(intent);
	}

	private long lastBackTime;

	/**
	 * A first back press is consumed (returns true) and shows a hint. A second press within 2000
	 * ms reports a stats event and returns false. For example, presses at 10000 and 11500 ms
	 * differ by 1500, so the second passes through. lastBackTime is not updated on that second
	 * press. When leave is true the method returns false at once.
	 */
	@Override
	public boolean toggleFullScreen(boolean leave)
	{
		if (!leave)
		{
			long current = System.currentTimeMillis();
			if (current - lastBackTime < 2000)
			{
				getRoomActivity();
				StatsEvents.reportPage(StatsEvents.eventCode8, StatsEvents.eventCode2208);
			} else
			{
				if (visible)
					CommonUtil.showToast(getRoomActivity(), getRoomString(R.string.press_back_again));
				lastBackTime = current;
				return true;
			}
		}
		return false;
	}

	public final void setRoomState(int roomState)
	{
		// Assumes the activity already has room info; a null RoomDetail here throws.
		getRoomActivity().getRoomInfo().setRoomFlag(roomState);
	}

	public void onMemberCountChanged(int roomWidth, int roomHeight)
	{
	}
}
