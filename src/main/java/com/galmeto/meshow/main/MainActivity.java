/*
 * Runs the app's home screen: a two-page pager (LiveRoomFragment at position 0, FindFragment at 1)
 * under a shared header, a tab bar, and an animated fast-live button. onCreate builds the views,
 * registers with MessageDispatcher, binds GameAppStatusService and handles any push carried by the
 * launch intent, and onNewIntent repeats the push handling for later intents. onMsg then receives
 * app-wide results (logins, password setup, account changes, task rewards, version checks, unread
 * counts) and updates GameSettings, dialogs and the header. Flags such as loginFailed,
 * needSetPassword and isPaused, and the single-instance dialog fields, carry state between onMsg,
 * onResume and onPause. onDestroy undoes the registration, binding and receiver set up in
 * onCreate.
 */
package com.galmeto.meshow.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.igexin.sdk.PushManager;
import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.main.ActionWebview;
import com.galmeto.game.room.HotWordsPanel;
import com.galmeto.game.room.giftdata.GiftCatalog;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.room.util.GameAppStatusBroadcastReceiver;
import com.galmeto.game.room.util.GameAppStatusService;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.game.room.widget.ThreeItemDialog;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.config.ChatRoomConfig;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.DeviceInfo;
import com.galmeto.kkcommon.model.LevelInfo;
import com.galmeto.kkcommon.model.SongInfo;
import com.galmeto.kkcommon.task.ErrorCodeMapper;
import com.galmeto.kkcommon.download.DownloadItem;
import com.galmeto.kkcommon.download.DownloadTask;
import com.galmeto.kkcommon.im.group.ImManager;
import com.galmeto.kkcommon.request.TaskManager;
import com.galmeto.kkcommon.parser.VersionParser;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.EnterSourceHelper;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.util.StatsEvents;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.wirelessplans.WirelessPlanManager;
import com.galmeto.kkplugin.apply.LiveApplyManager;
import com.galmeto.kkplugin.room.LiveFinishActivity;
import com.galmeto.kkplugin.room.RoomPosterActivity;
import com.galmeto.meshow.CrashHandler;
import com.galmeto.meshow.MeshowApp;
import com.galmeto.meshow.UpdateManager;
import com.galmeto.meshow.account.LoginLogDatabase;
import com.galmeto.meshow.game.request.GameCategoryRequest;
import com.galmeto.meshow.main.find.FindFragment;
import com.galmeto.meshow.main.liveroom.BaseHeaderFragment;
import com.galmeto.meshow.main.liveroom.LiveRoomFragment;
import com.galmeto.meshow.main.liveroom.ScrollHeaderController;
import com.galmeto.meshow.main.meshow.ScrollViewPager;
import com.galmeto.meshow.main.more.SettingActivity;
import com.galmeto.meshow.news.NewsActivity;
import com.galmeto.meshow.news.chat.MulChat;
import com.galmeto.meshow.util.InfoDialog;
import com.galmeto.receiveapi.BroadcastIntentBuilder;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主activity，按了返回，应用就结束了
 */
public class MainActivity extends FragmentActivity implements MessageDispatcher.AppMessageListener, ThreeItemDialog.DismissListener {

	/**
	 * Static, so it can be read without an instance: set true at the start of onCreate and false
	 * in onDestroy. It tracks whether the activity exists, not whether it is in front; isPaused
	 * covers that.
	 */
	public static boolean active = false;

	/**
	 * Holds the "Fragment" extra of the latest intent. onNewIntent maps "game" to tab 0 and "news"
	 * to tab 1, while onCreate always opens tab 0 whatever this holds.
	 */
	private String fragmentName;
	/**
	 * Id returned by MessageDispatcher.register in onCreate; onDestroy passes it to unregister and
	 * then clears it.
	 */
	private String listenerId;

	/**
	 * The same instance must be passed to bindService in onCreate and to unbindService in
	 * onDestroy.
	 */
	ServiceConnection gameServiceConnection = new MainServiceConnection(this);

	// data
	boolean loginPending = false;
	/**
	 * Read from the launch intent. While true, showPasswordPop does nothing; the shared
	 * login-success tail of onMsg and the 40000013 success branch reset it to false.
	 */
	private boolean loginFailed;
	/**
	 * Taken from the "loginNumberName" extra. The next onResume shows the wrong id/password toast,
	 * starts LogoutRunnable on its own thread and clears the flag so this happens only once.
	 */
	private boolean showLoginError;
	/**
	 * Set by messages 10005017/10005030 when LParam <= 0. It is cleared only once a first-payment
	 * dialog is actually created, so a blocked attempt is retried on the next matching message or
	 * onResume.
	 */
	private boolean needSetPassword;
	private long startTime = 0;


	/**
	 * Time of the last back press that only showed the toast; onBackPressed measures the 2000 ms
	 * exit window from it.
	 */
	private long lastBackPressTime;
	/**
	 * Created in onCreate; onDestroy calls unregister and nulls it.
	 */
	private GameAppStatusBroadcastReceiver appStatusReceiver;
	/**
	 * Push payload from the "mesObject" extra. handlePushMessage reads its getters as push fields:
	 * getArtist is the push type, getCoverUrl the web address, getFileSize the room id,
	 * getUpdatedAt and getSource the chat id and name.
	 */
	SongInfo pushMessage;

	// game center
	Dialog invalidTokenDialog;
	/**
	 * On 10001025 success its gift lists are emptied and the field is nulled. On 40000012 success
	 * its total and gift counts are sent to fastLiveHandler.
	 */
	GiftCatalog taskData = null;
	/**
	 * Only read on 40000012 success: status 0 and count > 0 are required before the delayed reward
	 * message is sent.
	 */
	LevelInfo roomInfo = null;
	/**
	 * Added to the balance when 10005022 arrives with LParam 10000001, alias "1" and result 0.
	 */
	private int taskReward; // 完成任务后的奖励

	// live apply manager
	LiveApplyManager applyManager;

	// Dialog
	PasswordDialog passwordPop = null;
	/**
	 * Created only when null (in onMsg or onResume). onDismiss nulls it, as does onResume once the
	 * payment state reaches 2.
	 */
	ThreeItemDialog firstPaymentDialog = null;

	// UI
	private FrameLayout rootView;
    /**
     * Looked up in onCreate after setContentView. headerView is shared by both fragments and
     * navController, and onMsg refreshes its avatar after login or logout.
     */
    private MainHeaderView headerView;
    private FrameLayout navRootLayout;
    ScrollViewPager viewPager;
    ScrollHeaderController navController;
    private LinearLayout tabLiveRoom;
	private ImageButton liveRoomTabImg;
	private LinearLayout tabDiscover;
	private ImageButton discoverTabImg;
	private LinearLayout fastLiveTab;
	private ImageView fastLiveImg;


	/**
	 * Filled in onCreate in pager order: LiveRoomFragment (given uiHandler) at 0, FindFragment at
	 * 1. setCurrentFragment casts each pager item to BaseHeaderFragment.
	 */
	List<BaseHeaderFragment> liveRoomFragments;
	private FragmentPagerAdapter pagerAdapter;

	// 动画
	AnimationDrawable fastLiveAnim;// main page tab fast live icon animation
	private int screenWidth;
	/**
	 * 0是热门首页，1是发现页
	 */
	int currentTab;

	// Code
	private final int pageLiveRoom = 1;
	private final int pageDiscover = 2;
	private final int pageFastLive = 3;
	/**
	 * 热门首页
	 */
	private final int pageDefault = 0;
	/**
	 * 游客状态下的消息code
	 */
	private final int visitorMessageCode = 10;
	/**
	 * 新消息code
	 */
	private final int msgUnreadCount = 11;

	/**
	 * True until startFastLiveAnim first runs while not paused. That run stops the pre-animation
	 * and loads kk_main_fastlive_anim once; later runs reuse the same drawable.
	 */
	private boolean firstRun = true;

	/**
	 * True from the end of onPause to near the end of onResume. While set, confirm dialogs and the
	 * fast-live animation are not started.
	 */
	boolean isPaused;


    /**
     * Callback from ThreeItemDialog. Dropping the reference lets onMsg or onResume create a new
     * first-payment dialog later.
     */
    @Override
	public final void onDismiss() {
		firstPaymentDialog = null;
	}

	/**
	 * Only logs; the result is not used here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DebugLog.logVerbose("MainActivity", "onActivityResult>> requestCode=" + requestCode + " resultCode=" + resultCode);
	}

	/**
	 * Two presses within 2000 ms exit. For example, a press at t=10000 shows the toast and stores
	 * 10000; a press at 11500 (difference 1500) exits, while a press at 12500 (difference 2500)
	 * shows the toast again and restarts the window from 12500.
	 */
	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastBackPressTime < 2000) {
			// exit the app
			sendBroadcast(new BroadcastIntentBuilder(2, "com.galmeto.kkgame.broadcast").build());

			KKCommonApplication.getInstance().finishAllActivities();

			// quick exit
			finish();
		} else {
			CommonUtil.showToast(this, getString(R.string.quit_again_toast));
			lastBackPressTime = currentTime;
		}
	}

	/**
	 * Logs the new configuration before passing it to the superclass.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		DebugLog.logVerbose("MainActivity", "onConfigurationChanged = " + newConfig);

		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		DebugLog.logVerbose("MainActivity", ">>onCreate");
        StatsEvents.reportPage(StatsEvents.eventCode19, StatsEvents.eventCode1100);

		// The push client is initialized with the application context, and active is set before
		// super.onCreate runs.
		PushManager.getInstance().initialize(getApplicationContext());
		active = true;
		fragmentName = getIntent().getStringExtra("Fragment");
		super.onCreate(savedInstanceState);

		// register listener
		listenerId = MessageDispatcher.getInstance().register(this);
		// a login made before this screen opened (the login pages open it after theirs) signs in
		// to the IM here, as the 10001013 case does for one made while it is open
		if (!GameSettings.getInstance().isVisitor() && !ImManager.getInstance().isLogined()
				&& !ImManager.getInstance().isLogining()) {
			ImManager.getInstance().login(String.valueOf(GameSettings.getInstance().getUserId()), GameSettings.getInstance().getToken());
		}

		// login failed flag
		loginFailed = getIntent().getBooleanExtra("com.galmeto.meshow.main.MainActivity.LoginFailed", false);
		// The login-error flag is only stored here; it is acted on in onResume.
		showLoginError = getIntent().getBooleanExtra("loginNumberName", false);

		// get screen width
		DisplayMetrics dm = new DisplayMetrics();
		// screenWidth is taken from the default display metrics before the layout is set.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		// parse intent
		readIntent(getIntent());

		// readIntent above only fills fields. Every findViewById below needs this layout in place
		// first.
		setContentView(R.layout.kk_activity_main);

		rootView = (FrameLayout) findViewById(R.id.main_activity_root_view);
        headerView = (MainHeaderView) findViewById(R.id.top_view);
        navRootLayout = (FrameLayout) findViewById(R.id.layout_nav_root);
		viewPager = (ScrollViewPager) findViewById(R.id.id_viewpager);
		// tab controller
		tabLiveRoom = (LinearLayout) findViewById(R.id.id_tab_liveroom);
		tabDiscover = (LinearLayout) findViewById(R.id.id_tab_discover);
		liveRoomTabImg = (ImageButton) findViewById(R.id.id_tab_liveroom_img);
		discoverTabImg = (ImageButton) findViewById(R.id.id_tab_discover_img);
		fastLiveTab = (LinearLayout) findViewById(R.id.id_tab_fast_live);
		fastLiveImg = (ImageView) findViewById(R.id.img_fast_live);

		// init view
        navController = new ScrollHeaderController(headerView, navRootLayout, viewPager);
        navController.waitForLayout();

		// viewPager
        liveRoomFragments = new ArrayList<BaseHeaderFragment>();
        // uiHandler, fastLiveHandler and tabClickListener are field initializers, so they already
        // exist when they are passed to the fragments and views here.
        liveRoomFragments.add(new LiveRoomFragment(this, headerView, uiHandler));
        liveRoomFragments.add(new FindFragment(this, headerView));
        // The adapter is kept in a field because setCurrentFragment walks its items on every
        // onResume.
        pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setHeaderController(navController);
		// Registered after the adapter and header controller are set on the pager.
		viewPager.setOnPageChangeListener(new MainPageChangeListener(this));

		// bind event listener
		tabLiveRoom.setOnClickListener(tabClickListener);
		tabDiscover.setOnClickListener(tabClickListener);
		fastLiveTab.setOnClickListener(tabClickListener);

		// Always starts on the live-room page; only onNewIntent honors the "Fragment" extra.
		selectTab(0);

		// parse intent
		handlePushMessage();

		new AlipayAccountCheckThread(this).start();

        WirelessPlanManager.getInstance(this).syncPlanState();

		// start to watch app status
		appStatusReceiver = new GameAppStatusBroadcastReceiver(this);

		// BIND_AUTO_CREATE starts GameAppStatusService if it is not running; onDestroy unbinds
		// with the same connection.
		bindService(new Intent(this, GameAppStatusService.class), gameServiceConnection, BIND_AUTO_CREATE);

		CrashHandler.getInstance().sendCrashReports();

		// Assigned last, after the message listener is already live, which is why later uses check
		// it for null.
		applyManager = new LiveApplyManager(this);
	}

    @Override
	protected void onDestroy() {
		// Teardown order: dismiss the password dialog, recycle the poster cache, clear active and
		// exit the app, stop listening for messages, release the service and receiver, then
		// dismiss the remaining dialogs.
		super.onDestroy();

		DebugLog.logVerbose("MainActivity", ">>onDestroy");
		if (passwordPop != null) {
			passwordPop.dismiss();
			passwordPop = null;
		}

		// Recycles the PosterCache instance tied to this context.
		PosterCache.getInstance(this).recycle();
		active = false;
		getApplicationContext();
		MeshowApp.exitApp();

		// Without this the dispatcher would keep calling onMsg on the destroyed activity.
		MessageDispatcher.getInstance().unregister(listenerId);
		listenerId = null;

		// Matches the bindService call in onCreate; onDestroy assumes that bind happened.
		unbindService(gameServiceConnection);
		// appStatusReceiver is nulled right after unregistering.
		appStatusReceiver.unregister();
		appStatusReceiver = null;

		// release dialogs
		if (invalidTokenDialog != null) {
			invalidTokenDialog.dismiss();
		}
		if (firstPaymentDialog != null) {
			firstPaymentDialog.dismiss();
		}
	}

	/**
	 * 切换TAB函数
	 * 
	 * @param index
	 */
	final void selectTab(int index) {
		// Icons and currentTab are updated before the pager moves, so both reflect the requested
		// index.
		updateTabIcons(index);
		viewPager.setCurrentItem(index);
	}

    /**
     * Visibility is pushed to every pager item, not only the new one. With two items and index 1,
     * item 0 gets onVisibilityChanged(false) and onPause, and item 1 gets
     * onVisibilityChanged(true) and onResume. onResume calls this with the pager's current item.
     */
    final void setCurrentFragment(int index) {
		int size = pagerAdapter.getCount();
		for (int i = 0; i < size; i++) {
			Fragment fragment = pagerAdapter.getItem(i);
			if (index == i) {
                ((BaseHeaderFragment) fragment).onVisibilityChanged(true);
				fragment.onResume();
			} else {
                ((BaseHeaderFragment) fragment).onVisibilityChanged(false);
				fragment.onPause();
			}
		}
	}

	/**
	 * Both icons are first reset to unselected, then only index 0 or 1 gets its selected icon and
	 * a page-view stat. Any other index leaves both unselected but is still stored in currentTab.
	 */
	final void updateTabIcons(int index) {
		currentTab = index;

		liveRoomTabImg.setImageResource(R.drawable.kk_tab_hotscreen_unselected);
		discoverTabImg.setImageResource(R.drawable.kk_tab_find_unselected);

		switch (index) {
		case 0:
			liveRoomTabImg.setImageResource(R.drawable.kk_tab_hotscreen_selected);
            StatsEvents.reportPage(StatsEvents.eventCode19, StatsEvents.eventCode2200);
			break;

		case 1:
			discoverTabImg.setImageResource(R.drawable.kk_tab_find_selected);
            StatsEvents.reportPage(StatsEvents.eventCode19, StatsEvents.eventCode2201);
			break;
		}
	}

	/**
	 * Receives the empty messages 10091 after a balance change, visitorMessageCode, 2008 and 2037,
	 * and msgUnreadCount with the count in arg1.
	 */
	Handler uiHandler = new MainMessageHandler(this);
	/**
	 * 延时消息处理，包括快速直播动画
	 */
	Handler fastLiveHandler = new MainTimerHandler(this);

	// ///////////////////////////////////////UI Event Action////////////////////////////////////////////

	private void readIntent(Intent intent) {
		// Overwritten on every call, so an intent without the extra leaves it null and onNewIntent
		// selects no tab.
		fragmentName = intent.getStringExtra("Fragment");
		Serializable mesSerializable = intent.getSerializableExtra("mesObject");
		// Anything absent or not a SongInfo resets pushMessage to null, so a push from an earlier
		// intent is not handled twice.
		if (mesSerializable != null && mesSerializable instanceof SongInfo) {
			pushMessage = (SongInfo) mesSerializable;
		} else {
			pushMessage = null;
		}
	}

	/**
	 * 只在Activity未结束时显示
	 */
	void showInfoDialog(int type, HashMap map, Context context) {
		// The dialog is built even when it will not be shown.
		InfoDialog dialog = new InfoDialog(context, type, map);
		// Shown only when the context is an Activity that is not finishing; any other context
		// drops the dialog.
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * Returns true for any visitor, even when starting the login screen throws. The exception is
	 * only printed, so callers still treat the visitor case as handled.
	 */
	final boolean redirectIfVisitor() {
		// 游客登陆跳转到登陆界面
		if (GameSettings.getInstance().isVisitor()) {
			try {
				Intent i = new Intent();
				// The login activity is found by class name and opened with "Fragment" set to
				// "news".
				Class<?> c = Class.forName("com.galmeto.meshow.account.UserLogin");
				i.setClass(this, c);
				i.putExtra("Fragment", "news");

				startActivity(i);
				overridePendingTransition(R.anim.kk_in_from_right, R.anim.kk_stay_here);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		return false;
	}

	/**
	 * Without a push, the live-finish flag is cleared before LiveFinishActivity is opened, so that
	 * screen opens once per flag. With a push, the type from getArtist picks the target, and an
	 * empty type does nothing.
	 */
	private void handlePushMessage() {

		// handle push
		if (pushMessage != null) {
			String msType = pushMessage.getArtist();
			DebugLog.logVerbose("MainActivity", "gotoActivity , msType: " + msType);
			if (!TextUtils.isEmpty(msType)) {
				if (msType.equals("activity")) {
					// 活动通知
					Intent i = new Intent(this, ActionWebview.class);
					i.putExtra("ActionWebview.url", pushMessage.getCoverUrl());// 点击后打开的地址
					i.putExtra("ActionWebview.title", getString(R.string.activity_notify));
					startActivity(i);
				} else if (msType.equals("private")) {
					// 新消息
					Intent i = new Intent(this, NewsActivity.class);
					startActivity(i);
				} else if (!msType.equals("playing") && !msType.equals("new") && !msType.equals("star")
						&& !msType.equals("peer")) {
					// Reached for any type other than activity, private, playing, new, star and
					// peer. Only "immsg" (chat with id and name), "bindBack" (settings) and
					// "resetPw" (no action) are acted on; any other type is ignored.
					if (msType.equals("immsg")) {
						Intent i = new Intent(this, MulChat.class);
						i.putExtra("id", pushMessage.getUpdatedAt());
						i.putExtra("name", pushMessage.getSource());
						startActivity(i);

					} else if (msType.equalsIgnoreCase("bindBack")) {

						final Intent i = new Intent(this, SettingActivity.class);
						startActivity(i);
					} else if (msType.equalsIgnoreCase("resetPw")) {
					}
				} else if (pushMessage != null) {
					// Only playing, new, star and peer reach here. They enter a room whose id
					// comes from getFileSize.
					long roomId = pushMessage.getFileSize();
					// A room id of 0 or less only logs, and skips both the room entry and the
					// stat.
					if (roomId <= 0) {
						DebugLog.logError("MainActivity", "push message has an error no roomid");
					} else {
						EnterSourceHelper.getInstance().setSource("kk.Push");
						// StoragePaths.lastUpdateTime holds the current room id, and 0 means no
						// room. With roomId 5: a value of 0 enters room 5; a value of 5 enters
						// again and stores 5; a value of 7 asks first, through a dialog whose
						// confirm listener carries 5.
						if (0 == StoragePaths.lastUpdateTime) { // 没有在房间
							CommonUtil.enterRoomChecked(this, roomId, pushMessage.getYear(), pushMessage.getDiscNumber(), null);

						} else if (StoragePaths.lastUpdateTime == roomId) { // 正在当前房间
							CommonUtil.enterRoomChecked(this, roomId, pushMessage.getYear(), pushMessage.getDiscNumber(), null);
							StoragePaths.lastUpdateTime = roomId;
						} else if (StoragePaths.lastUpdateTime != roomId) { // 在其他房间
							KkDialog.KkDialogBuilder dialogBuilder = new KkDialog.KkDialogBuilder(this);
							dialogBuilder.setTitle(ResourceHelper.getAppName());
							dialogBuilder.setMessage(R.string.kk_room_instance_single);
							dialogBuilder.setPositiveButton(R.string.kk_enter_room, new RoomConfirmListener(this, roomId));
							dialogBuilder.setNegativeButton(R.string.kk_cancel, null);
							dialogBuilder.create().show();
						}
						// Reported for every valid room id, whichever of the three branches ran,
						// including the one that only shows the dialog.
						StatsEvents.reportRoomEvent(StatsEvents.eventCode19, StatsEvents.eventCode2207, roomId, 5);
					}
				}
			}
		} else {
			if (CommonSetting.getInstance().isLiveFinishFromNtf()) {
				CommonSetting.getInstance().setLiveFinishFromNtf(false);
				openRoomPoster(true);
			}
		}
	}

    /**
     * finish chooses LiveFinishActivity (true) or RoomPosterActivity (false); both get the same
     * extras. The avatar path is avatarCacheDir followed by the avatar URI's hashCode, so with
     * hash 123 it ends in "123". The extra is left out when there is no avatar URI.
     */
    private void openRoomPoster(boolean finish) {
        Intent intent = new Intent(this, finish ? LiveFinishActivity.class : RoomPosterActivity.class);

        if (GameSettings.getInstance().getAvatarUri() != null) {
            intent.putExtra("kkplugin_avatar_uri", StoragePaths.avatarCacheDir
                    + GameSettings.getInstance().getAvatarUri().hashCode());
        }
        intent.putExtra("kkplugin_userId", GameSettings.getInstance().getUserId());
        intent.putExtra("kkplugin_token", GameSettings.getInstance().getToken());
        intent.putExtra("kkplugin_appId", ChatRoomConfig.chatMode);
        intent.putExtra("kkplugin_room_title", GameSettings.getInstance().getRoomTitle());
        intent.putExtra("kkplugin_definition", GameSettings.getInstance().getStudioPlay());
        intent.putExtra("kkplugin_news", GameSettings.getInstance().getRoomNews());
        intent.putExtra("kkplugin_user_level", GameSettings.getInstance().getUserLevel());
        intent.putExtra("kkplugin_cloud", GameSettings.getInstance().getHideCloud());
        intent.putExtra("kkplugin_from", 0);
        intent.putExtra("kkplugin_stream_type", 2);
        // profile 的数据
        intent.putExtra("kkplugin_nickname", CommonSetting.getInstance().getProfileNickName());
        intent.putExtra("kkplugin_fans_count", CommonSetting.getInstance().getProfileLevelC());
        startActivity(intent);

    }

	final void startFastLiveAnim() {
		// A call while paused does nothing; onResume calls this again once isPaused is cleared.
		if (!isPaused) {
			if (firstRun) {// first run
				firstRun = false;
				stopFastLiveAnim();
				fastLiveImg.setImageResource(R.drawable.kk_main_fastlive_anim);
				fastLiveAnim = (AnimationDrawable) fastLiveImg.getDrawable();
			}
			if (fastLiveAnim != null) {

				// Starting is posted to fastLiveImg's message queue rather than done inline.
				fastLiveImg.post(new AnimationStarterTask(this));

			}
		}
	}

	private void stopFastLiveAnim() {
		if (fastLiveAnim != null) {
			fastLiveAnim.stop();
		}
		// Also drops any pending what=3 message, so a delayed step scheduled before a pause does
		// not fire after it.
		fastLiveHandler.removeMessages(3);
	}

    final void showPasswordPop() {
        // A dialog is created only when a password check is pending, login has not failed, none is
        // already open and the user is not a visitor.
        if (GameSettings.getInstance().isNeedPasswordCheck()
                && !loginFailed
                && passwordPop == null
                && !GameSettings.getInstance().isVisitor()) {
            DebugLog.logVerbose("MainActivity", "[godeye] PassWordPop create");
            boolean backable = true;
            // backable becomes false only when the password is done and binding is pending; the
            // dialog is built with that value.
            if (GameSettings.getInstance().isPasswordDone() && GameSettings.getInstance().isBindPending()) {
                backable = false;
            }
            passwordPop = new PasswordDialog(this, backable);
            passwordPop.show();
        }
    }

	final void requestGameInfo() {
        // The request runs through TaskManager, and its result comes back through a
        // GameStatusListener bound to this activity.
        TaskManager.getInstance().addTask(new GameCategoryRequest(new GameStatusListener(this)));
	}

	/**
	 * 游客提示重新登录，否则在允许时打开开播页面
	 */
	void startFastLive() {
		// Visitors get the invalid-token dialog, and never two at once or while paused. Other
		// users open RoomPosterActivity only when applyManager.handleStatus() returns true.
		if (GameSettings.getInstance().isVisitor()) {
			if ((invalidTokenDialog == null || !invalidTokenDialog.isShowing()) && !isPaused) {
				invalidTokenDialog = RoomDialogUtil.showConfirmDialog(this, ResourceHelper.getAppName(),
						getString(R.string.kk_error_http_invalid_token), false);
			}
		} else if (applyManager != null && applyManager.handleStatus()) {
			openRoomPoster(false);
		}
	}

    // /////////////////////////////MessageListener
	// interface/////////////////////////////////////////////
	@Override
	public void onMsg(AppMessage msg) {
		DebugLog.logVerbose("MainActivity", "onMsg:" + msg);

		// Result 30001005 ends handling for every message type. The dialog is added unless the
		// type is 10001025, the activity is finishing or paused, or one is already showing.
		if (msg.getResultCode() == 30001005) {
			if (!this.isFinishing() && msg.getMessageType() != 10001025
							&& (invalidTokenDialog == null || !invalidTokenDialog.isShowing()) && !isPaused) {
				invalidTokenDialog = RoomDialogUtil.showConfirmDialog(this, ResourceHelper.getAppName(),
								getString(R.string.kk_error_http_invalid_token), false);
			}
			return;
		}

		// Most cases return inside the switch. Only 10001006, 21212121, 40000010, 40000011 and
		// 10001013 break out to the shared login-success tail after it.
		switch (msg.getMessageType()) {
            // Result 0 hands over to UpdateManager only when the finished task's URL is the update
            // download; other downloads are ignored.
            case 202:
				if (msg.getResultCode() == 0) {
					DownloadTask task = (DownloadTask) msg.getData();
					if (UpdateManager.getInstance().isDownloadUrl(task.getUrl())) {
						UpdateManager.getInstance().onApkDownloadComplete(this);
						return;
					}
				}
				return;

            case 204:
				if (msg.getResultCode() == 0) {
					DownloadItem item = (DownloadItem) msg.getData();
					// An item of type 4 has the file named by its key deleted; other item types
					// are left alone.
					if (item != null && item.getType() == 4) {
						File apk = new File(item.getKey());
						apk.delete();
						return;
					}
				}
				return;

				// 密码重置
            case 10001005:
                // The token pairs an account with the new password. It uses the account uid by
                // default, the user id for login type -3, and the phone account for -4. For
                // example, type -3 with user id 42 encodes ("42", newPassword). The token is then
                // stored and queued to LoginLogDatabase.
                if (msg.getResultCode() == 0) {
					if (!TextUtils.isEmpty(msg.getLParamStr())) {
						CommonUtil.showToastResId(this, R.string.reset_pwd_success);
					}
					String newPassword = msg.getHParamStr();
					String token = CommonUtil.encodeCredentials(GameSettings.getInstance().getAccountUid(), newPassword);

					if (GameSettings.getInstance().getLoginType() == -3) {
						token = CommonUtil.encodeCredentials("" + GameSettings.getInstance().getUserId(), newPassword);
					} else if (GameSettings.getInstance().getLoginType() == -4) {
						token = CommonUtil.encodeCredentials(GameSettings.getInstance().getPhoneAccount(), newPassword);
					}
					GameSettings.getInstance().setEncodedPassword(token);
					LoginLogDatabase.getInstance(getApplicationContext()).enqueueLoginTask(null, token, 0, 3);
				}
				return;

            // These four types only reach the shared login-success tail below.
            case 10001006:
            case 21212121:
            case 40000010:
            case 40000011:
                break;

            case 10001013:
                // On success it queues pending HTTP tasks, logs in to IM with the stored id and
                // token, refreshes the header, requests game info and refreshes the apply state.
                // It then breaks, so the tail also runs.
                if (msg.getResultCode() == 0) {
					HttpManager.getInstance().enqueueTaskList(0);

					ImManager.getInstance().login(String.valueOf(GameSettings.getInstance().getUserId()), GameSettings.getInstance().getToken());

					// refresh UI
					headerView.updateAvatar();
					requestGameInfo();
					if (applyManager != null)
						applyManager.refreshIfChanged();
					if (headerView != null)
						headerView.updateAvatar();
				}
				break;

            // The notify settings' answer: a failure shows a toast (no logout cleanup).
            case 10006106:
				if (msg.getResultCode() != 0) {
					CommonUtil.showToastResId(this, R.string.more_str_setting_fail);
				}
				return;
            case 10001025:

				// On success taskData's gift lists are emptied and the field is nulled. The alias
				// int is set to -2, the temp state is emptied, IM logs out and the header shows
				// the signed-out avatar.
				if (msg.getResultCode() == 0) {

					if (taskData != null) {
						if (taskData.getGifts() != null) {
							taskData.getGifts().clear();
						}
						if (taskData.getGiftCounts() != null) {
							taskData.getGiftCounts().clear();
						}
						taskData = null;
					}

					CommonSetting.getInstance().setHttpAliasInt(-2);
					CommonSetting.getInstance().setTempState("");

					ImManager.getInstance().logout();

					// update header view
					headerView.updateAvatar();

				}

				return;

            case 10005017:
            case 10005030:
                // LParam <= 0 marks that a password must be set. A pending password check is
                // turned on only for users with type > 0 and no password yet, or when binding is
                // pending.
                if (msg.getResultCode() == 0 && msg.getLParam() <= 0) {// 未设置密码
					needSetPassword = true;
					DebugLog.logVerbose("MainActivity", "[godeye] onMsg setNeedSetPassWord true");
					if ((GameSettings.getInstance().getUserType() > 0 && !GameSettings.getInstance().isPasswordDone())
									|| GameSettings.getInstance().isBindPending()) {
						GameSettings.getInstance().setNeedPassword(true);
					}
				}

				// The password dialog is tried only while this activity is on top; showPasswordPop
				// applies its own conditions.
				if (CommonUtil.isActivityOnTop(this)) {
					DebugLog.logVerbose("MainActivity", "[godeye] onMsg ClassName same");
					showPasswordPop();
				}

				// The first-payment dialog is tried only when no password check is pending, so it
				// never competes with the password dialog. Payment state 2 skips it. Any other
				// state becomes 1, and the dialog is created if none exists, the activity is not
				// finishing and the user is not a visitor.
				if (!GameSettings.getInstance().isNeedPasswordCheck() && needSetPassword && CommonUtil.isActivityOnTop(this)) {
					DebugLog.logVerbose("MainActivity", "[godeye] onMsg FirstPaymentWindow check");
                    if (GameSettings.getInstance().getPaymentState() != 2) {
                        GameSettings.getInstance().setPaymentState(1);

                        if (!this.isFinishing() && firstPaymentDialog == null && !GameSettings.getInstance().isVisitor()) {
							DebugLog.logVerbose("MainActivity", "[godeye] onMsg FirstPaymentWindow create");
							firstPaymentDialog = new ThreeItemDialog(this, 1);
							firstPaymentDialog.setListener(this);
							firstPaymentDialog.show();
							needSetPassword = false;
						}
						return;
					}
				}

				return;

            case 10005022: {
                // Branches are tried in order: LParam 10000001 with alias "1", LParam 10000007
                // with alias "10000007", LParam 10000005, then alias "2". The first match returns.
                String httpAlias = msg.getHParamStr();
                if (msg.getLParam() == 10000001 && httpAlias != null && httpAlias.equals("1")) {
					if (msg.getResultCode() == 0) {
						// taskReward is added to the stored balance. For example, 100 plus a
						// reward of 20 becomes 120, and uiHandler then gets 10091.
						long newBalance = GameSettings.getInstance().getBalance() + taskReward;
						GameSettings.getInstance().setBalance(newBalance);
						CommonUtil.showToastResId(this, R.string.kk_task_getmoney_success);
                        uiHandler.sendEmptyMessage(10091);
						return;
					}
					CommonUtil.showToastResId(this, ErrorCodeMapper.getErrorStringId(msg.getResultCode()));
					return;
                }
                if (msg.getLParam() == 10000007 && httpAlias != null && httpAlias.equals("10000007")) {
					// Success also sets the payment state to 2, which makes onResume close any
					// first-payment dialog.
					if (msg.getResultCode() == 0) {
						CommonUtil.showToastResId(this, R.string.kk_task_getmoney_success);
						GameSettings.getInstance().setPaymentState(2);

						long taskRewardBalance;
						try {
							// A value that does not parse, such as "abc", counts as 0. Only a
							// positive amount changes the balance.
							taskRewardBalance = Long.parseLong(msg.getLParamStr());
						} catch (Exception e) {
							DebugLog.logError("MainActivity", "get task money ==error");
							taskRewardBalance = 0;
						}
						if (taskRewardBalance > 0) {

							DebugLog.logError("MainActivity", "get task money ==" + taskRewardBalance);
							long newBalance = GameSettings.getInstance().getBalance() + taskRewardBalance;
							GameSettings.getInstance().setBalance(newBalance);
						}
						return;
					}
					CommonUtil.showToastResId(this, R.string.kk_fill_first_get_present_error);
					return;
                }
                // This branch runs whatever the result code or alias. It adds the parsed amount
                // and sends 10091, and shows the toast only when the amount is above 0.
                if (msg.getLParam() == 10000005) {
					long taskRewardBalance = Long.parseLong(msg.getLParamStr());
					long newBalance = GameSettings.getInstance().getBalance() + taskRewardBalance;
					GameSettings.getInstance().setBalance(newBalance);
                    uiHandler.sendEmptyMessage(10091);
                    if (taskRewardBalance > 0) {
						CommonUtil.showToastResId(this, R.string.kk_task_get_continuous_money);
					}
					return;
                }
                if (httpAlias != null && httpAlias.equals("2")) {
					// A value that does not parse leaves the reward at 0, but the balance write,
					// success toast and 10091 still happen.
					if (msg.getResultCode() == 0) {
						long taskRewardBalance = 0;
						try {
							taskRewardBalance = Long.parseLong(msg.getLParamStr());
						} catch (Exception e) {
							DebugLog.logError("MainActivity", "get task money ==error");
						}
						long newBalance = taskRewardBalance + GameSettings.getInstance().getBalance();
						GameSettings.getInstance().setBalance(newBalance);
						CommonUtil.showToastResId(this, R.string.kk_task_getmoney_success);
                        uiHandler.sendEmptyMessage(10091);
						return;
					}
					CommonUtil.showToastResId(this, ErrorCodeMapper.getErrorStringId(msg.getResultCode()));
				}
				return;
			}

            case 10006102:
				if (msg.getResultCode() == 0) {
					// Visitors get visitorMessageCode and no count.
					if (GameSettings.getInstance().isVisitor()) {
						DebugLog.logInfo("MainActivity", "hahaha HTTP_GET_NEW_MESSAGE_COUNT isVisitor");
                        uiHandler.sendEmptyMessage(visitorMessageCode);
						return;
					}
					DebugLog.logInfo("MainActivity", "hahaha HTTP_GET_NEW_MESSAGE_COUNT " + msg.getHParamStr() + " setHttpCount " + msg.getLParam());
					// Boolean.valueOf is true only for "true" in any letter case: "TRUE" sends
					// 2008, while "1" does not.
					if (!TextUtils.isEmpty(msg.getHParamStr()) && Boolean.valueOf(msg.getHParamStr())) {
                        uiHandler.sendEmptyMessage(2008);
					}
					// 在这里更新未读消息数
					Message message = uiHandler.obtainMessage(msgUnreadCount);
					message.arg1 = msg.getLParam();
                    message.sendToTarget();
				}
				return;

            case 10007002:
				// A message with LParam 8 is ignored entirely.
				if (msg.getLParam() != 8) {
					int rc = msg.getResultCode();
					DebugLog.logInfo("MainActivity", "check version rc=" + rc);

					UpdateManager.getInstance().onCheckComplete();

					// A failed check that was forced clears the force flag and shows a toast with
					// the mapped error. A failed background check is only logged.
					if (rc != 0 && UpdateManager.isForceCheck()) {
						UpdateManager.clearForceCheck(false);

						DebugLog.logInfo("MainActivity", "check version error");
						CommonUtil.showToast(this,
								getString(R.string.soft_check_failed) + "," + getString(ErrorCodeMapper.getErrorStringId(rc)));
						return;

					}
					if (rc != 0) {
						DebugLog.logInfo("MainActivity", "check version error in background");
						return;
					}
                    // Set false on any successful check. onResume calls checkVersion only while
                    // this is true, so later resumes do not check again.
                    GameSettings.getInstance().setRoomGuideHidden(false);
                    VersionParser parser = (VersionParser) msg.getData();
                    String newVersionName = parser.getLatestVersionName();
                    String desc = parser.getLatestVersionDesc();
                    String url = parser.getLatestVersionUrl();

                    // 1:最新的版本
                    int updateFlag = parser.getCheckResult();

                    // Result 1 means the version is current: the update flag is cleared and no
                    // dialog is shown.
                    if (updateFlag == 1) {
                        GameSettings.getInstance().setVersionUpdate(false);
                        return;
                    }
                    DebugLog.logInfo("MainActivity", "-----------version info-------------");
                    DebugLog.logInfo("MainActivity", "newVersionName = " + newVersionName);
                    DebugLog.logInfo("MainActivity", "desc = " + desc);
                    DebugLog.logInfo("MainActivity", "url = " + url);
                    DebugLog.logInfo("MainActivity", "updateFlag = " + updateFlag);
                    // Other results show the update dialog with the flag passed through, but only
                    // when a download URL was given.
                    if (!TextUtils.isEmpty(url)) {
                        UpdateManager.getInstance().showUpdateDialog(newVersionName, desc, url, updateFlag, this);
                        return;
                    }
                }
				return;

            case 10007006:
				DebugLog.logInfo("MainActivity", "GuestLogin rc=" + msg.getResultCode());

				// Result 91 queues guest login again; any other result is only logged.
				if (msg.getResultCode() == 91) {
					DebugLog.logInfo("MainActivity", "GuestLogin time out ,retry");
					HttpManager.getInstance().enqueueGuestLogin();
				}

				return;

            case 20020062:
                // Only an ArrayList payload is passed on; anything else is dropped.
                if (msg.getData() != null && msg.getData() instanceof ArrayList<?>) {
					HotWordsPanel.setWords((ArrayList<String>) msg.getData());
				}
				return;

            case 40000012:// 设置密码
				if (msg.getResultCode() == 0) {

					// Only user type -1 stores a new token, built from the user id and the
					// returned password, in settings and the login log.
					if (GameSettings.getInstance().getUserType() == -1) {
						String md5Password = msg.getHParamStr();
						if (md5Password != null) {
							String token = CommonUtil.encodeCredentials("" + GameSettings.getInstance().getUserId(), md5Password);
							GameSettings.getInstance().setEncodedPassword(token);
							LoginLogDatabase loginLog = LoginLogDatabase.getInstance(this);
							loginLog.updateToken(token);
						}
					}

					// Loading is reset before the dialog is dismissed and dropped.
					if (passwordPop != null) {
						passwordPop.resetLoading();
					}
					if (passwordPop != null) {
						passwordPop.dismiss();
						passwordPop = null;
					}

					// The success toast is shown only while this activity is on top.
					if (CommonUtil.isActivityOnTop(this)) {// 非当前Activity，不显示
						CommonUtil.showToastResId(this, R.string.kk_set_password_ok);
					}

					// Clears the pending-password state, so showPasswordPop and the first-payment
					// checks stop waiting for a password.
					GameSettings.getInstance().setPasswordSet(true);
					GameSettings.getInstance().setNeedPassword(false);
					GameSettings.getInstance().setPasswordPending(false);

					// When roomInfo has status 0 with count > 0 and taskData has a total > 0,
					// what=1 goes to fastLiveHandler after 500 ms with the total and gift counts.
					if (roomInfo != null) {
						if (roomInfo.getStatus() == 0) {
							if (roomInfo.getCount() > 0 && taskData.getTotal() > 0) {
                                if (taskData.getTotal() > 0) {
                                    Message message = fastLiveHandler.obtainMessage(1);
                                    message.arg1 = taskData.getTotal();
                                    message.obj = taskData.getGiftCounts();
                                    fastLiveHandler.sendMessageDelayed(message, 500);
                                }
							}
						}
					}
					return;

				}
				// On failure with LParam <= 0 the dialog's loading is reset, and the toast shows
				// only while on top. A failure with LParam > 0 does nothing.
				if (msg.getResultCode() != 0 && msg.getLParam() <= 0) {
					if (passwordPop != null) {
						passwordPop.resetLoading();
					}
					if (CommonUtil.isActivityOnTop(this)) {
						CommonUtil.showToastResId(this, R.string.kk_set_password_failed);
						return;
					}
				}
				return;

            case 40000013:
                // Success repeats the login-success steps itself, queues a login record with type
                // -3, and signals uiHandler with 2037.
                if (msg.getResultCode() == 0) {
					CommonUtil.showToastResId(this, R.string.kk_identity_registe_dialog_use_account_ok);

					if (GameSettings.getInstance().isBindAccountNeeded() && !GameSettings.getInstance().isVisitor()) {
						HttpManager.getInstance().enqueueBindAccount();
					}
					loginFailed = false;
					showPasswordPop();

					LoginLogDatabase db = LoginLogDatabase.getInstance(this);
					db.enqueueLoginTask("" + GameSettings.getInstance().getUserId(), GameSettings.getInstance().getPassword(), -3, 2);

                    uiHandler.sendEmptyMessage(2037);
					return;
				}
				CommonUtil.showToastResId(this, R.string.kk_identity_registe_dialog_use_account_failed);
				return;

			// 修改账号 手机register
            case 40000014: {
				// data holds the dialog that started the change; on success it is cast to Dialog
				// and dismissed.
				int resultCode = msg.getResultCode();
				Object dialog = msg.getData();
                if (resultCode == 0) {
					CommonUtil.showToastResId(this, R.string.kk_change_success);

					// Only login type -2 stores the new account (HParamStr) and the token built
					// from it with LParamStr, then records the change in the login database.
					if (GameSettings.getInstance().getLoginType() == -2) {
						String token = CommonUtil.encodeCredentials(msg.getHParamStr(), msg.getLParamStr());
						GameSettings.getInstance().setAccountId(msg.getHParamStr());
						GameSettings.getInstance().setEncodedPassword(token);

						LoginLogDatabase db = LoginLogDatabase.getInstance(this);

						db.enqueueLoginTask(GameSettings.getInstance().getAccountUid(), null, 0, 1);

						db.saveLogin(msg.getHParamStr(), token, -2);

					}

					// 关闭对话框
                    if (dialog != null) {
						((Dialog) dialog).dismiss();
					}
					return;
				}
				CommonUtil.showToast(this, getString(ErrorCodeMapper.getErrorStringId(resultCode)));
				return;
			}

                /** 游客登陆后获得userId */
            case 40000016:
                // HParamStr is parsed as the new user id. A positive id is stored, device info is
                // sent if still pending, and guest login is queued. This answers the guest-id
                // request made in onResume when no user id existed.
                if (msg.getResultCode() == 0) {
                    long userId = Long.parseLong(msg.getHParamStr());
					if (userId > 0) {
						DebugLog.logInfo("MainActivity", "get userId =" + userId);
						GameSettings.getInstance().setUserId(userId);// 设置userid
						if (!GameSettings.getInstance().isDeviceInfoSent()) {
							DebugLog.logInfo("MainActivity", "sendDeviceInfo HTTP_GET_USERID");
							HttpManager.getInstance().enqueueDeviceInfo(new DeviceInfo(this));
						}
						DebugLog.logInfo("MainActivity", "GuestLogin (AainActivity)");
						HttpManager.getInstance().enqueueGuestLogin();
						return;
					}
					DebugLog.logError("MainActivity", "get userId error=" + userId);
					return;
				}
				DebugLog.logError("MainActivity", "error tag=10001011,return =" + msg.getResultCode());
                return;

            // Any other type is ignored.
            default:
                return;
		}

		// login success
		if (msg.getResultCode() == 0) {
			// Runs only for the five types that break out of the switch, and only when the result
			// is 0. Binding is queued when needed for non-visitors, loginFailed is cleared, the
			// password dialog is tried and the avatar refreshed.
			if (GameSettings.getInstance().isBindAccountNeeded() && !GameSettings.getInstance().isVisitor()) {
				HttpManager.getInstance().enqueueBindAccount();
			}
			loginFailed = false;
			showPasswordPop();
			headerView.updateAvatar();
		}
	}

	/**
	 * Field initializer, so it exists before onCreate attaches it to all three tabs.
	 */
	View.OnClickListener tabClickListener = new TabClickListener(this);

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A null intent leaves fragmentName and pushMessage from the previous intent in place.
		if (intent != null) {
			readIntent(intent);
			handlePushMessage();
		}

		if (TextUtils.isEmpty(fragmentName)) {
			return;
		}

		String name = fragmentName;

		// Only "game" (tab 0) and "news" (tab 1) move the pager; other names are ignored.
		if (name.equals("game")) {
			selectTab(0);

		} else if (name.equals("news")) {
			selectTab(1);
		}
	}

	@Override
	protected void onPause() {
		DebugLog.logVerbose("MainActivity", ">>onPause");
		super.onPause();
		com.c.a.f.a(this);
		// applyManager's timer is cancelled while the activity is not in front.
		if (applyManager != null)
			applyManager.cancelTimer();
		// Stops the animation and drops the pending what=3 step. isPaused is set last so
		// startFastLiveAnim refuses to restart it.
		stopFastLiveAnim();

		isPaused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Brings fragment visibility in line with the pager's current page each time the activity
		// returns.
		setCurrentFragment(viewPager.getCurrentItem());

		// do login if needed
		DebugLog.logVerbose("MainActivity", ">>loginIfNeeded");
		// Login is queued only when none is running and no token exists. User type -1 logs in with
		// the password alone; any other type passes its type and credential.
		if (!GameSettings.getInstance().isLoggingIn() && GameSettings.getInstance().getToken() == null) {
			DebugLog.logVerbose("MainActivity", "do login");
			if (GameSettings.getInstance().getUserType() != -1) {
				HttpManager.getInstance().enqueueLogin(GameSettings.getInstance().getUserType(),
						GameSettings.getInstance().getLoginCredential());
			} else {
				HttpManager.getInstance().enqueueLogin(GameSettings.getInstance().getPassword());
			}
		}

		if (applyManager != null)
			applyManager.refresh();
		if (headerView != null)
			headerView.refresh();
		DebugLog.logVerbose("MainActivity", ">>onResume");
		com.c.a.f.b(this);
		// what=2 is sent 500 ms after every resume.
		fastLiveHandler.sendEmptyMessageDelayed(2, 500);

		// check first payment
		if (needSetPassword) {
			DebugLog.logVerbose("MainActivity", "[godeye] onResume FirstPaymentWindow check");
			// Same rule as in onMsg: skipped while a password check is pending or once payment
			// state is 2; otherwise the state becomes 1.
			if (!(GameSettings.getInstance().isNeedPasswordCheck() || GameSettings.getInstance().getPaymentState() == 2)) {
                GameSettings.getInstance().setPaymentState(1);

                if (!this.isFinishing()) {
					// An existing dialog or a visitor only skips the creation; the rest of onResume
					// still runs.
					if (firstPaymentDialog == null && !GameSettings.getInstance().isVisitor()) {
						DebugLog.logVerbose("MainActivity", "[godeye] onResume FirstPaymentWindow create");
						firstPaymentDialog = new ThreeItemDialog(this, 1);
						firstPaymentDialog.setListener(this);
						firstPaymentDialog.show();
						needSetPassword = false;
					}
				}
			}
		}

		// 如果已经完成第一次充值，则关闭第一次充值提示框
        if (GameSettings.getInstance().getPaymentState() == 2 && firstPaymentDialog != null) {
			// Payment state 2 closes any open first-payment dialog and drops the reference.
			firstPaymentDialog.dismiss();
			firstPaymentDialog = null;
		}

		CommonUtil.addTimedTask();
		if (showLoginError) {
			CommonUtil.showToast(this, getString(R.string.kk_id_pwd_wrong));
			// Logout runs on its own thread, and the flag is cleared so the toast and logout
			// happen once.
			new Thread(new LogoutRunnable(this)).start();
			showLoginError = false;
		}

		// 检查版本
		if (GameSettings.getInstance().isRoomGuideHidden()) {
			// Runs only while isRoomGuideHidden is true; a successful 10007002 answer turns it
			// off.
			UpdateManager.getInstance().checkVersion(false, this);
		}

		// send device info
		if (!GameSettings.getInstance().isDeviceInfoSent()) {
			// Device info is sent only once a user id exists. Without one, the device's guest id is
			// asked for first; its answer (40000016 below) sends the device info.
			if (GameSettings.getInstance().getUserId() > 0) {
				HttpManager.getInstance().enqueueDeviceInfo(new DeviceInfo(this));
			} else {
				HttpManager.getInstance().enqueueMobileGuest();
			}
		}

		if (CommonSetting.getInstance().isLiveFinishFromNtf()) {
			// Runs the same dispatch as a new intent. The live-finish screen opens from here only
			// when no push message is held.
			handlePushMessage();
		}

		sendBroadcast(new BroadcastIntentBuilder(101, "com.galmeto.kkgame.broadcast").build());

		// Cleared before the animation code below, because startFastLiveAnim does nothing while
		// paused.
		isPaused = false;

		// The first resume loads the pre-animation, posts its start, and schedules what=3 after
		// the first frame's duration; for a first frame of 800 ms, what=3 arrives 800 ms later.
		// Later resumes go through startFastLiveAnim.
		if (fastLiveAnim == null) {
			if (!isPaused) {
				fastLiveImg.setImageResource(R.drawable.kk_main_fastlive_pre_anim);
				fastLiveAnim = (AnimationDrawable) fastLiveImg.getDrawable();
				if (fastLiveAnim != null) {

					fastLiveImg.post(new AnimationStarter(this));

				}
				fastLiveHandler.sendEmptyMessageDelayed(3, fastLiveAnim.getDuration(0));
			}
		} else {
			startFastLiveAnim();
		}

	}

	/**
	 * Only logs the outgoing bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		DebugLog.logVerbose("MainActivity", "====== > onSaveInstanceState = " + outState);

	}

}
