/*
 * Shows another user's profile card: a header with avatar, nickname, fan count, broadcast-time
 * text and a follow button, plus three tabs (info, works, rank) that swap fragments inside
 * R.id.content_layout. The user id is read from the launching or new intent and passed to the
 * three fragments. loadUserData then resets the header and enqueues a video-list request and a
 * name-card request. Replies arrive through onMsg, which is registered with MessageDispatcher
 * under callbackKey. onMsg fills the header, jumps to the works tab once the first non-empty video
 * list arrives, and tracks follow/unfollow results. currentTab and currentFragment together record
 * which tab is selected, and onDestroy unregisters the listener, flushes pending requests and
 * releases the fragments.
 */
package com.galmeto.game.namecard;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.main.FansOrFollows;
import com.galmeto.meshow.imageviewer.NewPhotoViewer;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.room.http.RequestQueue;
import com.galmeto.game.room.namecard.personalvideo.WorksNode;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.Photo;
import com.galmeto.kkcommon.model.Playlist;
import com.galmeto.kkcommon.popup.OnClickPopup;
import com.galmeto.kkcommon.popup.PopupController;
import com.galmeto.kkcommon.popup.PopupFactory;
import com.galmeto.kkcommon.task.ErrorCodeMapper;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.util.image.DiskCache;
import com.galmeto.kkcommon.util.image.ImageCache;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.kkcommon.wirelessplans.WirelessPlanManager;
import com.galmeto.meshow.game.mode.GameRoomNode;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 看看(others) 名片
 */
public class NameCard extends Activity implements View.OnClickListener, MessageDispatcher.AppMessageListener {

	private final static float tabWidth = 65f;

	/**
	 * Left margin that centres a tabWidth-dp indicator inside the first third of the screen's
	 * short side. For example, a short side of 1080 and a density of 3 give (360 - 195) = 165,
	 * halved by integer division to 82.
	 */
	private static final int tabLeftMargin = (int) ((StoragePaths.screenShortSide / 3) - tabWidth * StoragePaths.density) / 2;

	private TextView attentionView; // 关注
	private CircleImageView avatarView; // 用户头像
	private TextView nickView; // 用户昵称
	private TextView fansCountView; // 粉丝数
	private TextView showTimeView; // 表演时长

	private Button topTabButton; // 直播按钮
	private RelativeLayout tabLayout; // tab 区域
	private TextView infoTab;
	private TextView worksTab;
	private TextView rankTab;
	private View tabIndicator;

	private NameCardInfoFragment infoFragment; // 信息部分fragment
	private NamecardWorksFragment worksFragment; // 作品部分fragment
	private NamecardRankFragment rankFragment; // 排行部分fragment

	/**
	 * Selected tab index: 1 = info, 2 = works, 3 = rank. animateTabIndicator also uses it as a
	 * slot number, so it must stay in the range 1..3.
	 */
	private int currentTab = 1; // 当前的tab状态
	private Fragment currentFragment; // 当前显示的fragment

	private LoadingDialog loadingDialog;
	PopupController popupHelper;

	long userId; // 该用户 ID
	private Playlist userInfo;

	private ImageLoader avatarLoader; // 头像异步加载类
	private String callbackKey;
	private Bitmap defaultAvatar;
	private final String logTag = NameCard.class.getSimpleName();

	/**
	 * Taken from the "isTask" intent extra. Once true, the next successful follow reports a task
	 * completion and resets it to false.
	 */
	private boolean isFromTask;
	private boolean isLoading; // 默认没有在加载
	/**
	 * Lets the automatic jump to the works tab in onMsg happen at most once per activity instance.
	 */
	private boolean isFirstLoad = true;
	/**
	 * True between onStop and onResume. While it is true, the invalid-token dialog in onMsg is
	 * suppressed.
	 */
	private boolean isStopped;

	/**
	 * Each successful video-list reply is appended here. The list is cleared only in onDestroy.
	 */
	private List<WorksNode> workList = new ArrayList<WorksNode>(); // 作品列表

	// 请求管理
	private RequestQueue requestQueue = new RequestQueue();

	/**
	 * 从intent获取初始化参数
	 * 
	 * @param intent
	 */
	private long loadUserFromIntent(Intent intent) {

		// Stays -1 when the intent has no extras. loadUserData treats any id of 0 or below as "no
		// such user".
		long userId = -1;

		if (intent.getExtras() != null) {
			userId = intent.getLongExtra("userId", -1);
		}

		DebugLog.logVerbose(logTag, "getUserid = " + userId);

		// The fragments receive the id before loadUserData validates it, so they also get -1 for a
		// missing id.
		worksFragment.setUserId(userId);
		infoFragment.setUserId(userId);
		rankFragment.setUserId(userId);

		return userId;
	}

	/**
	 * Enters the shown user's room with the room id, source and mode from userInfo. userInfo must
	 * be non-null here, and the only caller, roomEnterClick, checks for that.
	 */
	final void share() {
		CommonUtil.enterRoomChecked(NameCard.this, userInfo.getRoomId(), userInfo.getRoomSource(), userInfo.getRoomMode(), null);
	}

	/**
	 * 设置tab的index
	 * 
	 * @param fromIndex
	 * @param toIndex
	 */
	private void animateTabIndicator(int fromIndex, int toIndex) {
		// Cancels an animation that is still running so two translations do not overlap. The new
		// animation starts from the old slot's offset, not from wherever the cancelled animation
		// had reached.
		if (tabIndicator.getAnimation() != null
				&& !tabIndicator.getAnimation().hasEnded()) {
			tabIndicator.getAnimation().cancel();
		}

		// Offsets are measured from slot 1, and each tab is one third of the short side wide. With
		// a short side of 1080, moving from tab 1 to tab 3 animates from 0 to 720.
		int fromXDelta = (fromIndex - 1) * StoragePaths.screenShortSide / 3;
		int toXDelta = (toIndex - 1) * StoragePaths.screenShortSide / 3;

		TranslateAnimation animation = new TranslateAnimation(fromXDelta,
				toXDelta, 0, 0);
		animation.setDuration(250l);
		// Fill-after keeps the indicator at the target offset once the animation ends. The layout
		// margin itself never changes.
		animation.setFillEnabled(true);
		animation.setFillAfter(true);
		tabIndicator.startAnimation(animation); // 设置动画

	}

	/**
	 * 初始化用户信息,并获取列表
	 * 
	 * @param nextUserId
	 */
	private void loadUserData(long nextUserId) {
		DebugLog.logVerbose(logTag, "initData:" + userId);

		// Ids of 0 or below only show a dialog and leave the current card and its requests
		// untouched.
		this.isLoading = false;

		if (nextUserId <= 0) {
			CommonUtil.createDialogFromRes(NameCard.this, R.string.kk_no_this_user);
		} else if(nextUserId != this.userId || userInfo == null){
			// Reached only when the id differs from the shown one, or when nothing has loaded yet.
			// Calling again with the same id after a successful load does nothing.
			this.userId = nextUserId;
			userInfo = null;

			if (!isFromTask) {
				// Reads getIntent(), which onNewIntent in this class does not replace, so it
				// checks the launching intent's flag.
				isFromTask = getIntent().getBooleanExtra("isTask", false);
			}
			
			// userInfo is null at this point, so the fan text is reset to "0" while the follow
			// button reflects the new id.
			updateAttentionState();
			avatarView.setImageResource(R.drawable.kk_me_default_head_sculpture);
			nickView.setText("");
			fansCountView.setText("");
			showTimeView.setText("");
			topTabButton.setVisibility(View.GONE);
			tabLayout.setVisibility(View.GONE);
			
			// Drops the previous user's pending requests and any open popup before the new
			// requests are enqueued.
			requestQueue.flush();
			popupHelper.dismiss();
			
			// userId is already switched here, but userInfo stays null after this early return, so a
			// later call with the same id will reload.
			if (CommonUtil.getConnectionType(this) == 0) {
				// 本地没有网络
				CommonUtil.createDialogFromRes(this, R.string.kk_error_no_network);
				// With no connection the header stays cleared, and no loading dialog is shown and
				// no request is sent.
				return;
			}
			
			// The dialog is created once and reused for later user switches. Cancelling it is
			// handled by NameCardCancelListener.
			if(loadingDialog == null){
				loadingDialog = new LoadingDialog(this);
				loadingDialog.setCanceledOnTouchOutside(false);
				loadingDialog.setOnCancelListener(new NameCardCancelListener(this));
			}
			loadingDialog.setMessage(getString(R.string.kk_loading));
			loadingDialog.show();

			// Requests page 1 of the user's videos, tagged with callbackKey so the reply returns
			// to onMsg as type 20030001. The name-card request below answers as 10005001. A null
			// task is simply not queued.
			ServerTask firstTask = HttpManager.getInstance().enqueueGameVideoList(userId, 1, callbackKey);
			if (firstTask != null) {
				requestQueue.enqueue(firstTask);
			}

			ServerTask secondTask = HttpManager.getInstance().enqueueViewNameCard(userId);
			if (secondTask != null) {
				requestQueue.enqueue(secondTask);
			}
		}
	}

	private void switchFragment(Fragment from, Fragment to) {
		
		// Does nothing if either fragment is missing.
		if(from == null || to == null){
			return;
		}
		
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		
		if (!to.isAdded()) { // 先判断是否被add过
			// Happens on the first call from onCreate, where currentFragment and infoFragment are
			// the same object. There is nothing to hide, so the fragment is only added.
			if (from == to) {
				transaction.add(R.id.content_layout, to).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(from).add(R.id.content_layout, to).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
			}
		} else {
			// If from and to are the same added fragment, the hide and show in one transaction
			// leave it visible.
			transaction.hide(from).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
		}

		// commitAllowingStateLoss avoids an exception when this runs from onMsg after the activity
		// state has been saved. currentFragment is updated right away, even though the transaction
		// is applied later.
		currentFragment = to;
	}

	private void updateAttentionState() {
		// A guest always sees the follow button with its existing text, and tapping it leads to
		// the login popup in onAttention. On the viewer's own card the button is hidden.
		if (GameSettings.getInstance().isGuest()) {
			this.attentionView.setVisibility(View.VISIBLE);
		} else if (GameSettings.getInstance().getUserId() == userId) {
			this.attentionView.setVisibility(View.GONE);
		} else {
			this.attentionView.setVisibility(View.VISIBLE);
			if (GameSettings.getInstance().isFollowing(userId)) {
				this.attentionView.setText(ResourceHelper.getString(R.string.main_attentioned));
			} else {
				this.attentionView.setText(ResourceHelper.getString(R.string.main_attention));
			}
		}
		// Fan text falls back to "0" until the name card has loaded.
		if (userInfo != null) {
			fansCountView.setText(getString(R.string.kk_namecard_fans, getFansCountText()));
		} else {
			fansCountView.setText(getString(R.string.kk_namecard_fans, "0"));
		}

	}

	private String getFansCountText() {
		// Counts above 10000 are shown in units of 10000 with two decimals. For example, 12345
		// becomes 1.2345, which is formatted as "1.23" inside kk_works_num. A count of exactly
		// 10000 is shown as a plain number.
		if (userInfo.getFansCount() > 10000) {
			DecimalFormat format = new DecimalFormat(".00");
			return getString(R.string.kk_works_num, format.format(userInfo.getFansCount() / 10000f));
		} else {
			return String.valueOf(userInfo.getFansCount());
		}
	}

	public void OnViewFans(View v) {
		// 点击查看粉丝列表
		if (null != userInfo) {
			// Works only after the name card has loaded. The id goes in the lowercase "userid"
			// extra together with a fixed functionTag.
			Intent intent = new Intent(NameCard.this, FansOrFollows.class);
			intent.putExtra("functionTag", 10003004);
			intent.putExtra("userid", userId);
			startActivity(intent);
		}
	}

	/**
	 * Without a token, opens a login/register popup, unless a popup of that kind is already
	 * showing. Otherwise it toggles the follow state. Those requests are not put in requestQueue,
	 * and their results come back to onMsg as 10003001 or 10003002.
	 */
	public void onAttention(View v) {
		if (TextUtils.isEmpty(GameSettings.getInstance().getToken())) {
			if(!(popupHelper.isShowing() && popupHelper.getContent() instanceof OnClickPopup)){
				OnClickPopup popup = PopupFactory.createPopup(NameCard.this);
				popup.setPrimaryClickListener(new NameCardLoginListener(this));
				popup.setSecondaryClickListener(new NameCardRegisterListener(this));
				popupHelper.showContent(popup);
				popupHelper.showAtGravity(Gravity.BOTTOM);
			}
		} else if (GameSettings.getInstance().isFollowing(userId)) {
			HttpManager.getInstance().enqueueCancelFollow(userId);
		} else {
			HttpManager.getInstance().enqueueFollowFriend(userId);
		}
	}

	public void onAvatarClick(View v) {
		if (userInfo == null) {
			return;
		}
		// Opens the photo viewer with a single photo: the avatar URL as thumbnail and the photo
		// URL as the full image. Nothing happens when the avatar URL is empty.
		if (!TextUtils.isEmpty(userInfo.getAvatarUrl())) {
			Photo photo = new Photo();
			photo.setThumbUrl(userInfo.getAvatarUrl());
			photo.setPhotoUrl(userInfo.getPhotoUrl());

			List<Photo> photoList = new ArrayList<Photo>();
			photoList.add(photo);

			Intent intent = new Intent(NameCard.this, NewPhotoViewer.class);
			intent.putExtra("photos", (ArrayList<Photo>) photoList);
			startActivity(intent);
		}
	}

	public void onBack(View v) {
		super.onBackPressed();
		this.finish();
	}

	/**
	 * Each branch ignores a click on the tab that is already selected. Tab text colours and the
	 * fragment are switched first. animateTabIndicator runs before currentTab is updated because
	 * it needs the old index as its start slot.
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.kk_namecard_info) { // 信息Tab
			if (currentTab != 1) {
				switchFragment(currentFragment, infoFragment);
				infoTab.setTextColor(getResources().getColor(
						R.color.kk_game_text_black));
				worksTab.setTextColor(getResources().getColor(
						R.color.kk_game_text_gray));
				rankTab.setTextColor(getResources().getColor(
						R.color.kk_game_text_gray));
				animateTabIndicator(currentTab, 1);
				currentTab = 1;
			}
		} else if (v.getId() == R.id.kk_namecard_works) { // 作品Tab
			if (currentTab != 2) {
				infoTab.setTextColor(getResources().getColor(
						R.color.kk_game_text_gray));
				worksTab.setTextColor(getResources().getColor(
						R.color.kk_game_text_black));
				rankTab.setTextColor(getResources().getColor(
						R.color.kk_game_text_gray));
				switchFragment(currentFragment, worksFragment);
				animateTabIndicator(currentTab, 2);
				currentTab = 2;
			}
		} else if (v.getId() == R.id.kk_namecard_ranklist) { // 排名Tab
			if (currentTab != 3) {
				infoTab.setTextColor(getResources().getColor(
						R.color.kk_game_text_gray));
				worksTab.setTextColor(getResources().getColor(
						R.color.kk_game_text_gray));
				rankTab.setTextColor(getResources().getColor(
						R.color.kk_game_text_black));
				switchFragment(currentFragment, rankFragment);
				animateTabIndicator(currentTab, 3);
				currentTab = 3;
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.kk_his_namecard);
		// Registration comes before loadUserData so the replies can be routed back to this screen
		// with callbackKey.
		callbackKey = MessageDispatcher.getInstance().register(this);

		DebugLog.logVerbose(logTag, "initViews");
		
		// 初始化view
		attentionView = (TextView) findViewById(R.id.right_bt);
		avatarView = (CircleImageView) findViewById(R.id.avatar);
		avatarView.setBorderColor(getResources().getColor(R.color.kk_me_image_border));
		nickView = (TextView) findViewById(R.id.nick);
		fansCountView = (TextView) findViewById(R.id.fanscount);
		showTimeView = (TextView) findViewById(R.id.showtime);

		topTabButton = (Button) findViewById(R.id.top_tab_layout);
		tabLayout = (RelativeLayout) findViewById(R.id.tab_layout);
		infoTab = (TextView) findViewById(R.id.kk_namecard_info);
		worksTab = (TextView) findViewById(R.id.kk_namecard_works);
		rankTab = (TextView) findViewById(R.id.kk_namecard_ranklist);
		tabIndicator = findViewById(R.id.tab_view);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabIndicator.getLayoutParams();
		// Places the indicator under tab 1. Later moves use translate animations on top of this
		// margin.
		params.leftMargin = tabLeftMargin;
		DebugLog.logInfo(logTag, "" + tabLeftMargin);
		tabIndicator.setLayoutParams(params);
		
		// Info is the initial tab, matching currentTab = 1.
		infoTab.setTextColor(getResources().getColor(R.color.kk_game_text_black));

		infoFragment = new NameCardInfoFragment();
		worksFragment = new NamecardWorksFragment();
		rankFragment = new NamecardRankFragment(this);
		currentFragment = infoFragment;

		// 初始化数据
		// 1.头像设置
		ImageCache.ImageCacheConfig config = new ImageCache.ImageCacheConfig("picture");
		config.diskCache = DiskCache.getInstance(this);
		// Avatars are decoded for an 85 dp square, and the default head image is shown while they
		// load.
		int avatarWidth = (int) (85 * StoragePaths.density);
		int avatarHeight = (int) (85 * StoragePaths.density);
		avatarLoader = new ImageLoader(this, avatarWidth, avatarHeight);

		avatarLoader.setLoadingImage(R.drawable.kk_me_default_head_sculpture);
		avatarLoader.setImageFadeIn(false);

		popupHelper = new PopupController(findViewById(R.id.root_view));

		infoTab.setOnClickListener(this);
		worksTab.setOnClickListener(this);
		rankTab.setOnClickListener(this);
		// Bitmap shown when the avatar URL cannot be loaded in onMsg.
		defaultAvatar = ((BitmapDrawable) getResources().getDrawable(RoomDialogUtil.getDefaultHeadRes())).getBitmap();

		// 获取传入的userId
		loadUserData(loadUserFromIntent(getIntent()));

		// loadUserData has just run with the intent's id. This call then takes the from == to
		// branch of switchFragment, which adds the info fragment.
		switchFragment(currentFragment, infoFragment);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		DebugLog.logVerbose(logTag, ">>>onDestroy");
		
		// Teardown order: close the dialog and flush pending requests, then unregister the
		// listener so no further replies reach this screen. After that the fragments release their
		// resources and the avatar bitmap is detached.
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		
		requestQueue.flush();
		
		if(popupHelper != null){
			popupHelper.dismiss();
		}

		if (callbackKey != null) {
			MessageDispatcher.getInstance().unregister(callbackKey);
			callbackKey = null;
		}

		if (infoFragment != null) {
			infoFragment.release();
		}

		if (worksFragment != null) {
			worksFragment.release();
		}

		if (rankFragment != null) {
			rankFragment.release();
		}

		if (avatarView != null) {
			avatarView.setImageBitmap(null);
		}

		workList.clear();

	}

	@Override
	public void onMsg(AppMessage msg) {

		DebugLog.logInfo(logTag, "onMsg->" + msg);

		// Result code 30001005 is handled before the user-id filter, for any message type. The
		// dialog is shown only while the activity is not stopped.
		if (msg.getResultCode() == 30001005) {
			if (!isStopped) {
				RoomDialogUtil.showConfirmDialog(
						this,
						ResourceHelper.getAppName(),
						getString(R.string.kk_error_http_invalid_token), false);
			}
			return;
		}

		// Replies carry the user id as a string in lParam. Replies for any other card are ignored,
		// which keeps late answers for a previous user off this screen.
		if (!String.valueOf(userId).equals(msg.getLParamStr())) {
			DebugLog.logVerbose(logTag, "this namecard userid:" + userId + " but msg userid:" + msg.getLParamStr());
			return;
		}

		if (this.attentionView == null)
			return;

		switch (msg.getMessageType()) {
			case 10003001: { // 关注回调
				int errorCode = msg.getResultCode();
				if (errorCode == 0) {
					DebugLog.logInfo(logTag, "follow success");
					if (this.attentionView != null) {
						// The toast appears only when KKCommonApplication reports isStopped().
						if (KKCommonApplication.getInstance().isStopped()) {
							CommonUtil.showToastResId(NameCard.this, R.string.kk_follow_success);
						}
						if (userInfo != null) {
							// Adjusts the cached count locally instead of reloading the card, and
							// updateAttentionState redraws the button and the fan text.
							userInfo.setFansCount(userInfo.getFansCount() + 1);
						}
						updateAttentionState();
						
						if (isFromTask) {
							// Reports the task completion at most once, because isFromTask is
							// cleared right after.
							ServerTask getTask = HttpManager.getInstance().enqueueTaskComplete(10000003);
							if (getTask != null) {
								requestQueue.enqueue(getTask);
							}
							isFromTask = false;
						}
					}
				} else {
					CommonUtil.showToast(NameCard.this, getString(ErrorCodeMapper.getErrorStringId(errorCode)));
				}
				break;
			}

			case 10003002: { // 取消关注回调
				int errorCode = msg.getResultCode();
				if (errorCode == 0) {
					CommonUtil.showToastResId(this, R.string.kk_cancel_attention);
					if (userInfo != null) {
						userInfo.setFansCount(userInfo.getFansCount() - 1);
					}
					updateAttentionState();
				} else {
					CommonUtil.showToast(NameCard.this, getString(ErrorCodeMapper.getErrorStringId(errorCode)));
				}
				break;
			}

			case 10005001: {
				// Any name-card reply ends the loading dialog, whether it succeeded or failed.
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}

				int errorCode = msg.getResultCode();
				if (errorCode == 0) {
					if (msg.getData() == null) {
						CommonUtil.createDialogFromRes(NameCard.this, R.string.kk_no_this_user);
						break;
					}

					// A copy is kept so that later fan-count edits change only this screen's
					// object, which also becomes the works fragment's source.
					userInfo = ((Playlist) msg.getData()).copyPlaylist();
					worksFragment.setWorksSource(userInfo);

					DebugLog.logInfo(logTag, "setData : " + userInfo);

					DebugLog.logInfo(logTag, "avatarUrl=" + userInfo.getAvatarUrl());

					// 设置头像,昵称,fanscount,showtimetext
					avatarLoader.loadImage(userInfo.getAvatarUrl(), defaultAvatar, avatarView);

					nickView.setText(userInfo.getNickname());

					int orderType = userInfo.getLiveType();
					// Only room sources 1, 2 and 10 get the tab bar and a time line. For other
					// sources the tabs are hidden and the info fragment is forced on screen.
					if (userInfo.getRoomSource() == 2 || userInfo.getRoomSource() == 1 || userInfo.getRoomSource() == 10) {

						// A live type of 0 shows "not broadcasting" text based on the last live
						// time. Any other live type shows the live button and the elapsed time
						// since the stream started.
						if (orderType == 0) {
							this.topTabButton.setVisibility(View.GONE);

							long now = System.currentTimeMillis();

							long lastTime = userInfo.getLastLiveTime();

							Date date = new Date(lastTime);
							Date today = new Date(now);
							String showTime;
							// A last broadcast in an earlier year or month, or two or more days back,
							// shows the full date. One day back shows "yesterday" and the time.
							if (today.getYear() - date.getYear() > 0 || today.getMonth() - date.getMonth() > 0) {
								showTime = new SimpleDateFormat("未开播: MM月dd日 HH:mm").format(date);
							} else if (today.getDate() - date.getDate() >= 2) {
								showTime = new SimpleDateFormat("未开播: MM月dd日 HH:mm").format(date);
							} else if (today.getDate() - date.getDate() > 0) {
								showTime = new SimpleDateFormat("未开播: 昨天HH:mm").format(date);
							} else {
								// Same calendar day: shows time since the last broadcast. For
								// example, 8100 s gives hours = 2 and minutes = 15. Under an hour
								// only the minutes are shown.
								long dur = (now - lastTime) / 1000;

								long hours = dur % 86400 / 3600;

								long minutes = dur % 3600 / 60;
								if (hours > 0) {
									showTime = getString(R.string.kk_namecard_hour, hours, minutes);
								} else {
									showTime = getString(R.string.kk_namecard_minute, minutes);
								}
							}

							this.showTimeView.setText(showTime);
						} else {
							this.topTabButton.setVisibility(View.VISIBLE);

							String text = "" ;

							long now = System.currentTimeMillis() ;

							long st = userInfo.getLiveStartTime() ;

							// Elapsed seconds since the live start. hours is taken modulo a day,
							// so 25 h 10 min (90600 s) gives hours = 1, minutes = 10.
							long dur = (now - st)/1000;

							long hours = dur % 86400 / 3600;

							long minutes = dur % 3600 / 60;

							if(hours >0 ){
								text = getString(R.string.kk_namecard_playing_hour, hours, minutes) ;
							}else{
								text = getString(R.string.kk_namecard_playing_min, minutes) ;
							}

							this.showTimeView.setText(text);
						}
						tabLayout.setVisibility(View.VISIBLE);

					} else {
						this.topTabButton.setVisibility(View.GONE);
						tabLayout.setVisibility(View.GONE);
						switchFragment(currentFragment, infoFragment);

					}
					fansCountView.setText(getString(R.string.kk_namecard_fans, getFansCountText()));

					// The time line is hidden, but keeps its space, when the live type equals the
					// LIVE_TYPE_NO_LIVE value.
					if (userInfo.getLiveType() == GameRoomNode.LiveType.LIVE_TYPE_NO_LIVE.getValue()) {
						showTimeView.setVisibility(View.INVISIBLE);
					} else {
						showTimeView.setVisibility(View.VISIBLE);
					}

				} else {
					DebugLog.logError(logTag, "view namecard failed ->" + errorCode);

					CommonUtil.createMessageDialog(this, getString(ErrorCodeMapper.getErrorStringId(errorCode)));

				}

				break;
			}
			case 20030001: {

				int errorCode = msg.getResultCode();

				if (errorCode == 0) {
					DebugLog.logInfo(logTag, "gl" + msg.getData().toString());

					// Appends the page to workList. The cast assumes the reply data is an
					// ArrayList of WorksNode.
					workList.addAll((ArrayList<WorksNode>) msg.getData());
					boolean isDefaultTabTwo = isFirstLoad;
					DebugLog.logInfo(logTag, "setTabIndex : " + workList);

					// On the first non-empty reply, selects the works tab directly without going
					// through onClick.
					if (workList != null && workList.size() > 0 && isDefaultTabTwo) {
						switchFragment(currentFragment, worksFragment);
						// A zero-length animation jumps the indicator to one third of the short
						// side, which is slot 2, and keeps it there with fill-after.
						TranslateAnimation animation = new TranslateAnimation(
								0, StoragePaths.screenShortSide / 3, 0, 0);
						animation.setDuration(0l);
						animation.setFillEnabled(true);
						animation.setFillAfter(true);
						tabIndicator.startAnimation(animation); // 设置动画

						currentTab = 2;

						this.infoTab.setTextColor(getResources().getColor(R.color.kk_game_text_gray));
						worksTab.setTextColor(getResources().getColor(R.color.kk_game_text_black));
						rankTab.setTextColor(getResources().getColor(R.color.kk_game_text_gray));
						isFirstLoad = false;
					}

				} else {

					CommonUtil.showToast(this, getString(ErrorCodeMapper.getErrorStringId(msg.getResultCode())));
				}

				break;

			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);

		DebugLog.logVerbose(logTag, ">>>>>>>onNewIntent");

		// A new intent repeats the startup load. Reusing the activity with the same, already
		// loaded id leaves the card as it is.
		loadUserData(loadUserFromIntent(intent));
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
		isStopped = false;
	}

	@Override
	protected void onStop() {

		super.onStop();
		isStopped = true;
	}

	public void roomEnterClick(View v) {
		if (userInfo == null) {
			return;
		}
		// A live type of 0 means no broadcast, so only a toast is shown.
		if (userInfo.getLiveType() != 0) {

			if (CommonUtil.getConnectionType(this) == 0) {
				CommonUtil.showToastResId(this, R.string.kk_error_no_network);
				return;
			}

			// Stream types 1 and 2, on a connection type other than 1, when the wireless-plan
			// manager does not want its tip shown, get a two-button dialog. The dismiss and retry
			// listeners decide whether to continue. All other cases enter the room directly.
			if ((userInfo.getStreamType() == 1 || userInfo.getStreamType() == 2)
					&& CommonUtil.getConnectionType(this) != 1
					&& !WirelessPlanManager.getInstance(this)
							.shouldShowPlanTip()) {
				CommonUtil.showTwoButtonDialog(this, new NameCardDismissListener(this), new NameCardRetryListener(this));
			} else {
				share();
			}
		} else {
			CommonUtil.showToast(this, "没有开播哦~");
		}
	}

}
