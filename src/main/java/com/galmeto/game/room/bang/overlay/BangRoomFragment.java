/*
 * Abstract room fragment that layers a top bar, a stock card, a danmaku view, a combo layout and a
 * floating gift player over the GameRoomBase room. initViews builds these overlays and wires the
 * small listener classes in this package back to this fragment. Those classes reach into it
 * through package-private fields such as bangPanel, stockPanel and imageLoader. Chat, gift and
 * member callbacks feed the danmaku lines, gift animations and a member count, which reaches the
 * top bar through handler message 65537. Gestures toggle the overlays or open the gift and chat
 * popups. Lifecycle calls pause, resume and release the danmaku and gift players.
 */
package com.galmeto.game.room.bang.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.BaseLoadingController;
import com.galmeto.game.room.DanmakuHost;
import com.galmeto.game.room.GameRoomBase;
import com.galmeto.game.room.HotWordsPanel;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.game.room.RoomGestureListener;
import com.galmeto.game.room.RoomGiftView;
import com.galmeto.game.room.bang.vert.BangMessageHandler;
import com.galmeto.game.room.bang.vert.BlurImageLoader;
import com.galmeto.game.room.gift.GiftPopup;
import com.galmeto.game.room.parser2.RoomMemParser;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.game.room.widget.ComboLayout;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.chat.socket.GiftWinMessage;
import com.galmeto.kkcommon.chat.socket.MessageEvents;
import com.galmeto.kkcommon.parser2.ChatMessageParser;
import com.galmeto.kkcommon.parser2.GiftMessageParser;
import com.galmeto.kkcommon.parser2.GiftSendParser;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.model.VideoInfo;
import com.galmeto.kkcommon.room.chat.EmoManager;
import com.galmeto.kkcommon.room.flyway.MarqueeItem;
import com.galmeto.kkcommon.room.gift.GiftCategoryManager;
import com.galmeto.kkcommon.room.gift.GiftPlayer;
import com.galmeto.kkcommon.room.gift.GiftPlayerManager;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;

import java.util.ArrayList;

import master.flame.danmaku.ui.widget.DanmakuView;

public abstract class BangRoomFragment extends GameRoomBase implements GiftPopup.GiftPopupListener {

	/**
	 * Static, so every instance shares it. It is filled only while still non-positive, so later
	 * rotations keep the first measured long side.
	 */
	private static int screenMaxPixels;

	private static int screenMinPixels;

	static final String TAG = BangRoomFragment.class.getSimpleName();

	/**
	 * Handler "what" for messages that carry an error text. showRoomMessage posts it, and
	 * handleRoomMessage turns it into a dialog.
	 */
	protected final static int ROOM_ERROR = 16;

	private ComboLayout comboLayout;

	/**
	 * Assigned at the start of initViews, before super.initViews, and released in onDestroy.
	 * BangHeaderHolder checks it for null before starting a blur load.
	 */
	BlurImageLoader imageLoader;

	/**
	 * Last member total seen. Each member callback compares against it, so the top bar is
	 * refreshed only when the total really changes.
	 */
	private int memberCount;

	private int seatCount;

	protected DanmakuHost danmakuController;

	protected GiftPlayer floatingViewController;

	/**
	 * Top bar. It is package-private so the listener classes can show it, hide it and forward
	 * clicks to it.
	 */
	TopBarManager bangPanel;

	BangCard stockPanel;

	private GiftPopup giftPanel;

	/**
	 * Handed to the gift popup as its send callback on every showGiftLayout call.
	 */
	GiftPopup.GiftSendCallback giftPanelListener = new GiftSendListener(this);

	private View.OnClickListener clickListener = new SendClickListener(this);

	/**
	 * Hides both overlays first. With liveInfo present, it then either sends a guest to
	 * registration or fills the gift popup and shows it on the right. With liveInfo null, nothing
	 * else happens and both overlays stay hidden.
	 */
	final void showGiftLayout() {
		DebugLog.logVerbose(TAG, "showGiftLayout");
		bangPanel.hide();
		stockPanel.hide();
		if (liveInfo != null) {
			RoomMember user = new RoomMember();
			user.setUserId(liveInfo.getUserId());
			user.setNickname(liveInfo.getNickname());
			if (!loggedIn) {
				showRegLayout();
			} else {
				if (user == null) {
					user = new RoomMember();
					user.setUserId(liveInfo.getUserId());
					user.setNickname(liveInfo.getNickname());
				}
				// selfUser takes the room owner's id and nickname. The owner is added to userList
				// only if an equal RoomMember is not already in it.
				selfUser.setUserId(user.getUserId());
				selfUser.setNickname(user.getNickname());
				if (!userList.contains(user)) {
					userList.add(user);
				}
				// The same GiftPopup built in initViews is reused, so its listeners, users and
				// room info are set again on each call.
				giftPanel.setPopupListener(this);
				giftPanel.setUserList(selfUser, userList);
				giftPanel.setCallback(giftPanelListener);
				giftPanel.setClickListener(clickListener);
				giftPanel.setRoomInfo(presenter);
				panel.showContent(giftPanel);
				panel.showAtGravity(Gravity.RIGHT);
			}
		}
	}

	/**
	 * Does nothing unless connected. Otherwise each call builds a fresh RoomGiftView, sends
	 * submitted words to InputSubmitListener, gates keyboard use through BangInputGuard, and shows
	 * the view at the bottom.
	 */
	final void showDanmakuChatView() {
		DebugLog.logVerbose(TAG, "showDanmakuChatView");
		if (connected) {
			bangPanel.hide();
			stockPanel.hide();
			HotWordsPanel chat = new RoomGiftView(getRoomActivity());
			chat.setWordListener(new InputSubmitListener(this));
			chat.setKeyboardListener(new BangInputGuard(this));
			panel.showContent(chat);
			int softInputMode = chat.getPanelHeight();
			DebugLog.logVerbose(TAG, "softInputMode = " + softInputMode);
			panel.setSoftInputMode(chat.getPanelHeight());
			panel.showAtGravity(Gravity.BOTTOM);
		}
	}

	@Override
	protected final void showRetryView() {
		// After the base shows the retry view, the overlays are torn down: overlays hidden, dialog
		// and popup dismissed, gift player released and danmaku paused.
		super.showRetryView();
		DebugLog.logVerbose(TAG, "showRoomErrorView");
		bangPanel.hide();
		stockPanel.hide();
		if (dialog != null) {
			dialog.dismiss();
		}
		floatingViewController.release();
		panel.dismiss();
		if (danmakuController != null) {
			danmakuController.pause();
		}
		// With liveInfo cleared, onTap and showGiftLayout treat the room as not loaded until room
		// info is set again.
		liveInfo = null;
	}

	@Override
	protected final void onRetryConnect() {
		// Resumes the danmaku that showRetryView or refreshRoomState paused.
		super.onRetryConnect();
		if (danmakuController != null) {
			danmakuController.resume();
		}
	}

	@Override
	public final void onRoomMessage(int type, long value,
			String refType, String stock) {
		DebugLog.logVerbose(TAG, ">>onSingleStockRefresh : " + type + " , " + value + " , " + refType + " , " + stock);
	}

	@Override
	public final void onStateChanged(int status, boolean roundFlag, long timeRound) {
		super.onStateChanged(status, roundFlag, timeRound);
		DebugLog.logVerbose(TAG, " >> onRoomMode : " + status);
		// Only status 0 touches the overlays. It pins each one visible, and calls alwaysShow or
		// showNoHide only when that overlay is not already shown.
		if (status == 0) {
			if (!bangPanel.isShown()) {
				bangPanel.alwaysShow();
			}
			if (!stockPanel.isShowing()) {
				stockPanel.showNoHide();
			}
		}
	}

	/**
	 * A room id of 0 or below skips super.refreshRoomState entirely and leaves roomId unchanged. The
	 * invalid-room dialog only appears while the fragment is visible.
	 */
	@Override
	public final void refreshRoomState(Intent intent) {
		DebugLog.logVerbose(TAG, "initData");
		long newRoomId = getRoomActivity().getRoomId();
		DebugLog.logVerbose(TAG, "roomid= " + roomId + " new-> " + newRoomId);
		if (newRoomId <= 0L) {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (visible) {
				dialog = CommonUtil.createSimpleDialogRes(getRoomActivity(), ResourceIds.StringRes.invalidRoom);
			}
		} else {
			// super runs before roomId is overwritten, so the base still sees the previous room id
			// during that call.
			super.refreshRoomState(intent);
			roomId = newRoomId;
			// The new room id is also kept in the shared StoragePaths.lastUpdateTime, which
			// onDestroy resets to 0.
			StoragePaths.lastUpdateTime = roomId;
			// Dropping every pending handler message throws away queued count updates and error
			// dialogs meant for the previous room.
			handler.removeCallbacksAndMessages(null);
			if (dialog != null) {
				dialog.dismiss();
			}
			floatingViewController.release();
			panel.dismiss();
			if (danmakuController != null) {
				danmakuController.pause();
			}
			bangPanel.hide();
			stockPanel.hide();
		}
	}

	@Override
	protected final void handleRoomMessage(Message msg) {
		switch (msg.what) {
		case ROOM_ERROR:
			// Only a CharSequence payload, as posted by showRoomMessage, opens the two-button
			// dialog. A touch outside the dialog does not close it.
			if (msg.obj != null && msg.obj instanceof CharSequence) {
				CharSequence str = (CharSequence) msg.obj;
				final Context context = getRoomActivity();
				String title = ResourceHelper.getAppName();
				String confirmText = context.getString(ResourceIds.StringRes.confirm);
				dialog = RoomDialogUtil.showTwoButtonDialog(context, title, str.toString(), null, null, confirmText, null, true);
				dialog.setCanceledOnTouchOutside(false);
			}
			break;
		// member count changed
		case 65537:
			if (bangPanel != null) {
				// The count is read from the field when the message is handled. Several changes
				// queued before this runs therefore show only the latest value.
				bangPanel.setCount(memberCount);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void onDeviceEvent(RoomMemParser parser) {
		int member = parser.getUserCount();
		int seat = parser.getGuestCount();
		DebugLog.logVerbose(TAG, "[userLogTAG] "
		        + "onGetRoomMember " + seat + "/" + member + "   " + seatCount + "/"
		        + memberCount);
		// Only a change in the member total counts, so a change in seats alone is ignored. No
		// message is posted while a 65537 message is still queued, so a burst of changes becomes
		// one top bar update.
		if (member != memberCount) {
			memberCount = member;
			seatCount = seat;
			if (!handler.hasMessages(65537)) {
				Message msg = handler.obtainMessage(65537);
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public final void onSignalEvent(ChatMessageParser msg) {
		DebugLog.logVerbose(TAG, ">>onSendTxt");
		// Nothing is shown while the room is paused. A message with no sender, an empty text after
		// removeSpecialChars, or an empty nickname is dropped.
		if (!roomPaused) {
			DebugLog.logVerbose(TAG, "send msg success");
			DebugLog.logInfo(TAG, "getChatType=" + msg.getChatType());
			DebugLog.logInfo(TAG, "getContentType=" + msg.getContentType());
			DebugLog.logInfo(TAG, "getSendTxt=" + msg.getContent());
			DebugLog.logInfo(TAG, "getSendFrom=" + msg.getSender());
			DebugLog.logInfo(TAG, "getSendTo=" + msg.getReceiver());

			RoomMember sendFrom = msg.getSender();
			if (sendFrom != null) {
				EmoManager emoManager = EmoManager.getStaticInstance(getRoomActivity());
				String sendText = emoManager.removeSpecialChars(msg.getContent());

				if (TextUtils.isEmpty(sendText)
				        || TextUtils.isEmpty(sendFrom.getNickname())) {
					return;
				}

				String name = sendFrom.getNickname();
				// Names longer than four characters keep their first and last two characters, so
				// "abcdefg" becomes "ab...fg" while "abcd" stays as it is.
				if (name != null && name.length() > 4) {
					name = name.substring(0, 2) + "..."
					        + name.subSequence(name.length() - 2, name.length());

				} else {
					name = sendFrom.getNickname();
				}

				// The danmaku shows the possibly shortened name followed by ":" and then the
				// cleaned text.
				danmakuController.addChatDanmaku(sendFrom.getUserId(),
				        name + ":", sendText);
			}
		}
	}

	@Override
	public final void onStreamEvent(GiftMessageParser msg) {
		DebugLog.logVerbose(TAG, "onDanmaMessage ");
		// Uses the same name shortening as onSignalEvent. Here the content goes to the danmaku as
		// received, without removeSpecialChars and without an empty check.
		if (!roomPaused) {
			String content = msg.getContent();
			String name = msg.getSenderNickname();
			// shorten long nicknames to their first and last two characters
			String shortName = name != null && name.length() > 4
			        ? name.substring(0, 2) + "..." + name.subSequence(name.length() - 2, name.length()) : name;
			danmakuController.addChatDanmaku(msg.getSenderId(), shortName + ":", content);
		}
	}

	@Override
	public final void onPacketEvent(GiftSendParser giftMessage) {
		String content = null;
		boolean hasWinner = false;
		int playType = 1;
		DebugLog.logVerbose(TAG, "==>onSendGift");
		// A gift is handled only when the room is not paused and is visible, the message is for
		// the current roomId, and its gift app id is 10.
		if (!roomPaused && visible && roomId == giftMessage.getRoomId()
		        && giftMessage.getGiftAppId() == 10) {
			int luxury = giftMessage.getLuxury();
			int giftCount = giftMessage.getGiftCount();
			boolean personalHead = giftMessage.getGiftId() == 40000404;
			if (luxury == 1) {
				hasWinner = true;
			}

			RoomMember sender = giftMessage.getSender();
			giftMessage.getReceiver();
			// nickname holds the full announcement: sender name, the sendGift string, the count,
			// the unit and the gift name. The danmaku branch shows this text.
			String nickname = sender.getNickname()
			        + getRoomString(ResourceIds.StringRes.sendGift) + giftMessage.getGiftCount()
			        + giftMessage.getUnit() + giftMessage.getGiftName();

			// Rich display needs three things: the gift is not the personalHead id, the area-first
			// setting is on, and external storage is mounted. In any other case the gift becomes a
			// danmaku line instead.
			if (!personalHead && GameSettings.getInstance().isAreaFirst()
			        && CommonUtil.isSdCardMounted()) {
				if (giftMessage.getGiftAppId() == 10) {
					// The combo layout is shown only for gifts whose luxury is not 1.
					if (!hasWinner) {
						comboLayout.showCombo(sender.getAvatarUrl(),
								sender.getNickname(), giftCount, giftMessage.getUnit(),
								giftMessage.getGiftName(), GiftCategoryManager.getInstance()
										.buildFileUrl(giftMessage.getGiftId()));
					}
					// Luxury 1 takes the luxury text and clears nickname. Any other value sets
					// playType to -1, which skips playGift below.
					switch (luxury) {
					case 1:
						content = giftMessage.getLuxuryText();
						nickname = null;
						break;
					default:
						playType = -1;
						break;
					}
					// As a result, playGift runs only for luxury 1 with non-null luxury text, and
					// always with playType 1.
					if (content != null && playType != -1) {
						floatingViewController.playGift(playType, giftCount, content, nickname);
					}
				}
			} else {
				danmakuController.addGiftDanmaku(sender.getUserId(), nickname);
			}
		}
	}

	@Override
	public final void onGiftWin(GiftWinMessage msg) {
		DebugLog.logVerbose(TAG, ">>onGiftWin");
	}

	@Override
	public final void onUserEnter(RoomMember user, int memberNum, int seatNum) {
		DebugLog.logVerbose(TAG, "[userLogTAG] " + "onUserOut:" + user.getUserId()
		        + " " + seatNum + "/" + memberNum + " ,  " + seatCount + "/" + memberCount);

		// Same change check and single queued 65537 post as onDeviceEvent, using the counts passed
		// in.
		if (memberCount != memberNum) {
			memberCount = memberNum;
			seatCount = seatNum;
			if (!handler.hasMessages(65537)) {
				Message msg = handler.obtainMessage(65537);
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public final void onUserUpdate(RoomMember user, int index, int memberNum, int seatNum) {
		DebugLog.logVerbose(TAG, "[userLogTAG] " + "onUserIn:" + user.getUserId()
		        + " " + seatNum + "/" + memberNum + " ,  " + seatCount + "/" + memberCount);

		// Same change check and single queued 65537 post as onDeviceEvent.
		if (memberCount != memberNum) {
			memberCount = memberNum;
			seatCount = seatNum;
			if (!handler.hasMessages(65537)) {
				Message msg = handler.obtainMessage(65537);
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public final void onRoomDataReceived(VideoInfo room) {
	}

	@Override
	public final void updateMarquee(ArrayList<MarqueeItem> data) {
		// Items are dropped when there is no marquee view. Otherwise each one is added in list
		// order, with true as the second argument.
		if (marqueeView != null) {
			for (MarqueeItem item : data) {
				marqueeView.addItem(item, true);
			}
		}
	}

	@Override
	public final void setVisible(boolean isShown) {
		DebugLog.logVerbose(TAG, "onShown : " + isShown);
		super.setVisible(isShown);

		// Hiding the fragment stops any floating gift animation. Becoming visible does not restart
		// it.
		if (!isShown && floatingViewController != null) {
			floatingViewController.release();
		}
	}

	@Override
	public final boolean onTap() {
		DebugLog.logVerbose(TAG, " >> onSingleTapUp ");
		boolean consumed;
		// With a connection and room info, it flips both overlays together based on the top bar's
		// state and returns false. Otherwise it hides whichever overlay is shown and returns true.
		if (connected && liveInfo != null) {
			TopBarManager.isEnabled();
			if (liveInfo != null) {
				if (bangPanel.isShown()) {
					bangPanel.hide();
					stockPanel.hide();
				} else {
					bangPanel.show();
					stockPanel.show();
				}
			}
			consumed = false;
		} else {
			if (bangPanel.isShown()) {
				bangPanel.hide();
			}
			if (stockPanel.isShowing()) {
				stockPanel.hide();
			}
			consumed = true;
		}
		return consumed;
	}

	@Override
	public final void onSwipeRight() {
		DebugLog.logVerbose(TAG, " >> onLeftFling ");
		// When connected, it closes any open popup and the overlays, then opens the gift panel.
		if (connected) {
			panel.dismiss();
			if (bangPanel.isShown()) {
				bangPanel.hide();
			}
			if (stockPanel.isShowing()) {
				stockPanel.hide();
			}
			showGiftLayout();
		}
	}

	@Override
	public final void onMemberCountChanged(int memberNum, int seatNum) {
		DebugLog.logVerbose(TAG, "[userLogTAG] onGuestIn: " + seatNum + "/" + memberNum + " ,  " + seatCount + "/" + memberCount);
		if (memberCount != memberNum) {
			memberCount = memberNum;
			seatCount = seatNum;
			if (!handler.hasMessages(65537)) {
				Message msg = handler.obtainMessage(65537);
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public final void setRoomIfValid(long roomId) {
		super.setRoomIfValid(roomId);
	}

	@Override
	public final void handleIntent(Intent bundle) {
		DebugLog.logVerbose(TAG, " >> onNewIntent ");
		super.handleIntent(bundle);
	}

	@Override
	public final void showRoomMessage(String msg) {
		// Queued only while the room is visible. The text travels as the message obj, and
		// handleRoomMessage shows it as a dialog.
		if (isRoomVisible()) {
			Message message = null;
			message = handler.obtainMessage(ROOM_ERROR);
			message.obj = msg;
			handler.sendMessage(message);
		}
	}

	@Override
	public final boolean toggleFullScreen(boolean isLandscape) {
		DebugLog.logVerbose(TAG, " >> onBackPressed ");
		if (isLandscape) {
			TopBarManager.isEnabled();
		}
		return super.toggleFullScreen(isLandscape);
	}

	@Override
	public final void onRoomPosChanged(int memberNum, int seatNum) {
		DebugLog.logVerbose(TAG, "[userLogTAG] onGuestOut: " + seatNum + "/" + memberNum + " ,  " + seatCount + "/" + memberCount);
		if (memberCount != memberNum) {
			memberCount = memberNum;
			seatCount = seatNum;
			if (!handler.hasMessages(65537)) {
				Message msg = handler.obtainMessage(65537);
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public final void setLandscape(boolean isLandscape) {
	}

	@Override
	public final void onSwipeLeft() {
		DebugLog.logVerbose(TAG, " >> onRightFling ");
		DebugLog.logDebug(TAG, "onRightFling!!!!!");
		// When connected, this only dismisses the popup panel.
		if (connected) {
			panel.dismiss();
			TopBarManager.isEnabled();
		}
	}

	@Override
	public final void onSwipeDown() {
		DebugLog.logVerbose(TAG, " >> onTopFling ");
		// showDanmakuChatView checks the connection itself, so no check is needed here.
		showDanmakuChatView();
	}

	@Override
	public final void onSwipeUp() {
		DebugLog.logVerbose(TAG, " >> onDownFling ");
	}

	@Override
	public int getRoomType() {
		return 2;
	}

	@Override
	public final void onSwitch() {
		DebugLog.logVerbose(TAG, " >> onRoomInfoInted " + this);

		// Without room info from the activity, it posts message 1 with the noRoomOwner string as
		// arg1. Otherwise the base switches first, then both overlays receive liveInfo and are
		// shown.
		if (getRoomActivity().getRoomInfo() == null) {
			DebugLog.logError(TAG, "no any roomowner info");
			Message msg = handler.obtainMessage(1);
			msg.arg1 = ResourceIds.StringRes.noRoomOwner;
			handler.sendMessage(msg);
		} else {
			super.onSwitch();
			if (bangPanel != null) {
				bangPanel.setRoomInfo(liveInfo);
			}
			if (stockPanel != null) {
				stockPanel.setRoomInfo(liveInfo, roomId);
			}
			RoomMember user = new RoomMember();
			user.setUserId(liveInfo.getUserId());
			user.setNickname(liveInfo.getNickname());

			if (bangPanel != null) {
				bangPanel.show();
			}
			if (stockPanel != null) {
				stockPanel.show();
			}

			RoomMember u = new RoomMember();
			u.setUserId(liveInfo.getUserId());
			u.setNickname(liveInfo.getNickname());
		}
	}

	@Override
	protected final int getLayoutResId() {
		return ResourceIds.LayoutRes.bangRoom;
	}

	@Override
	protected final void initViews() {
		// imageLoader is assigned before super.initViews, so any base setup during that call
		// already sees it.
		imageLoader = new BlurImageLoader(getRoomActivity());
		super.initViews();
		DebugLog.logInfo(TAG, "initviews");

		RoomGestureListener listener = new RoomGestureListener(getRoomActivity(), this);
		// Every touch on the root view goes through BangTouchListener into the gesture detector of
		// a RoomGestureListener built with this fragment.
		rootView.setOnTouchListener(new BangTouchListener(this, listener));

		danmakuController = new DanmakuHost(getRoomActivity(),
		        (DanmakuView) findRoomView(ResourceIds.IdRes.danmakuView));

		bangPanel = new TopBarManager(this, findRoomView(ResourceIds.IdRes.topBar));
		bangPanel.setMoreClickListener(new BangPanelClickListener(this));
		bangPanel.setCountListener(new BangPanelToggleListener(this));

		stockPanel = new BangCard(this, findRoomView(ResourceIds.IdRes.stockCard));
		stockPanel.setCloseListener(new BangGiftClickListener(this));
		stockPanel.setDetailListener(new BangChatClickListener(this));

		// The gift player is sized from the screen's short side: width is the short side and
		// height is the short side × 12 / 16. For example, 1080 gives 810. The last argument is 60
		// dp converted to pixels.
		floatingViewController = GiftPlayerManager.getInstance(getRoomActivity())
		        .getMeshowGiftPlayerWithMargin(this, rootView, StoragePaths.screenShortSide,
		                StoragePaths.screenShortSide * 12 / 16,
		                CommonUtil.dpToPx(getRoomActivity(), 60.0F));

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		if (screenMaxPixels <= 0 || screenMinPixels <= 0) {// 设置旋转屏幕不更新当前屏幕大小值
			screenMaxPixels = Math.max(metrics.widthPixels, metrics.heightPixels);
			screenMinPixels = Math.min(metrics.widthPixels, metrics.heightPixels);
		}

		// The gift popup is tied to the roomId current at this point and anchored on the popup
		// panel's anchor view.
		giftPanel = new GiftPopup(getRoomActivity(), panel.getAnchorView(), roomId);

		comboLayout = (ComboLayout) findRoomView(ResourceIds.IdRes.comboLayout);
	}

	@Override
	protected final TextView findTitleView() {
		return null;
	}

	@Override
	protected final BaseLoadingController createController() {
		View loadView = findRoomView(ResourceIds.IdRes.loadingView);
		ViewStub mReloadStub = (ViewStub) findRoomView(ResourceIds.IdRes.reloadStub);
		// The fragment is passed both as the owner and as the GameRoomBase clicker.
		return new BangHeaderHolder(this, this, loadView, mReloadStub);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		DebugLog.logVerbose(TAG, " >>> onActivityCreated ");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DebugLog.logInfo(TAG, " onActivityResult>> requestCode=" + requestCode
		        + " resultCode=" + resultCode);
		// Only RESULT_OK is acted on. It closes an open popup, and request codes 1, 2 and 4 then
		// retry.
		if (resultCode == Activity.RESULT_OK) {
			if (panel != null && panel.isShowing()) {
				panel.dismiss();
			}
			switch (requestCode) {
			case 1:
			case 4:
			case 2:
				int type = CommonUtil.getConnectionType(getRoomActivity());
				// A connection type above 0 hides the retry view, calls presenter.pausePlayback
				// and resumes danmaku. Otherwise message 1 with networkError as arg1 is posted.
				if (type > 0) {
					DebugLog.logInfo(TAG, "onActivityResult ReConnect");
					DebugLog.logVerbose(TAG, "retry connect");
					if (retryView != null) {
						retryView.setVisibility(View.GONE);
					}
					presenter.pausePlayback();
					if (danmakuController != null) {
						danmakuController.resume();
					}
				} else {
					Message msg = handler.obtainMessage(1);
					msg.arg1 = ResourceIds.StringRes.networkError;
					handler.sendMessage(msg);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		DebugLog.logVerbose(TAG, " >>> onAttach ");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		DebugLog.logVerbose(TAG, " >>> onDestroy ");
		// After super.onDestroy, it releases the overlays, danmaku, gift player, popup and image
		// loader and clears pending handler messages.
		super.onDestroy();
		if (bangPanel != null) {
			bangPanel.destroy();
		}
		if (stockPanel != null) {
			stockPanel.destroy();
		}
		if (danmakuController != null) {
			danmakuController.release();
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		// The gift player is released through the same manager that created it in initViews,
		// passing this fragment.
		GiftPlayerManager.getInstance(getRoomActivity()).releasePlayer(this);
		giftPanel.destroy();
		panel.dismiss();
		// Resets the shared value that refreshRoomState sets to the room id.
		StoragePaths.lastUpdateTime = 0L;
		handler.removeCallbacksAndMessages(null);
		if (imageLoader != null) {
			imageLoader.release();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		DebugLog.logVerbose(TAG, " >>> onDestroyView ");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		DebugLog.logVerbose(TAG, " >>> onDetach ");
	}

	@Override
	public void onPause() {
		super.onPause();
		DebugLog.logVerbose(TAG, " >>> onPause ");
		// Stops floating gifts and pauses danmaku. onResume resumes danmaku but does not restart
		// the gift player.
		floatingViewController.release();
		danmakuController.pause();
	}

	@Override
	public void onResume() {
		super.onResume();
		DebugLog.logVerbose(TAG, " >>> onResume ");
		// The overlays start hidden after each resume. A tap or a status 0 brings them back.
		bangPanel.hide();
		danmakuController.resume();
		stockPanel.hide();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
		DebugLog.logVerbose(TAG, " >>> onStart ");
	}

	@Override
	public void onStop() {
		super.onStop();
		DebugLog.logVerbose(TAG, " >>> onStop ");
	}

	@Override
	protected final PopupWindow.OnDismissListener createDismissListener() {
		// When the popup closes, this brings back the overlays that were hidden when a gift or
		// chat panel opened.
		return new BangDismissListener(this);
	}

	@Override
	public final MessageEvents createSocketListener() {
		return new BangMessageHandler(this);
	}

	@Override
	public final void onRoomHide() {
		DebugLog.logVerbose(TAG, ">>onGiftInfo ");
		// Reloads the gift popup's gift list from CommonUtil.collectRoomItems.
		giftPanel.setGifts(CommonUtil.collectRoomItems());
	}

	@Override
	public final void onRoomResume() {
		DebugLog.logVerbose(TAG, ">>onAllStockRefresh");
	}
}
