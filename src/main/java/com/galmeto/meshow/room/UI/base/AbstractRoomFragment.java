package com.galmeto.meshow.room.UI.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.chat.socket.MessageEvents;
import com.galmeto.kkcommon.chat.socket.SocketMessages;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.Category;
import com.galmeto.kkcommon.model.MediaFile;
import com.galmeto.kkcommon.model.RoomDetail;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.model.VideoInfo;
import com.galmeto.kkcommon.parser2.AlertInfoParser;
import com.galmeto.kkcommon.parser2.ChatMessageParser;
import com.galmeto.kkcommon.parser2.GiftInfoParser;
import com.galmeto.kkcommon.parser2.GiftMessageParser;
import com.galmeto.kkcommon.parser2.GiftSendParser;
import com.galmeto.kkcommon.play.VideoManager;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.RoomFragment;
import com.galmeto.kkcommon.room.RoomPlayer;
import com.galmeto.kkcommon.room.flyway.MarqueeItem;
import com.galmeto.kkcommon.room.flyway.MarqueeView;
import com.galmeto.kkcommon.room.redpackage.RedPacketActivity;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategoryManager;
import com.galmeto.kkcommon.shop.Car;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.WatermarkView;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.area.NewsInfo;
import com.galmeto.meshow.room.ChoiceSongLayout;
import com.galmeto.meshow.room.ResourceIds;
import com.galmeto.meshow.room.UI.RoomBottomBar;
import com.galmeto.meshow.room.chat.RoomPost;
import com.galmeto.meshow.room.chat.WebViewProcesser;
import com.galmeto.meshow.room.http.EventBuffer;
import com.galmeto.meshow.room.http.HttpManager;
import com.galmeto.meshow.room.message.RoomMessageHandler;
import com.galmeto.meshow.room.mic.MicManager;
import com.galmeto.meshow.room.model.RoomGiftItem;
import com.galmeto.meshow.room.model.RoomNotice;
import com.galmeto.meshow.room.model.RoomPark;
import com.galmeto.meshow.room.model.RoomSeat;
import com.galmeto.meshow.room.model.RoomUser;
import com.galmeto.meshow.room.model.RoomUserProfile;
import com.galmeto.meshow.room.parser2.RoomFansParser;
import com.galmeto.meshow.room.parser2.RoomInfoParser;
import com.galmeto.meshow.room.parser2.RoomMemberListParser;
import com.galmeto.meshow.room.parser2.RoomSongParser;
import com.galmeto.meshow.room.poplayout.GiftPopContent;
import com.galmeto.meshow.room.poplayout.GoldMatchPopup;
import com.galmeto.meshow.room.poplayout.GuardBuyPopup;
import com.galmeto.meshow.room.poplayout.PopupContainer;
import com.galmeto.meshow.room.poplayout.RoomMemberPopMenu;
import com.galmeto.meshow.room.rank.RoomRankLayout;
import com.galmeto.meshow.room.rank.RoomStarRankLayout;
import com.galmeto.meshow.room.redpacket.RedPacketSendActivity;
import com.galmeto.meshow.room.sunshine.SunshineController;
import com.galmeto.meshow.room.util.RoomDialogUtils;
import com.galmeto.meshow.room.widget.CustomHeightLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Base of the meshow room pages hosted by BaseKKRoom. It owns the page's tabs (public chat, private
 * chat, members, the precious box), the chat bar, the popups and the room's socket callbacks, which
 * RoomMessageHandler hands to it. Subclasses supply the content layout, the chat bar and the box.
 */
public abstract class AbstractRoomFragment extends RoomFragment implements MessageDispatcher.AppMessageListener {
	public static final String TAG = AbstractRoomFragment.class.getSimpleName();

	/** Posted with a socket tag (5 to 11) in arg1; the tag is then shown as a room error. */
	static final int MSG_SOCKET_TAG = 1031;

	/** Free counts of the box are asked for under this web config name. */
	static final String FREE_COUNT_CONFIG = "roomFreeCount";

	/** The last page of the room's chat history (10010264, 10010263). */
	static ArrayList sChatHistory;

	/** The room page that is open; the red packet form sends through its socket. */
	public static AbstractRoomFragment currentFragment;

	// ## room state
	public long mRoomId;
	public RoomDetail mRoomOwner;
	public RoomPlayer mRoomBase;
	/** True while the user must sign in before acting in the room. */
	public boolean mIsLoggedIn;
	public boolean mIsInRoom;
	public boolean mIsOwnerVerified;
	public boolean mResumeOnDismiss;
	public boolean mInputLocked;
	public boolean mChatTargetPicked;
	public boolean mTipClickable = true;
	public boolean mKeyboardShown;
	boolean mChatBarAnimating;
	boolean mGiftSending;
	boolean mNoticeFlag;
	boolean mFullScreen;
	public int mKeyboardHeight;
	public int mLastKeyboardHeight;
	public int mLiveStatus;
	public int mCurrentTab = -1;
	public int mMemberTipCount;
	int mTipState;
	public Rect mTempRect = new Rect();
	public Handler mHandler;
	public EventBuffer mMessageRecord = new EventBuffer();
	public ArrayList mFansList;
	public int mFansCount;
	ArrayList<RoomSeat> mSeats;
	ArrayList<RoomPark> mParks;

	// ## chat targets and gifts
	public RoomMember mChatTo;
	public ArrayList<RoomMember> mChatToList = new ArrayList<RoomMember>();
	public RoomMember mCurrentUser = new RoomMember();
	public Gift mSelectedItem;
	public long mTargetUserId;
	public int mTargetType;
	public int mTargetCount;

	// ## views
	public RelativeLayout mRootLayout;
	public View mContentLayout;
	public View mChatBar;
	public View mTopBarView;
	TextView mOwnerNameText;
	TextView mRoomIdText;
	TextView mMemberCountText;
	public View mTabFirst, mTabSecond, mTabFourth;
	public View mTabFirstView;
	public TextView mTabSecondText, mTabMember, mTabFourthText;
	public View mTabIndicator;
	public View mRedPacketDot;
	public ImageView mTabAnimIcon;
	public AnimationDrawable mTabAnimation;
	public View mBackgroundImage;
	public WatermarkView mWatermarkView;
	public View mTipContainer;
	public View mTipIcon;
	public View mGiftResendLayout;
	public View mVipTipLayout;
	public View mFreeTipLayout;
	public View mWatermarkCover;
	public EditText mInputEdit;
	public MarqueeView mTopMarquee;
	public Animation mFadeOutAnim;

	// ## parts of the page
	public WebViewProcesser mPubProcesser;
	public WebViewProcesser mPrivateProcesser;
	public RoomPanel mChatPanel;
	public ChatInputPanel mChatBarView;
	RoomInputView mEmoView;
	public RoomBottomBar mRoomPanel;
	public RoomRankLayout mRoomRankLayout;
	public RoomStarRankLayout mStarRankLayout;
	public ChoiceSongLayout mChoiceSongLayout;
	public MicManager mRoomBindings;
	SunshineController mSunshineController;
	public RoomMemberPopMenu.MenuActionListener mGiftPanel;

	// ## popups and dialogs
	public PopupContainer mPopupManager;
	public PopupContainer mTopPopup;
	public Dialog mCurrentDialog;
	public Dialog mSunshineDialog;
	public Dialog mPopupDialog;
	public ProgressDialog mProgressDialog;
	public GoldMatchPopup mGoldMatchPopup;
	public GuardBuyPopup mGuardPopup;
	GiftPopContent mGiftPopup;
	private String listenerKey;
	/** The page's inflated content, for findViewById while it is being built. */
	private View contentRoot;

	// ////////////////////////////////////////////////////////////
	// ## what the pages supply
	// ////////////////////////////////////////////////////////////

	/** The page's whole layout, inflated without attaching it to root. */
	protected abstract View createContentView(LayoutInflater inflater, ViewGroup root);

	/** The image of the gift that a gift message names. */
	protected abstract String getGiftThumbUrl(GiftSendParser giftParser);

	/** Looks up the page's own views; runs after the content is inflated. */
	protected abstract void initViews();

	protected abstract ChatInputPanel createChatView();

	protected abstract RoomInputView createEmoView();

	protected abstract void onHideKeyboard();

	/** Leaving tab 1 for id. */
	protected void selectTab(int id) {
	}

	/** Leaving tab 2 for id. */
	protected void selectThirdTab(int id) {
	}

	/** Leaving tab 3 for id. */
	protected void selectFourthTab(int id) {
	}

	/** Leaving tab 0 for id. */
	protected void highlightTab(int id) {
	}

	protected void onViewsReady() {
	}

	protected void onSeatSelected(int seatNo) {
	}

	protected void onModelChanged(int model) {
	}

	protected void onPlayStateChanged(int state) {
	}

	protected void onInputModeChanged(int mode) {
	}

	public void onContentBoundsChanged(int top, int bottom) {
	}

	public void onGiftSelected(Gift gift, int count) {
	}

	/** A chat line or song went out. */
	public void onAfterSend() {
	}

	public void onStickPostsUpdate(ArrayList<RoomNotice> stickPost) {
	}

	public void onUserRemove(RoomUser user) {
	}

	public void onUserListFiltered(ArrayList<RoomUser> list, String keyword) {
	}

	public void onUserUpdate(RoomUser user) {
	}

	public void onUserListUpdate(ArrayList<RoomUser> list) {
	}

	// ////////////////////////////////////////////////////////////
	// ## life cycle
	// ////////////////////////////////////////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRoomBase = getPresenter();
		currentFragment = this;
		mHandler = new MainHandler(this);
		mRoomId = getRoomId();
		mIsLoggedIn = isUserLoggedIn();
		mChatTo = new RoomMember(-1L, getRoomString(ResourceIds.StringIds.defaultChatTarget));
		mGiftPanel = new MenuItemClickListener(this);
		listenerKey = MessageDispatcher.getInstance().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = createContentView(inflater, container);
		contentRoot = root;
		mRootLayout = (RelativeLayout) root.findViewById(ResourceIds.ViewIds.room_root);
		initBaseViews(root);
		initViews();
		mChatBarView = createChatView();
		if (mChatBarView != null) {
			mChatBarView.setRoomId(mRoomId);
		}
		mEmoView = createEmoView();
		if (mEmoView != null && mEmoView.getContentView() != null) {
			((ViewGroup) root.findViewById(ResourceIds.ViewIds.box_container)).addView(mEmoView.getContentView());
		}
		if (mEmoView != null && mRoomBindings != null) {
			mRoomBindings.setStateListener(mEmoView.getPanelHolder());
		}
		switchTab(0);
		onViewsReady();
		tellParentViewCreated();
		return root;
	}

	/** Finds and wires the views that every meshow room page has. */
	private void initBaseViews(View root) {
		mRootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
		mPopupManager = new PopupContainer(mRootLayout);
		mTopBarView = root.findViewById(ResourceIds.ViewIds.room_top_bar);
		mTopPopup = new PopupContainer(mTopBarView);
		mOwnerNameText = (TextView) root.findViewById(ResourceIds.ViewIds.room_owner_name);
		mRoomIdText = (TextView) root.findViewById(ResourceIds.ViewIds.room_id_text);
		mMemberCountText = (TextView) root.findViewById(ResourceIds.ViewIds.room_member_count);
		root.findViewById(ResourceIds.ViewIds.follow_button).setOnClickListener(new FollowClickListener(this));
		root.findViewById(ResourceIds.ViewIds.report_button).setOnClickListener(new ReportClickListener(this));
		mContentLayout = root.findViewById(ResourceIds.ViewIds.room_content);
		mChatBar = root.findViewById(ResourceIds.ViewIds.chat_bar);
		mBackgroundImage = root.findViewById(ResourceIds.ViewIds.room_background);
		mWatermarkView = (WatermarkView) root.findViewById(ResourceIds.ViewIds.room_watermark);

		View.OnClickListener tagClick = new TagClickListener(this);
		mTabFirst = root.findViewById(ResourceIds.ViewIds.tab_first);
		mTabFirstView = mTabFirst;
		mTabSecond = root.findViewById(ResourceIds.ViewIds.tab_second);
		mTabSecondText = (TextView) mTabSecond;
		mTabMember = (TextView) root.findViewById(ResourceIds.ViewIds.tab_member);
		mTabFourth = root.findViewById(ResourceIds.ViewIds.tab_fourth);
		mTabFourthText = (TextView) mTabFourth;
		View[] tabs = {mTabFirst, mTabSecond, mTabMember, mTabFourth};
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTag(i);
			tabs[i].setOnClickListener(tagClick);
		}
		mTabIndicator = root.findViewById(ResourceIds.ViewIds.tab_indicator);
		mRedPacketDot = root.findViewById(ResourceIds.ViewIds.red_packet_dot);

		mPubProcesser = new WebViewProcesser(this, true, false, new HistoryClickListener(this));
		mPrivateProcesser = new WebViewProcesser(this, false, false, new MessageHistoryClickListener(this));
		mPubProcesser.setNameClickListener(new NameClickListener(this));
		mPrivateProcesser.setNameClickListener(new FriendClickListener(this));
		mPubProcesser.setOnUrlClickListner(new UrlClickListener(this));
		mPrivateProcesser.setOnUrlClickListner(new UrlClickListener(this));
		ViewGroup chatPages = (ViewGroup) root.findViewById(ResourceIds.ViewIds.chat_pages);
		chatPages.addView(mPubProcesser.getView());
		chatPages.addView(mPrivateProcesser.getView());

		mChatPanel = (RoomPanel) root.findViewById(ResourceIds.ViewIds.room_member_layout);
		// The member panel builds its list on the first refresh; every other call needs it.
		mChatPanel.refreshPanel();
		mChatPanel.setRoomId(mRoomId);
		mChatPanel.setRoomListener(mRoomBase);
		mChatPanel.setFlywayListener(new FriendClickWithRefreshListener(this));
		mChatPanel.setItemSelectListener(new ChatIconClickListener(this));
		mChatPanel.setCallback(new MessageCallbackListener(this));

		mRoomPanel = new RoomBottomBar(root);
		mRoomPanel.setCallback(new RoomPanelListener(this));
		View.OnClickListener toolbarClick = new ToolbarClickListener(this);
		root.findViewById(ResourceIds.ViewIds.toolbar_button).setOnClickListener(toolbarClick);
		root.findViewById(ResourceIds.ViewIds.refresh_button).setOnClickListener(toolbarClick);
		root.findViewById(ResourceIds.ViewIds.footer_close).setOnClickListener(toolbarClick);
		root.findViewById(ResourceIds.ViewIds.surface_view).setOnClickListener(toolbarClick);

		mTipContainer = root.findViewById(ResourceIds.ViewIds.tip_container);
		mTipIcon = root.findViewById(ResourceIds.ViewIds.tip_icon);
		root.findViewById(ResourceIds.ViewIds.tip_button).setOnClickListener(toolbarClick);
		mTipContainer.setOnClickListener(new SendButtonClickListener(this));
		mGiftResendLayout = root.findViewById(ResourceIds.ViewIds.gift_resend_layout);
		mGiftResendLayout.setOnClickListener(new GiftSendClickListener(this));
		mFadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
		mFadeOutAnim.setDuration(500L);

		mRoomRankLayout = (RoomRankLayout) root.findViewById(ResourceIds.ViewIds.room_rank_layout);
		mRoomRankLayout.setCallback(new ReloadCallbackA(this));
		mStarRankLayout = (RoomStarRankLayout) root.findViewById(ResourceIds.ViewIds.star_rank_layout);
		mStarRankLayout.setListener(new ReloadCallbackB(this));
		mChoiceSongLayout = (ChoiceSongLayout) root.findViewById(ResourceIds.ViewIds.choice_song_layout);

		mTopMarquee = (MarqueeView) root.findViewById(ResourceIds.ViewIds.top_marquee);
		mTopMarquee.setVisibilityChecker(new MarqueeFlagListener(this));
		mTopMarquee.setOnClickListener(new FlywayClickListener(this));

		mRoomBindings = new MicManager(getRoomActivity(),
				(CustomHeightLayout) root.findViewById(ResourceIds.ViewIds.mic_layout), mRoomBase);
		mRoomBindings.setMicCallback(new RoomEventListener(this));
		mRoomBindings.setMicListCallback(mChatPanel.getPanelModel());

		mSunshineController = new SunshineController(this);
		mSunshineController.bind(root.findViewById(ResourceIds.ViewIds.sunshine_layout),
				root.findViewById(ResourceIds.ViewIds.sunshine_wave_layout),
				(ImageView) root.findViewById(ResourceIds.ViewIds.sunshine_fly));

		mProgressDialog = new ProgressDialog(getRoomActivity());
		mProgressDialog.setCancelable(true);
		showRoomTitle();
	}

	@Override
	public void onSwitch() {
		super.onSwitch();
		// BaseKKRoom stores the room's info before it asks its pages to switch.
		mRoomId = getRoomId();
		mIsLoggedIn = isUserLoggedIn();
		if (getRoomInfo() != null) {
			mRoomOwner = getRoomInfo();
		}
		if (mChatBarView != null) {
			mChatBarView.setRoomId(mRoomId);
		}
		if (mChatPanel != null) {
			mChatPanel.setRoomId(mRoomId);
		}
		showRoomTitle();
	}

	/** Shows the room owner and the room id in the top bar. */
	private void showRoomTitle() {
		if (mRoomIdText != null) {
			mRoomIdText.setText(getRoomString(ResourceIds.StringIds.room_id_format, mRoomId));
		}
		if (mOwnerNameText != null && mRoomOwner != null) {
			mOwnerNameText.setText(mRoomOwner.getNickName());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mIsInRoom = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		removeDelayedTip();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mIsInRoom = false;
		if (listenerKey != null) {
			MessageDispatcher.getInstance().unregister(listenerKey);
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		mMessageRecord.flush();
		if (mPopupManager != null && mPopupManager.isShowing()) {
			mPopupManager.dismiss();
		}
		if (mCurrentDialog != null && mCurrentDialog.isShowing()) {
			mCurrentDialog.dismiss();
		}
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		if (mChatBarView != null) {
			mChatBarView.unregister();
		}
		if (mPubProcesser != null) {
			mPubProcesser.destroy();
		}
		if (mPrivateProcesser != null) {
			mPrivateProcesser.destroy();
		}
		if (mRoomPanel != null) {
			mRoomPanel.release();
		}
		if (mRoomRankLayout != null) {
			mRoomRankLayout.release();
		}
		if (mStarRankLayout != null) {
			mStarRankLayout.release();
		}
		if (mRoomBindings != null) {
			mRoomBindings.destroy();
		}
		if (mSunshineController != null) {
			mSunshineController.release();
		}
		if (mTopMarquee != null) {
			mTopMarquee.release();
		}
		if (currentFragment == this) {
			currentFragment = null;
			RedPacketSendActivity.clearData();
		}
	}

	@Override
	public void handleIntent(Intent intent) {
		// A new intent may carry another room: the chat of the old one is cleared.
		if (getRoomId() != mRoomId) {
			mRoomId = getRoomId();
			if (mPubProcesser != null) {
				mPubProcesser.clearScreen(false);
			}
			if (mPrivateProcesser != null) {
				mPrivateProcesser.clearScreen(true);
			}
		}
	}

	@Override
	public void onMsg(AppMessage msg) {
		// the rank panels take their own answers (each checks the message type); the star rank
		// builds its views when shown
		if (mRoomRankLayout != null) {
			mRoomRankLayout.onMessage(msg);
		}
		if (mStarRankLayout != null && mStarRankLayout.getVisibility() == View.VISIBLE) {
			mStarRankLayout.onRankResult(msg);
		}
		switch (msg.getMessageType()) {
			case 10003013:
			case 10003001:
			case 10005002:
			case 10005010:
			case 10005057:
				// the answers that the progress dialog waits for
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				if (msg.getResultCode() != 0) {
					CommonUtil.showToastResId(getRoomActivity(), ResourceIds.StringIds.request_failed);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public MessageEvents createSocketListener() {
		return new RoomMessageHandler(this);
	}

	@Override
	public int getLayoutId() {
		return 0;
	}

	@Override
	public void initPanel() {
		// Guests get the sign-in screen instead of the share popup.
		if (mIsLoggedIn) {
			panel.dismiss();
			exitRoom();
		}
	}

	// ////////////////////////////////////////////////////////////
	// ## room view (BaseKKRoom)
	// ////////////////////////////////////////////////////////////

	@Override
	public final int getRoomType() {
		return AppState.getInstance().getKeyVideoDecode();
	}

	@Override
	public final int getCurrentMode() {
		return AppState.getInstance().getModePlay();
	}

	@Override
	public void onGetSocketUrlStart() {
		DebugLog.logInfo(TAG, "socket url requested for " + mRoomId);
	}

	@Override
	public void onSocketUrlFailed(int errorType) {
		if (visible) {
			CommonUtil.showToastResId(getRoomActivity(), ResourceIds.StringIds.network_unavailable);
		}
	}

	@Override
	public void onPlayPrepare() {
		onPlayStateChanged(1);
	}

	/** The stream plays: the room shows as live. */
	@Override
	public void onPlayStarted() {
		mHandler.post(new ModeSwitchRunnable(this, 1));
		onPlayStateChanged(2);
	}

	@Override
	public void onPlayStart() {
		onPlayStateChanged(3);
	}

	/** The stream ended or failed: the room shows as not live. */
	@Override
	public void onStreamLoadFailed() {
		mHandler.post(new ModeSwitchRunnable(this, 0));
		onPlayStateChanged(0);
	}

	@Override
	public void onNetworkBlock() {
		if (visible) {
			CommonUtil.showToastResId(getRoomActivity(), ResourceIds.StringIds.network_unavailable);
		}
	}

	@Override
	public void onResumeDiff() {
	}

	@Override
	public void refresh() {
		// The refresh button and the refresh dialog start the room's stream again.
		VideoManager.getInstance().startPlay(mRoomId);
	}

	@Override
	public void onStateChanged(int state, boolean isPortrait, long time) {
		mHandler.post(new ModeSwitchRunnable(this, state));
	}

	@Override
	public boolean toggleFullScreen(boolean isFullScreen) {
		// Back first leaves full screen, then closes an open panel; otherwise it is not handled.
		if (isFullScreen && mFullScreen) {
			mFullScreen = false;
			showContentAndTabs();
			return true;
		}
		if (isFullScreen && hasOpenPanel(this)) {
			closeOpenPanel(this);
			return true;
		}
		return false;
	}

	@Override
	public void setLandscape(boolean isLandscape) {
		mFullScreen = isLandscape;
	}

	@Override
	public void showExitDialog() {
		exitRoomDialog();
	}

	@Override
	public void setPlayMode(int playMode) {
		onModelChanged(playMode);
	}

	private void exitRoomDialog() {
		mCurrentDialog = RoomDialogUtils.showSimpleDialog(this, ResourceHelper.getAppName(),
				getRoomString(ResourceIds.StringIds.exit_room_message), true);
	}

	// ////////////////////////////////////////////////////////////
	// ## helpers used by the page's listeners
	// ////////////////////////////////////////////////////////////

	public final View findViewById(int id) {
		return contentRoot != null ? contentRoot.findViewById(id) : null;
	}

	/**
	 * True while no account is signed in (or only a guest one): the room then sends the user to
	 * sign in (exitRoom) instead of acting.
	 */
	public static boolean isUserLoggedIn() {
		return AppState.getInstance().isVisitor() || AppState.getInstance().isGuest();
	}

	/** A check some listeners run before acting; nothing in the page sets its flag, so it holds false. */
	static boolean isFalseFlag() {
		return false;
	}

	/** The balance that the room's socket reports (10010238). */
	public static void setUserId(long leftMoney) {
		AppState.getInstance().setMoney(leftMoney);
	}

	/** The balance that the room's entry reports (10010201); zero or less keeps the cached one. */
	public static void setUserIdPositive(long leftMoney) {
		if (leftMoney > 0) {
			AppState.getInstance().setMoney(leftMoney);
		}
	}

	/** The gift list was loaded again: the gift popup starts from its first tab. */
	public static void onTabClosed() {
		GiftPopContent.setSelectedTab(0);
	}

	public static void logUserLevel() {
		DebugLog.logInfo(TAG, "panel closed, user " + AppState.getInstance().getUserId() + " money "
				+ AppState.getInstance().getMoney());
	}

	/** The server changed the user's state: the user's info is fetched again. */
	public static void refreshRoomState() {
		HttpManager.getInstance().getUserInfo(AppState.getInstance().getUserId());
	}

	public static void saveChatHistory(ArrayList history) {
		sChatHistory = history;
	}

	/** A rank or song panel covers the content. */
	static boolean hasOpenPanel(AbstractRoomFragment f) {
		return (f.mRoomRankLayout != null && f.mRoomRankLayout.getVisibility() == View.VISIBLE)
				|| (f.mStarRankLayout != null && f.mStarRankLayout.getVisibility() == View.VISIBLE)
				|| (f.mChoiceSongLayout != null && f.mChoiceSongLayout.getVisibility() == View.VISIBLE);
	}

	static void closeOpenPanel(AbstractRoomFragment f) {
		if (f.mRoomRankLayout != null) {
			f.mRoomRankLayout.hide();
		}
		if (f.mStarRankLayout != null) {
			f.mStarRankLayout.hide();
		}
		if (f.mChoiceSongLayout != null) {
			f.mChoiceSongLayout.setVisibility(View.GONE);
		}
		f.showContentAndTabs();
	}

	/** Makes member the chat target; at most 4 recent targets are kept, the oldest dropped. */
	static void addChatTarget(AbstractRoomFragment f, RoomMember member) {
		f.mChatTo.setUserId(member.getUserId());
		f.mChatTo.setNickname(member.getNickname());
		if (member.getUserId() > 0 && !f.mChatToList.contains(member)) {
			if (f.mChatToList.size() >= 4) {
				f.mChatToList.remove(0);
			}
			f.mChatToList.add(member);
		}
		if (f.mChatBarView != null) {
			f.mChatBarView.bindUser(member, 0, false);
		}
	}

	/** The action panel is the precious box, on the fourth tab. */
	static void showActionPanel(AbstractRoomFragment f) {
		f.switchTab(3);
	}

	static void setViewVisibility(AbstractRoomFragment f, View view, boolean shown) {
		if (view != null) {
			view.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
		}
	}

	static void setChatBarAnimating(AbstractRoomFragment f, boolean animating) {
		f.mChatBarAnimating = animating;
	}

	/** After a gift went out its resend button shows for 5 seconds (message 800 hides it). */
	static void sendGift(AbstractRoomFragment f) {
		f.setGiftSending(true);
		if (f.mGiftResendLayout != null) {
			f.mGiftResendLayout.clearAnimation();
			f.mGiftResendLayout.setVisibility(View.VISIBLE);
		}
		f.mHandler.removeMessages(800);
		f.mHandler.sendEmptyMessageDelayed(800, 5000L);
	}

	/** A horn message names a room: the user goes to it, entered from the horn. */
	static void sendHornMessage(AbstractRoomFragment f, long roomId, int frames, int duration, String text) {
		f.openShopUrl(roomId, frames, duration, "kktv.Horn");
	}

	static void selectSeat(AbstractRoomFragment f, int seatIndex, boolean taken) {
		f.onSeatSelected(seatIndex);
		if (f.mRoomBindings != null) {
			f.mRoomBindings.selectMicIndex(taken, seatIndex);
		}
	}

	static void requestSeatMic(AbstractRoomFragment f) {
		if (f.mRoomBindings != null) {
			f.mRoomBindings.requestMic();
		}
	}

	/** 0 shows the tip as used; any other state as ready. */
	static void setTipState(AbstractRoomFragment f, int state) {
		f.mTipState = state;
		if (f.mTipContainer != null) {
			f.mTipContainer.setSelected(state != 0);
		}
	}

	static void setSendingState(AbstractRoomFragment f, boolean sending) {
		if (f.mTipContainer != null) {
			f.mTipContainer.setEnabled(!sending);
		}
	}

	/** Plays the tip icon's hint; AnimationFlagListener keeps the tip unclickable meanwhile. */
	static void setSendingHint(AbstractRoomFragment f, boolean shown) {
		if (f.mTipIcon == null) {
			return;
		}
		if (shown) {
			f.mTipIcon.setVisibility(View.VISIBLE);
			Animation hint = new TranslateAnimation(0.0f, 0.0f, 0.0f, -CommonUtil.dpToPx(f.getRoomActivity(), 30.0f));
			hint.setDuration(800L);
			hint.setAnimationListener(new AnimationFlagListener(f));
			f.mTipIcon.startAnimation(hint);
		} else {
			f.mTipIcon.clearAnimation();
			f.mTipIcon.setVisibility(View.INVISIBLE);
		}
	}

	static void setInputLocked(AbstractRoomFragment f, boolean locked) {
		f.mInputLocked = locked;
	}

	/** Reports the room's owner through the member menu's report action. */
	static void showReportMenu(AbstractRoomFragment f) {
		String name = f.mRoomOwner != null ? f.mRoomOwner.getNickName() : null;
		f.mGiftPanel.onAction(4, f.mRoomId, name, false);
	}

	static void showFirstRoomGuide(AbstractRoomFragment f, FragmentActivity activity) {
		CommonUtil.showToastResId(activity, ResourceIds.StringIds.first_room_guide);
	}

	public final BaseKKRoom getRoomContext() {
		return getRoomActivity();
	}

	public final RoomPlayer getMessageSender() {
		return mRoomBase;
	}

	public final RoomPlayer getSocketSender() {
		return mRoomBase;
	}

	public final PopupContainer getRoomOwner() {
		return mPopupManager;
	}

	public final RelativeLayout getRootLayout() {
		return mRootLayout;
	}

	public final ArrayList<RoomMember> getChatToList() {
		return mChatToList;
	}

	public final RoomMember getCurrentChatTo() {
		return mChatTo;
	}

	/** 0 to everyone, 1 to the chosen member, 2 privately to that member. */
	public final int getChatType() {
		if (mChatTo == null || mChatTo.getUserId() <= 0) {
			return 0;
		}
		return mChatBarView != null && mChatBarView.isEmoActive() ? 2 : 1;
	}

	public final boolean isFullScreen() {
		return mFullScreen;
	}

	public final boolean isKeyboardSuppressed() {
		return mInputLocked;
	}

	public final boolean isRoomActive() {
		return isRoomVisible() && mIsInRoom;
	}

	public final int getTabState() {
		return mCurrentTab;
	}

	public final String formatRoomString(int resId, Object... values) {
		return getRoomString(resId, values);
	}

	/** Sends the user to sign in, coming back to this room. */
	public final void exitRoom() {
		CommonUtil.openLogin(getRoomActivity(), mRoomId);
	}

	/**
	 * Shows one tab's content: 0 public chat, 1 private chat, 2 members, 3 the precious box. The
	 * page recolours the tabs for the tab it leaves.
	 */
	public final void switchTab(int tab) {
		if (tab < 0 || tab > 3) {
			return;
		}
		switch (mCurrentTab) {
			case 0:
				highlightTab(tab);
				break;
			case 1:
				selectTab(tab);
				break;
			case 2:
				selectThirdTab(tab);
				break;
			case 3:
				selectFourthTab(tab);
				break;
			default:
				break;
		}
		mCurrentTab = tab;
		mPubProcesser.getView().setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
		mPrivateProcesser.getView().setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
		mChatPanel.getPanelView().setVisibility(tab == 2 ? View.VISIBLE : View.GONE);
		View box = mRootLayout.findViewById(ResourceIds.ViewIds.box_container);
		box.setVisibility(tab == 3 ? View.VISIBLE : View.GONE);
		if (tab == 2) {
			mChatPanel.refreshPanel();
		}
		if (tab > 1) {
			hideChatBar();
		} else {
			showChatBar();
		}
		mHandler.post(new ViewAlignRunnable(this, tab));
	}

	public final void showChatTab(int tab) {
		if (mCurrentTab != tab) {
			switchTab(tab);
		}
	}

	public final void hideTipForIndex(int index) {
		WebViewProcesser list = index == 0 ? mPubProcesser : mPrivateProcesser;
		if (list != null && list.getRoomChatView() != null) {
			list.getRoomChatView().hideTip(0);
		}
	}

	/** Asks before sending request, a moderation request about nickname's user. */
	public final Dialog showTextDialog(String nickname, String request) {
		KkDialog.Builder builder = new KkDialog.Builder(getRoomActivity());
		builder.setTitle(ResourceHelper.getAppName());
		builder.setMessage(getRoomString(ResourceIds.StringIds.confirm_user_action, nickname));
		builder.setPositiveButton(ResourceIds.StringIds.dialogOk, new DialogSendListener(this, request));
		builder.setNegativeButton(ResourceIds.StringIds.dialogCancel, new DismissOnlyListener(this));
		Dialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	public final void openUserProfile(long userId) {
		try {
			Intent intent = new Intent(getRoomActivity(), Class.forName("com.galmeto.game.namecard.NameCard"));
			intent.putExtra("userId", userId);
			startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/** The user's own profile. */
	public final void openProfilePage(int tab, boolean edit) {
		openUserProfile(AppState.getInstance().getUserId());
	}

	public final void openFamilyInfo(int familyId) {
		try {
			Intent intent = new Intent(getRoomActivity(), Class.forName("com.galmeto.meshow.family.FamilyInfoActivity"));
			intent.putExtra("familyId", familyId);
			startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/** The room's red packets. */
	public final void openRedPacket() {
		Intent intent = new Intent(getRoomActivity(), RedPacketActivity.class);
		intent.putExtra("roomId", mRoomId);
		intent.putExtra("roomSource", getRoomSource());
		startActivity(intent);
	}

	/** The shop for this room's owner: 0 VIP, other types the guard and car shop. */
	public final void openShopUrl(long roomId, int type) {
		Intent intent = CommonUtil.getActionWebviewIntent(getRoomActivity());
		if (intent != null) {
			intent.putExtra("ActionWebview.url", "http://m.liveshow.example/APP/shop?type="
					+ (type == 0 ? "vip" : type == 2 ? "guard" : "car") + "&referrerId=" + roomId);
			intent.putExtra("ActionWebview.title", getRoomString(ResourceIds.StringIds.shop_title));
			startActivityForResult(intent, 1);
		}
	}

	/** Enters roomId, as the marquee (from and to users) or a horn tells, tagged with where from. */
	public final void openShopUrl(Long roomId, int fromUserId, int toUserId, String enterFrom) {
		try {
			startActivity(CommonUtil.buildRoomIntent(getRoomActivity(), roomId, 0, 0, enterFrom));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	public final void enterRoom(long roomId, int roomSource) {
		try {
			startActivity(CommonUtil.buildRoomIntent(getRoomActivity(), roomId, roomSource, 0, null));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/** Looks the room's owner up, for following. */
	public final void openUserCard() {
		ServerTask task = HttpManager.getInstance().getUserCard(mRoomId);
		if (task != null) {
			mMessageRecord.add(task);
		}
	}

	/** The guard popup's buy action: the guard shop of this room. */
	public final void performAction() {
		openShopUrl(mRoomId, 2);
	}

	/** The room refused the user: leave it. */
	public final void handleDialogOk() {
		if (mCurrentDialog != null) {
			mCurrentDialog.dismiss();
		}
		getPresenter().stopPlayback();
	}

	/** Opens the gift panel on the category's tab. */
	public final void selectCategory(Category item) {
		GiftPopContent.setSelectedTab(item.getPriority());
		showGiftPanel(new PopupDismissListener(this));
	}

	public final void setGiftSending(boolean sending) {
		mGiftSending = sending;
	}

	public final void setNoticeFlag() {
		mNoticeFlag = true;
	}

	public final RoomMemberPopMenu createMemberMenu(String name, long userId, boolean isHost, RoomMember member) {
		return new RoomMemberPopMenu(getRoomActivity(), name, userId, isHost, member, mIsOwnerVerified);
	}

	/** Shows the gift panel for the current target, member list and balance. */
	final void showGiftPanel(android.widget.PopupWindow.OnDismissListener dismissListener) {
		mGiftPopup = new GiftPopContent(getRoomActivity(), mRootLayout, mRoomId, false);
		mGiftPopup.setRoomInfo(mRoomBase);
		mGiftPopup.setItemSelectListener(new GiftSendCallback(this));
		mGiftPopup.setScrollerListener(new GiftScrollCallback(this));
		mGiftPopup.setGiftSelectedListener(new ChatInfoCallback(this));
		mGiftPopup.setCloseListener(new HidePanelClickListener(this));
		mGiftPopup.setPopupCallback(new GiftPanelCallback(this));
		RoomMember target = mChatTo != null && mChatTo.getUserId() > 0 ? mChatTo : ownerAsMember();
		mGiftPopup.setGifts(target, mChatToList);
		mPopupManager.showContent(mGiftPopup);
		mPopupManager.setOnDismissListener(dismissListener);
		mPopupManager.showAtGravity(Gravity.BOTTOM);
		mInputLocked = true;
		removeDelayedTip();
	}

	/** The guard popup of this room, from a guard link in the chat: type 2 opens on the silver guard. */
	public final void showGuardPopup(int type) {
		mGuardPopup = new GuardBuyPopup(getRoomActivity(), mRoomId, type, false);
		mGuardPopup.setListener(new GuardMenuCallback(this));
		mPopupManager.showContent(mGuardPopup);
		mPopupManager.setOnDismissListener(new PlayerMenuDismissListener(this));
		mPopupManager.showAtGravity(Gravity.BOTTOM);
		mInputLocked = true;
	}

	/** The room's owner as a gift target. */
	final RoomMember ownerAsMember() {
		return new RoomMember(mRoomId,
				mRoomOwner != null ? mRoomOwner.getNickName() : String.valueOf(mRoomId));
	}

	public final void showContentAndTabs() {
		if (mContentLayout != null) {
			mContentLayout.setVisibility(View.VISIBLE);
		}
		if (mChatBarView != null) {
			mChatBarView.setBarColor(ResourceIds.ColorIds.chat_bar_normal);
		}
		postDelayedTip();
	}

	public final void hideFooter() {
		if (mRoomPanel != null) {
			mRoomPanel.hide();
		}
	}

	public final void showChatBar() {
		if (mChatBar == null || mChatBarAnimating || mChatBar.getVisibility() == View.VISIBLE) {
			return;
		}
		mChatBarAnimating = true;
		Animation in = AnimationUtils.loadAnimation(getRoomActivity(), ResourceIds.AnimIds.slide_in_from_bottom);
		in.setAnimationListener(new ShowAnimationListener(this));
		mChatBar.startAnimation(in);
		mChatBar.setVisibility(View.VISIBLE);
	}

	public final void hideChatBar() {
		if (mChatBar == null || mChatBarAnimating || mChatBar.getVisibility() != View.VISIBLE) {
			return;
		}
		mChatBarAnimating = true;
		Animation out = AnimationUtils.loadAnimation(getRoomActivity(), ResourceIds.AnimIds.slide_out_to_bottom);
		out.setAnimationListener(new HideAnimationListener(this));
		mChatBar.startAnimation(out);
	}

	/** A paid chat line went out (20000002). */
	public final void showFansChatBar() {
		showChatBar();
		onAfterSend();
	}

	public final void refreshChatBar() {
		if (mChatBarView != null) {
			mChatBarView.reset();
		}
	}

	/** The server refused a paid chat line for the balance. */
	public final void showResultDialog() {
		showChargeDialog();
	}

	public final void showChargeDialog() {
		KkDialog.Builder builder = new KkDialog.Builder(getRoomActivity());
		builder.setTitle(ResourceHelper.getAppName());
		builder.setMessage(getRoomString(ResourceIds.StringIds.money_not_enough));
		builder.setPositiveButton(ResourceIds.StringIds.recharge, new ConfirmClickListener((MainHandler) mHandler, this, 0));
		builder.setNegativeButton(ResourceIds.StringIds.dialogCancel, new DismissOnlyListener(this));
		if (mCurrentDialog != null && mCurrentDialog.isShowing()) {
			mCurrentDialog.dismiss();
		}
		mCurrentDialog = builder.create();
		mCurrentDialog.show();
	}

	/** The stream broke off or the mic ended: play again, or offer to retry without a network. */
	public final void showLiveDialog() {
		if (CommonUtil.getConnectionType(getRoomActivity()) != 0) {
			VideoManager.getInstance().startPlay(mRoomId);
			return;
		}
		if (mCurrentDialog != null && mCurrentDialog.isShowing()) {
			mCurrentDialog.dismiss();
		}
		KkDialog.Builder builder = new KkDialog.Builder(getRoomActivity());
		builder.setTitle(ResourceHelper.getAppName());
		builder.setMessage(getRoomString(ResourceIds.StringIds.network_unavailable));
		builder.setPositiveButton(ResourceIds.StringIds.retry, new DialogRetryListener(this));
		builder.setNegativeButton(ResourceIds.StringIds.dialogCancel, new DismissOnlyListener(this));
		mCurrentDialog = builder.create();
		mCurrentDialog.show();
	}

	/** The free counts of the chat bar's box come with the room's web config (10006060). */
	public final void loadUserPrefs() {
		ServerTask task = HttpManager.getInstance().getWebConfig(FREE_COUNT_CONFIG);
		if (task != null) {
			mMessageRecord.add(task);
		}
	}

	public final void onChatPanelShown() {
		loadUserPrefs();
	}

	public final void onFinishPickingChatTarget(RoomMember member) {
		addChatTarget(this, member);
	}

	protected void onSurfaceClick() {
		if (mRoomPanel.isBarShown()) {
			mRoomPanel.hide();
		} else {
			mRoomPanel.show();
		}
	}

	public void setOwnerTab(int actor) {
		mIsOwnerVerified = actor > 0;
	}

	public void onRefresh() {
		showContentAndTabs();
	}

	public void onRoomRefresh() {
		mRoomBase.setSocketUrl(SocketMessages.buildRequest10010233());
	}

	public final void onTopBarHidden() {
		postDelayedTip();
	}

	public void setTabDotVisible(int visible) {
		if (mRedPacketDot != null) {
			mRedPacketDot.setVisibility(visible);
		}
	}

	/** After the keyboard closes (value from the number input, 0 otherwise). */
	protected void onKeyboardHidden(int value) {
		mInputLocked = false;
		refreshContentLayout();
		if (value > 0) {
			GiftPopContent.setDisplayCount(value);
			showGiftPanel(new PopupDismissListener(this));
		}
	}

	/**
	 * Fits the chat above the keyboard when its height changed. It runs on layout passes
	 * (message 819), so it lays out again only when the margin differs: else each pass would
	 * start the next.
	 */
	public final void refreshContentLayout() {
		int extra = mKeyboardShown ? mKeyboardHeight : 0;
		if (mChatBar != null
				&& ((RelativeLayout.LayoutParams) mChatBar.getLayoutParams()).bottomMargin != extra) {
			adjustChatHeight(extra);
		}
	}

	/** Keeps the newest chat line in view above extra pixels of keyboard or panel. */
	public final void adjustChatHeight(int extra) {
		if (mChatBar != null) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mChatBar.getLayoutParams();
			params.bottomMargin = extra;
			mChatBar.setLayoutParams(params);
		}
		if (mPubProcesser != null && mPubProcesser.getRoomChatView() != null) {
			mPubProcesser.getRoomChatView().scrollToBottom();
		}
	}

	/** The tip shows 3 seconds after the user stops using a popup or the keyboard (message 808). */
	public final void postDelayedTip() {
		if (mHandler == null || mInputLocked) {
			return;
		}
		mHandler.removeMessages(808);
		mHandler.sendEmptyMessageDelayed(808, 3000L);
	}

	public final void removeDelayedTip() {
		if (mHandler != null) {
			mHandler.removeMessages(808);
		}
		if (mTipContainer != null) {
			mTipContainer.clearAnimation();
			mTipContainer.setVisibility(View.GONE);
		}
	}

	// ////////////////////////////////////////////////////////////
	// ## the room's socket messages (RoomMessageHandler)
	// ////////////////////////////////////////////////////////////

	/** A chat line of the room (10010300). */
	public final void onGiftMessage(GiftMessageParser message) {
		if (message != null && mPubProcesser != null) {
			mPubProcesser.addChatMessage(message.getSender(), false, message.getReceiver(), message.getContent());
		}
	}

	/** A gift was sent in the room (10010208). */
	public void onGiftMessage(GiftSendParser msg) {
		mPubProcesser.addGiftMessage(msg.getSender(), msg.getReceiver(), msg.getGiftCount(), msg.getGiftName(),
				msg.getUnit(), getGiftThumbUrl(msg));
	}

	/** A chat line to or from someone (10010209). */
	public final void onGiftRecord(ChatMessageParser parser) {
		WebViewProcesser list = parser.getChatType() == 2 ? mPrivateProcesser : mPubProcesser;
		list.addChatMessage(parser.getSender(), parser.getChatType() == 2, parser.getReceiver(), parser.getContent());
		if (parser.getChatType() == 2 && mCurrentTab != 1) {
			mHandler.sendEmptyMessage(16);
		}
	}

	/** An inspector muted (interval above 0) or kicked receiver (10010223). */
	public final void onChatMessage(RoomMember sender, RoomMember receiver, int interval) {
		mPubProcesser.addRoomInspectorWarningMessage(sender, receiver,
				getRoomString(interval > 0 ? ResourceIds.StringIds.inspector_muted : ResourceIds.StringIds.inspector_kicked));
	}

	/** An inspector reminded receiver (10010224). */
	public final void onChatMessage(RoomMember sender, RoomMember receiver) {
		mPubProcesser.addRoomInspectorRemindMessage(sender, receiver,
				getRoomString(ResourceIds.StringIds.inspector_reminded));
	}

	/** Someone entered the room (60000001). */
	public final void onEntry(ChatMessageParser parser) {
		mPubProcesser.addUserInMessage(parser.getSender(), false, null, 0);
	}

	public final void onExit(ChatMessageParser parser) {
		RoomMember member = parser.getSender();
		DebugLog.logInfo(TAG, "left the room: " + (member != null ? member.getUserId() : 0));
	}

	/** A guard or another right was given to member (20020123). */
	public final void onRoomMembers(RoomMember member, boolean hasMedal, Car car, int sortIndex,
			int userCount, int guestCount, int from) {
		if (member != null) {
			member.setSortIndex(sortIndex);
			mPubProcesser.addUserInMessage(member, hasMedal, car, from);
		}
		onRoomMemberCounts(member, userCount, guestCount);
	}

	public final void onRoomMemberCounts(RoomMember member, int userCount, int guestCount) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			mHandler.post(() -> onRoomMemberCounts(member, userCount, guestCount));
			return;
		}
		if (mChatPanel != null) {
			mChatPanel.setSize(userCount, guestCount);
		}
		if (mMemberCountText != null) {
			mMemberCountText.setText(String.valueOf(userCount + guestCount));
		}
	}

	public final void onGuestIn(int userCount, int guestCount) {
		onRoomMemberCounts(null, userCount, guestCount);
	}

	public final void onGuestOut(int userCount, int guestCount) {
		onRoomMemberCounts(null, userCount, guestCount);
	}

	public final void onRoomMemberList(RoomMemberListParser parser) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			mHandler.post(() -> onRoomMemberList(parser));
			return;
		}
		if (mChatPanel != null) {
			mChatPanel.showUserList(parser.getMembers(), parser.getUserCount(), parser.getGuestCount());
		}
		onRoomMemberCounts(null, parser.getUserCount(), parser.getGuestCount());
	}

	/** The room's info (10010233): owner and guard. */
	public final void onRoomInfo(RoomInfoParser parser) {
		final String owner = parser.getRoomOwnerNickname();
		final long roomId = parser.getRoomId();
		mHandler.post(() -> {
			if (mOwnerNameText != null && owner != null) {
				mOwnerNameText.setText(owner);
			}
			if (mRoomIdText != null && roomId > 0) {
				mRoomIdText.setText(getRoomString(ResourceIds.StringIds.room_id_format, roomId));
			}
		});
	}

	public final void onConnectedLog() {
		DebugLog.logInfo(TAG, "room socket closed: " + mRoomId);
	}

	/** The room was closed (10010268). */
	public final void onGiftInfo(GiftInfoParser info) {
		mHandler.post(() -> mCurrentDialog = RoomDialogUtils.showSimpleDialog(this, ResourceHelper.getAppName(),
				getRoomString(ResourceIds.StringIds.room_closed), false));
	}

	/** Free chat line count of the user (pmc). */
	public final void setRoomConfig(int pmc) {
		mMemberTipCount = pmc;
	}

	public final void setCount(int count) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			mHandler.post(() -> setCount(count));
			return;
		}
		if (mChatBarView != null) {
			mChatBarView.updateCount(count, mMemberTipCount);
		}
	}

	public final void onCountdown(int chance, int leftTime) {
		mMemberTipCount = chance;
	}

	/** A dialog the room sends (21): shown by the handler with its button (message 1030). */
	public final void onDialog(String title, String desc, String confirmText, String url) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("title", title);
		params.put("message", desc);
		params.put("positiveStr", confirmText);
		params.put("positiveUrl", url);
		mHandler.obtainMessage(1030, params).sendToTarget();
	}

	public final void onRoomUpdate(boolean changed) {
		mRoomBase.setSocketUrl(SocketMessages.buildRequest10010233());
	}

	public final void postDelayedHandle(int tag) {
		mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SOCKET_TAG, tag, 0), 1000L);
	}

	/**
	 * A socket status (see RoomMessageHandler.onStatus for the order). The socket's threads call
	 * it, so the toast goes through the main handler (message 7).
	 */
	public final void onRoomError(int reason, int status) {
		DebugLog.logError(TAG, "room error " + reason + " status " + status);
		if (visible && getRoomActivity() != null && mHandler != null) {
			mHandler.obtainMessage(7, getRoomString(ResourceIds.StringIds.room_error_format, reason)).sendToTarget();
		}
	}

	public final void onRoomException(Exception e) {
		DebugLog.logError(TAG, "room socket: " + e);
		if (visible && getRoomActivity() != null && mHandler != null) {
			mHandler.obtainMessage(7, ResourceIds.StringIds.network_unavailable, 0).sendToTarget();
		}
	}

	public final void onGiftWin(int valueType, long time, String giftName, long totalMoney, String nickname,
			int richLevel, int propCount) {
		mPubProcesser.addLuckyStarGiftWinMessage(nickname, giftName);
	}

	/** A stock gift was used (10010354). */
	public final void onGiftCount(Gift gift, int count) {
		if (gift != null) {
			GiftCategoryManager.getInstance().updateStockGiftCount(gift.getId(), count, gift.getPicture());
		}
	}

	public final void onRoomData(AlertInfoParser alert) {
		onDialog(alert.getTitle(), alert.getDesc(), alert.getConfirmText(), alert.getConfirmJump());
	}

	public final void onAppMessage(String content) {
		mPubProcesser.addSystemMessage(content);
	}

	public final void onPrivateMessage(String content) {
		mPrivateProcesser.addSystemMessage(content);
	}

	public final void onPrivateAlert(String content) {
		mPubProcesser.addSystemMessage(content);
		onPlayStateChanged(0);
	}

	/** A red packet went out in the room (10010800). */
	public final void onVideoInfo(VideoInfo videoInfo) {
		mHandler.post(() -> setTabDotVisible(View.VISIBLE));
	}

	/** A horn message (30000003). */
	public final void onAlert(MediaFile message) {
		if (message != null) {
			mPubProcesser.addHornMessage(message, false);
		}
	}

	/** Socket messages the handler has no case for; the mic takes its own. */
	public boolean onRoomEvent(int tag, JSONObject jo) {
		return mRoomBindings != null && mRoomBindings.handleMicMessage(tag, jo);
	}

	public final void onRoomText(String text) {
		mPubProcesser.addSystemMessage(text);
	}

	/** The user's guard in this room (10010367): its name is told in the chat. */
	public final void onGuardInfo(NewsInfo info) {
		if (info != null && info.getTitle() != null) {
			mPubProcesser.addSystemMessage(getRoomString(ResourceIds.StringIds.guard_info_format, info.getTitle()));
		}
	}

	public final void sendSunshineMessage(int self, int actor, int interval, int max) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			mHandler.post(() -> sendSunshineMessage(self, actor, interval, max));
			return;
		}
		if (mSunshineController != null) {
			mSunshineController.refresh(self, actor, interval, max);
		}
	}

	public final void onUserInfo(long userId, String nickname, String portrait, int richLevel, int propCount,
			int count, int money, long giftId, String giftName, String unit, int giftCount, boolean mystery) {
		RoomMember from = new RoomMember(userId, nickname);
		from.setRichLevel(richLevel);
		mPubProcesser.addGiftMessage(from, ownerAsMember(), giftCount, giftName, unit, null);
	}

	public final void onRoomSongs(RoomSongParser parser) {
		final ArrayList<RoomUserProfile> songs = parser.getSongs();
		mHandler.post(() -> {
			if (mChoiceSongLayout != null) {
				mChoiceSongLayout.setSongs(songs);
			}
		});
	}

	public final void onSeatsUpdate(ArrayList<RoomSeat> seats) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			mHandler.post(() -> onSeatsUpdate(seats));
			return;
		}
		mSeats = seats;
		if (mChatPanel != null) {
			mChatPanel.refreshPanel();
		}
	}

	public final void onRoomParks(ArrayList<RoomPark> parks) {
		mParks = parks;
	}

	public final void onFansUpdate(RoomFansParser parser) {
		mFansList = parser.getFans();
		mFansCount = mFansList != null ? mFansList.size() : 0;
	}

	public final void onRoomPosts(int type, ArrayList<RoomPost> posts) {
		if (posts != null) {
			mPubProcesser.addRoomPostMessage(posts, type);
		}
	}

	public final void sendTipMessage() {
		postDelayedTip();
	}

	public final void onFlywayMessages(ArrayList<MarqueeItem> items) {
		if (items != null && mTopMarquee != null) {
			for (MarqueeItem item : items) {
				mTopMarquee.addItem(item, false);
			}
		}
	}

	public final void showNotice(String content, String href) {
		if (TextUtils.isEmpty(content)) {
			return;
		}
		mPubProcesser.addSystemMessage(href == null ? content : "<a href=\"" + href + "\">" + content + "</a>");
	}

	/** A page of the room's private chat history (10010263). */
	public final void onRedPacket(ArrayList history, RoomUser info) {
		saveChatHistory(history);
		if (info != null) {
			onRedPacketUser(info);
		}
	}

	/** A red packet was sent (10010274). */
	public final void onRedPacketUser(RoomUser user) {
		mPubProcesser.addRedPacketMessage(user.getUserId(), user.getAvatar(), user.getCover(), 0, user.getRank(),
				user.getTime(), user.getGender());
		mHandler.post(() -> setTabDotVisible(View.VISIBLE));
		onUserUpdate(user);
	}

	/** The gifts a red packet can hold (10010275), for the red packet form. */
	public final void onRedPacketGifts(ArrayList<Gift> gifts) {
		RedPacketSendActivity.setGiftList(gifts);
	}

	public final void onRedPacketRobResult(RoomUser result) {
		onUserRemove(result);
	}

	public final void onRedPacketList(ArrayList<RoomUser> reds) {
		final int dot = reds != null && reds.size() > 0 ? View.VISIBLE : View.GONE;
		mHandler.post(() -> setTabDotVisible(dot));
		onUserListUpdate(reds);
	}

	public final void onRedPacketDetail(ArrayList<RoomUser> users, String portrait) {
		onUserListFiltered(users, portrait);
	}

	public final void onNicknameChanged(String oldNickname, String newNickname, long userId) {
		mPubProcesser.addSystemMessage(getRoomString(ResourceIds.StringIds.nickname_changed,
				oldNickname == null ? null : TextUtils.htmlEncode(oldNickname),
				newNickname == null ? null : TextUtils.htmlEncode(newNickname)));
	}

	/** The room offers an item to buy: a purchase dialog, declined with 10010315 result 1. */
	public final void onPropInfo(RoomGiftItem item) {
		if (item == null) {
			return;
		}
		if (Looper.myLooper() != Looper.getMainLooper()) {
			mHandler.post(() -> onPropInfo(item));
			return;
		}
		KkDialog.Builder builder = new KkDialog.Builder(getRoomActivity());
		builder.setTitle(ResourceHelper.getAppName());
		builder.setMessage(getRoomString(ResourceIds.StringIds.buy_prop_message, item.getTimestamp()));
		builder.setPositiveButton(ResourceIds.StringIds.dialogOk, new PurchaseDialogListener(this, item));
		builder.setNegativeButton(ResourceIds.StringIds.dialogCancel, new SendMessageListener(this));
		if (mCurrentDialog != null && mCurrentDialog.isShowing()) {
			mCurrentDialog.dismiss();
		}
		mCurrentDialog = builder.create();
		mCurrentDialog.show();
	}

	/** The room's status changed (10010324): its text is told in the chat. */
	public final void onExtraInfo(int code, int status, String desc) {
		if (!TextUtils.isEmpty(desc)) {
			mPubProcesser.addSystemMessage(desc);
		}
	}

	/** A page the room asks to show (10010323). */
	public final void onRoomString(String url) {
		Intent intent = CommonUtil.getActionWebviewIntent(getRoomActivity());
		if (intent != null && !TextUtils.isEmpty(url)) {
			intent.putExtra("ActionWebview.url", url);
			startActivity(intent);
		}
	}

	public final void onUserStates(ArrayList<Long> userIds, ArrayList<Integer> states) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			mHandler.post(() -> onUserStates(userIds, states));
			return;
		}
		if (mChatPanel != null) {
			mChatPanel.refreshPanel();
		}
	}

	// ////////////////////////////////////////////////////////////
	// ## the page's main thread handler
	// ////////////////////////////////////////////////////////////

	/**
	 * 7 toast (obj the text, else arg1 the string), 16 private chat tab, 144 input focus, 256
	 * sign-in, 792 and 793 keyboard shown and hidden, 800 gift resend button out, 801 gift panel,
	 * 803 tip ready again, 808 tip shown, 818 park popup closed, 819 keyboard height, 851
	 * settings, 1027 resume, 1029 gift list refreshed, 1030 a dialog the room sent,
	 * MSG_SOCKET_TAG a socket tag.
	 */
	static final class MainHandler extends Handler {
		final java.lang.ref.WeakReference<AbstractRoomFragment> ref;

		MainHandler(AbstractRoomFragment fragment) {
			ref = new java.lang.ref.WeakReference<AbstractRoomFragment>(fragment);
		}

		@Override
		public final void handleMessage(Message msg) {
			AbstractRoomFragment r = ref.get();
			if (r == null || r.getRoomActivity() == null) {
				return;
			}
			switch (msg.what) {
				case 7:
					if (msg.obj instanceof String) {
						CommonUtil.showToast(r.getRoomActivity(), (String) msg.obj);
					} else {
						CommonUtil.showToastResId(r.getRoomActivity(), msg.arg1);
					}
					break;
				case 16:
					r.switchTab(1);
					break;
				case 144:
					if (r.mChatBarView != null && r.mChatBarView.getInputText() != null) {
						r.mChatBarView.getInputText().requestFocus();
						CommonUtil.toggleKeyboard(r.getRoomActivity());
					}
					break;
				case 256:
					r.exitRoom();
					break;
				case 792:
					r.adjustChatHeight(msg.arg1 == 1 ? r.mKeyboardHeight : 0);
					break;
				case 793:
				case 819:
					r.refreshContentLayout();
					break;
				case 800:
					r.setGiftSending(false);
					if (r.mGiftResendLayout != null && r.mGiftResendLayout.getVisibility() == View.VISIBLE) {
						r.mFadeOutAnim.setAnimationListener(new ClickableAnimListener(this, r));
						r.mGiftResendLayout.startAnimation(r.mFadeOutAnim);
						r.mGiftResendLayout.setVisibility(View.GONE);
					}
					break;
				case 801:
					if (isUserLoggedIn()) {
						r.exitRoom();
					} else {
						r.setGiftSending(true);
						r.showGiftPanel(new GiftSendDismissListener(this, r));
					}
					break;
				case 803:
					setSendingState(r, false);
					setSendingHint(r, false);
					setTipState(r, 1);
					break;
				case 808:
					if (r.mTipContainer != null && !r.mInputLocked) {
						r.mTipContainer.setVisibility(View.VISIBLE);
						Animation in = new AlphaAnimation(0.0f, 1.0f);
						in.setDuration(400L);
						in.setAnimationListener(new TipAnimListener(this, r));
						r.mTipContainer.startAnimation(in);
					}
					break;
				case 818:
					if (r.mPopupManager.isShowing()) {
						r.mPopupManager.dismiss();
					}
					break;
				case 851:
					showActionPanel(r);
					break;
				case 1027:
					r.mResumeOnDismiss = false;
					r.refresh();
					break;
				case 1029:
					if (r.mGiftPopup != null && r.mPopupManager.getContent() == r.mGiftPopup) {
						r.mGiftPopup.refreshGiftList();
					}
					break;
				case 1030: {
					HashMap params = (HashMap) msg.obj;
					Dialog dialog = new Dialog(r.getRoomActivity(), ResourceIds.StyleIds.dialog_style);
					View content = LayoutInflater.from(r.getRoomActivity()).inflate(ResourceIds.LayoutIds.room_message_dialog, null);
					((TextView) content.findViewById(ResourceIds.ViewIds.dialog_title)).setText(
							params.get("title") != null ? (String) params.get("title") : ResourceHelper.getAppName());
					((TextView) content.findViewById(ResourceIds.ViewIds.dialog_message)).setText((String) params.get("message"));
					TextView positive = (TextView) content.findViewById(ResourceIds.ViewIds.dialog_confirm_btn);
					if (params.get("positiveStr") != null) {
						positive.setText((String) params.get("positiveStr"));
					}
					positive.setOnClickListener(new PositiveClickListener(this, r, dialog, params));
					dialog.setContentView(content);
					dialog.show();
					r.mCurrentDialog = dialog;
					break;
				}
				case MSG_SOCKET_TAG:
					r.onRoomError(msg.arg1, -1);
					break;
				default:
					break;
			}
		}
	}
}
