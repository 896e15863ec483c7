/*
 * Keeps one settings object per process: init builds it from a Context, getInstance hands it out,
 * and a later init replaces it with a new object that reloads everything. The constructor opens
 * the private "setting" preferences file and copies each stored key into a field, using a default
 * for keys never written. The persisting setters then update their field and commit its key, so
 * the getters read fields rather than the file; only getProtocolFlag and getOpenCode read the file
 * directly. Account, profile, notification, follow and device values are not kept here but
 * forwarded to the inherited service, and every direct service call checks it for null first. Many
 * public methods are alternate names that call one of these or read the same field.
 */
package com.galmeto.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.ServiceWrapper;
import com.galmeto.kkcommon.config.ConfigManager;
import com.galmeto.kkcommon.config.MeshowConfig;
import com.galmeto.kkcommon.exception.NotInitializedException;
import com.galmeto.kkcommon.model.Photo;
import com.galmeto.kkcommon.model.Playlist;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Process-wide settings holder. Most fields mirror keys in the private "setting" preferences file.
 * They are read once in the constructor and written back by their setters. platform,
 * roomIdentifier, share text, qqAccessToken, sessionFlag and roomGuideHidden live only in memory
 * and start empty on every init.
 */
public class GameSettings extends ServiceWrapper {

	/**
	 * The one shared object; null until the first init, and swapped for a new one by each later
	 * init, so code that kept the old reference keeps reading the old fields.
	 */
	private static GameSettings instance = null;
	private final String tag = GameSettings.class.getSimpleName();

	/**
	 * Set from outside through setRoomIdentifier and never written to the file; checkClientId
	 * builds its marker from it and sends it, so it must be set before that check runs.
	 */
	private String roomIdentifier;

	/**
	 * A null context throws before anything is built, so a failed init leaves any earlier instance
	 * in place. Each successful call reads the whole file again and registers one more change
	 * listener on it.
	 */
	public static void init(Context context) {
		if (context == null) {
			throw new NotInitializedException("init()", GameSettings.class);
		}
		instance = new GameSettings(context);
	}

	/**
	 * True from the first successful init on; nothing in this class sets the instance back to
	 * null.
	 */
	public static boolean isInitialized() {
		return instance != null;
	}

	/**
	 * Throws until init has run once; check isInitialized first when the order is not guaranteed.
	 */
	public static GameSettings getInstance() {
		if (instance == null) {
			throw new IllegalStateException("call init() first.");
		}
		return instance;
	}
	
	private int platform;
	private String qqAccessToken;

	/**
	 * Order matters here: context and prefs are assigned before any read. The key strings used
	 * below are instance fields declared further down, and Java runs their initializers before
	 * this body, so none of them is null when it is read here.
	 */
	private GameSettings(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// The listener is built around this object and registered on the same prefs object that
		// every setter below commits to.
		prefs.registerOnSharedPreferenceChangeListener(new SettingsChangeListener(this));

		// 省流量模式手机网络首次提示
		cellPlayModeFirstHint = prefs.getBoolean(cellPlayModeFirstHintKey, true);

		// 省流量模式Wi-Fi网络首次提示
		wifiPlayModeFirstHint = prefs.getBoolean(wifiPlayModeFirstHintKey, true);

		// 房间内礼物小贴士首次提示
		chatRoomGiftFirst = prefs.getBoolean(chatRoomGiftFirstKey, true);

		// 房间内任务面板
		taskHintFirst = prefs.getBoolean(taskHintFirstKey, true);
		
		// 所在区域首次提示
		areaFirst = prefs.getBoolean(areaFirstKey, true);
	
		// Like the flags above it, this first-time flag reads true on a fresh install and stays so
		// until something writes false.
		taskIconFirst = prefs.getBoolean(taskIconFirstKey, true);
		
		// 任务中心首次打开显示新用户福利提示
		newRewardTaskFirstHint = prefs.getBoolean(newRewardTaskFirstHintKey, true);
		
		chatRoomSunshineFirst = prefs.getBoolean(chatRoomSunshineFirstKey, true);
		
		// 新动态的数量
		newDynamicCount = prefs.getInt(newDynamicCountKey, 0);
		
		// clientIdData defaults to null, which checkClientId treats as a stale marker, so the
		// first check after install always takes the send path.
		clientIdState = prefs.getBoolean(clientIdStateKey, false);
		clientIdData = prefs.getString(clientIdDataKey, null);
		
		// Each second argument is what a fresh install sees, e.g. cameraId 1, studioPlay 2,
		// modePlay 7, loginMode -3 and applyState -1. Defaults are not written back, so a key
		// appears in the file only once a setter runs.
		cameraId = prefs.getInt(cameraIdKey, 1);
		gameDownloadIdBy = prefs.getLong(gameDownloadIdByKey, 0L);
		gameDownloadIdKd = prefs.getLong(gameDownloadIdKdKey, 0L);
		gameDownloadIdDdz = prefs.getLong(gameDownloadIdDdzKey, 0L);
		// hasShowGuide, hasShowGuideFinding and needShowContinuousLogin are Boolean objects; the
		// primitive read here is boxed on assignment, so they are never null after construction.
		hasShowGuide = prefs.getBoolean(hasShowGuideKey, false);
		hasShowGuideFinding = prefs.getBoolean(hasShowGuideFindingKey, false);
		needShowContinuousLogin = prefs.getBoolean(needShowContinuousLoginKey, true);
		
		keyboardHeight = prefs.getInt(keyboardHeightKey, 0);
		studioPlay = prefs.getInt(studioPlayKey, 2); // 直播间推流

		roomNews = prefs.getInt(roomNewsKey, 0);

		userLevel = prefs.getInt(userLevelKey, 0); // 用户等级

		hideCloud = prefs.getBoolean(hideCloudKey, false);

		modePlay = prefs.getInt(modePlayKey, 7);

		keyVideoDecode = prefs.getInt(keyVideoDecodeKey, 1);

		streamType = prefs.getInt(streamTypeKey, 1); // 流类型

		paymentState = prefs.getInt(paymentStateKey, 0);
		bindPending = prefs.getBoolean(bindPendingKey, false);
		passwordSet = prefs.getBoolean(passwordSetKey, false);
		defaultPassword = prefs.getBoolean(defaultPasswordKey, false);
		passwordPending = prefs.getBoolean(passwordPendingKey, false);
		phoneBound = prefs.getBoolean(phoneBoundKey, false);
		alipayAccountExist = prefs.getBoolean(alipayAccountExistKey, false);
		applyState = prefs.getInt(applyStateKey, -1);
		freeUrlState = prefs.getInt(freeUrlStateKey, 0);
		mysType = prefs.getBoolean(mysTypeKey, false);
		justRegistered = prefs.getBoolean(justRegisteredKey, false);
		loginMode = prefs.getInt(loginModeKey, -3);
		followCount = prefs.getInt(followCountKey, 0);
		fansCount = prefs.getInt(fansCountKey, 0);
		followChanged = prefs.getBoolean(followChangedKey, false);
		richLevel = prefs.getInt(richLevelKey, 0);
		vipType = prefs.getInt(vipTypeKey, 0);
		// Many fields loaded from here on (carId through actorLayoutHidden, labelSwitch through
		// replacementText, areaLocked, chatEnabled, lastOnline, payType, bangOwnerId,
		// familyNewsCount, guideEntered, newsEnabled, newsHidden) have a getter but no setter in
		// this class, so they keep the value loaded here until the next init.
		carId = prefs.getInt(carIdKey, 0);
		displayId = prefs.getInt(displayIdKey, 0);
		liveState = prefs.getInt(liveStateKey, 0);
		liveRoomId = prefs.getLong(liveRoomIdKey, 0L);
		pluginMode = prefs.getInt(pluginModeKey, 0);
		sessionTime = prefs.getLong(sessionTimeKey, 0L);
		checkinDisabled = prefs.getBoolean(checkinDisabledKey, false);
		messageMuted = prefs.getBoolean(messageMutedKey, false);
		stockTabDisabled = prefs.getBoolean(stockTabDisabledKey, false);
		actorLayoutHidden = prefs.getBoolean(actorLayoutHiddenKey, false);
		showRoomGuide = prefs.getBoolean(showRoomGuideKey, true);
		showWelcome = prefs.getBoolean(showWelcomeKey, true);
		showWirelessPlansHint = prefs.getBoolean(showWirelessPlansHintKey, true);
		giftEffect = prefs.getBoolean(giftEffectKey, true);
		upToDate = prefs.getBoolean(upToDateKey, true);
		updateShowing = prefs.getBoolean(updateShowingKey, false);
		latestVersion = prefs.getString(latestVersionKey, null);
		clientInfoKey = prefs.getString(clientInfoKeyKey, null);
		bagCoins = prefs.getLong(bagCoinsKey, 0L);
		labelSwitch = prefs.getInt(labelSwitchKey, 1);
		showLocation = prefs.getInt(showLocationKey, 1);
		cdnId = prefs.getInt(cdnIdKey, 0);
		wirelessPlanState = prefs.getInt(wirelessPlanStateKey, 0);
		tags = prefs.getString(tagsKey, null);
		matchText = prefs.getString(matchTextKey, null);
		replacementText = prefs.getString(replacementTextKey, null);
		gameVersion = prefs.getString(gameVersionKey, null);
		gameVersionChanged = prefs.getBoolean(gameVersionChangedKey, false);
		area = prefs.getInt(areaKey, 0);
		areaLocked = prefs.getBoolean(areaLockedKey, false);
		areaChanged = prefs.getBoolean(areaChangedKey, false);
		areaState = prefs.getInt(areaStateKey, 0);
		couponCount = prefs.getInt(couponCountKey, 0);
		newsRemindCount = prefs.getInt(newsRemindCountKey, 0);
		rewardCost = prefs.getInt(rewardCostKey, 0);
		flowerTipNew = prefs.getBoolean(flowerTipNewKey, true);
		groupTipVisible = prefs.getBoolean(groupTipVisibleKey, true);
		wirelessPlansTipNew = prefs.getBoolean(wirelessPlansTipNewKey, true);
		selfHintShown = prefs.getBoolean(selfHintShownKey, false);
		otherHintShown = prefs.getBoolean(otherHintShownKey, false);
		showAnimatedHint = prefs.getBoolean(showAnimatedHintKey, true);
		roomTip = prefs.getBoolean(roomTipKey, true);
		chatEnabled = prefs.getBoolean(chatEnabledKey, true);
		lastOnline = prefs.getLong(lastOnlineKey, 0L);
		taskCount = prefs.getInt(taskCountKey, 0);
		thirdPartyToken = prefs.getString(thirdPartyTokenKey, null);
		loggedOut = prefs.getBoolean(loggedOutKey, false);
		firstRechargeType = prefs.getInt(firstRechargeTypeKey, 0);
		payType = prefs.getInt(payTypeKey, 0);
		bangOwnerId = prefs.getLong(bangOwnerIdKey, 0L);
		posterUrl = prefs.getString(posterUrlKey, null);
		appId = prefs.getString(appIdKey, null);
		orderId = prefs.getString(orderIdKey, null);
		connectState = prefs.getInt(connectStateKey, 0);
		familyId = prefs.getInt(familyIdKey, 0);
		familyMemberState = prefs.getInt(familyMemberStateKey, -1);
		familyName = prefs.getString(familyNameKey, null);
		familyRole = prefs.getInt(familyRoleKey, 0);
		familyNewsCount = prefs.getInt(familyNewsCountKey, 0);
		giftGuideCount = prefs.getInt(giftGuideCountKey, 0);
		danmaTipShown = prefs.getBoolean(danmaTipShownKey, false);
		guideEntered = prefs.getBoolean(guideEnteredKey, false);
		micDenied = prefs.getBoolean(micDeniedKey, false);
		speakGuideDone = prefs.getBoolean(speakGuideDoneKey, false);
		newsEnabled = prefs.getBoolean(newsEnabledKey, true);
		newsHidden = prefs.getBoolean(newsHiddenKey, false);
		needRefreshDynamic = prefs.getBoolean(needRefreshDynamicKey, false);
		// The empty-string default is read by getMatchList as no signed-up matches.
		signedUpMatches = prefs.getString(signedUpMatchesKey, "");
	}

	public final void setPlatform(int platform) {
		this.platform = platform;
	}

	public final int getPlatform() {
		return platform;
	}
	
	/**
	 * Static and reads the QQ auth object shared through RoomDialogUtil, so it needs no init; a
	 * missing auth object counts as no valid session.
	 */
	public static boolean isQqSessionValid() {
		return RoomDialogUtil.qqAuth != null && RoomDialogUtil.qqAuth.isSessionValid();
	}

	/**
	 * Name of the app-private preferences file; every persisted field in this class lives in it.
	 */
	private final String prefsName = "setting";
	private SharedPreferences prefs;

	private final String intentTypeKey = "intentType";
	private final String cellPlayModeFirstHintKey = "cell_playmode_first_hint";
	private final String wifiPlayModeFirstHintKey = "wifi_playmode_first_hint";
	private final String chatRoomGiftFirstKey = "chat_room_gift_first";
	private final String taskHintFirstKey = "task_hint_first";
	private final String areaFirstKey = "area_first";
	private final String taskIconFirstKey = "task_icon_first";
	private final String newRewardTaskFirstHintKey = "new_reward_task_first_hint";
	private final String chatRoomSunshineFirstKey = "chat_room_sunshine_first";

	private final String newDynamicCountKey = "new_dynamic_count";
	
	/** ClientId */
	private final String clientIdStateKey = "send_clientid_state";
	private final String clientIdDataKey = "send_clientid_data";
	
	private int cameraId;
	private final String cameraIdKey = "camera_id";
	
	private final String hasShowGuideKey = "has_show_guide";
	private final String hasShowGuideFindingKey = "has_show_guide_finding";

	// 推流
	private final String studioPlayKey = "studio_play";
	private int studioPlay;
	
	// 房间动态数量
	private final String roomNewsKey = "room_news";
	private int roomNews;
	
	// 用户等级
	private final String userLevelKey = "user_level";
	private int userLevel;
	
	private final String hideCloudKey = "hide_cloud";
	private boolean hideCloud;

	private final String streamTypeKey = "stream_type";
	private int streamType;

	private final String lotteryKey = "lottery";
	private int lotteryState;

	private boolean cellPlayModeFirstHint;

	private boolean wifiPlayModeFirstHint;

	// 房间内礼物小贴士
	private boolean chatRoomGiftFirst;

	private boolean taskHintFirst;

	// 所在区域--首次提示
	private boolean areaFirst;

	private boolean taskIconFirst;
	
	// 任务中心打开时新手礼包领取提示
	private boolean newRewardTaskFirstHint;
	private boolean chatRoomSunshineFirst;

	private Boolean hasShowGuide = false;
	private Boolean hasShowGuideFinding = false;
	// 是否需要显示连续登陆显示框
	private Boolean needShowContinuousLogin = true;

	private boolean roomGuideHidden = false;

	private boolean sessionFlag = false;
	
	private int newDynamicCount = 0;
	

	private final String gameDownloadIdByKey = "game_download_id_by";
	private final String gameDownloadIdKdKey = "game_download_id_kd";
	private final String gameDownloadIdDdzKey = "game_download_id_ddz";
	private long gameDownloadIdBy;
	private long gameDownloadIdKd;
	private long gameDownloadIdDdz;

	// 播放模式
	private int modePlay;
	private final String modePlayKey = "mode_play";
	
	private int keyVideoDecode;
	private final String keyVideoDecodeKey = "key_video_decode";
	
	private int keyboardHeight = 0;
	private final String keyboardHeightKey = "keyboard_height_h";
	
	private Object lock = new Object();
	private byte[] keyBytes = "KEY_PLACEHOLDER_".getBytes();

	public final String getShareDesc() {
		return shareDesc;
	}

	private String shareDesc;
	
	public final void setShareDesc(String shareDesc) {
		this.shareDesc = shareDesc;
	}

	public final String getQqAccessToken() {
		return qqAccessToken;
	}

	public final void setQqAccessToken(String qqAccessToken) {
		this.qqAccessToken = qqAccessToken;
	}

	private String shareTitle;

	public final String getShareTitle() {
		return shareTitle;
	}

	public final void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	private boolean clientIdState = false;
	private String clientIdData = null;

	/* --------------------------------------------setter&&getter------------------------------------------------- */
	public final void setClientIdState(Boolean clientIdState) {
		// The parameter is a Boolean object: passing null throws a NullPointerException while
		// unboxing it into the primitive field, before anything is written.
		this.clientIdState = clientIdState;
		// commit writes to disk synchronously on the calling thread and its boolean result is
		// ignored; every persisting setter below repeats this edit, put, commit sequence for its
		// own key.
		Editor editor = prefs.edit();
		editor.putBoolean(clientIdStateKey, this.clientIdState);
		editor.commit();
	}
	
	/**
	 * checkClientId compares against this value, so storing the exact marker it builds stops
	 * further sends until the room identifier or the start time changes.
	 */
	public final void setClientIdData(String clientIdData) {
		this.clientIdData = clientIdData;
		Editor editor = prefs.edit();
		editor.putString(clientIdDataKey, this.clientIdData);
		editor.commit();
	}
	
	/**
	 * Sends the room identifier to the server when the stored marker is missing or no longer
	 * matches the current one.
	 */
	public final void checkClientId() {
		// The marker joins the room identifier and getStartTime with an underscore, e.g. "r1" and
		// 1500 give "r1_1500"; a null identifier turns into the text "null". It is read through
		// getInstance, which throws if init has not run.
		String dat = getInstance().roomIdentifier + "_" + getStartTime();
		//判断是否要发送设备id
		if(TextUtils.isEmpty(clientIdData) || !TextUtils.equals(clientIdData, dat)) {
			// The state is forced false and committed first, so the test on the next line always
			// passes inside this branch.
			setClientIdState(false);
			if(!clientIdState) {
				final String identifier = roomIdentifier;
				// With no identifier nothing is sent but the state stays false. This method never
				// writes clientIdData itself, so the send repeats on every call until
				// setClientIdData stores the same marker.
				if(!TextUtils.isEmpty(identifier)){
					HttpManager.getInstance().enqueueSendClient(identifier);
				}
			}
		}
	}

	public final void setChatRoomGiftFirst(boolean chatRoomGiftFirst) {
		this.chatRoomGiftFirst = false;
		Editor editor = prefs.edit();
		editor.putBoolean(chatRoomGiftFirstKey, this.chatRoomGiftFirst);
		editor.commit();
	}

	public final boolean isChatRoomGiftFirst() {
		return chatRoomGiftFirst;
	}

	public final void setNeedShowContinuousLogin(boolean needShowContinuousLogin) {
		this.needShowContinuousLogin = needShowContinuousLogin;
		final Editor editor = prefs.edit();
		editor.putBoolean(needShowContinuousLoginKey, this.needShowContinuousLogin);
		editor.commit();
	}

	/**
	 * A non-empty phone number in CommonSetting forces true whatever the stored flag says;
	 * otherwise the flag from setNeedShowContinuousLogin decides, true on a fresh install.
	 */
	public final boolean isNeedShowContinuousLogin() {

		if (!TextUtils.isEmpty(CommonSetting.getInstance().getPhoneNum()))
			return true;
		else
			return needShowContinuousLogin;
	}

	private final String needShowContinuousLoginKey = "need_show_continuous_login_window";

	/**
	 * Memory only; it is lost on the next init.
	 */
	public final void setRoomGuideHidden(boolean roomGuideHidden) {
		this.roomGuideHidden = roomGuideHidden;
	}

	public final void setNewRewardTaskFirstHint(boolean newRewardTaskFirstHint) {
		this.newRewardTaskFirstHint = newRewardTaskFirstHint;
		final Editor editor = prefs.edit();
		editor.putBoolean(newRewardTaskFirstHintKey, this.newRewardTaskFirstHint);
		editor.commit();
	}
	
	public final void setStudioPlay(int studioPlay) {
		this.studioPlay = studioPlay;
		final Editor editor = prefs.edit();
		editor.putInt(studioPlayKey, this.studioPlay);
		editor.commit();
	}
	
	public final int getStudioPlay() {
		return studioPlay;
	}

	public final void setRoomNews(int roomNews) {
		this.roomNews = roomNews;
		final Editor editor = prefs.edit();
		editor.putInt(roomNewsKey, this.roomNews);
		editor.commit();
	}

	public final int getRoomNews() {
		return roomNews;
	}

	public final int getUserLevel() {
		return userLevel;
	}

	public final void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
		final Editor editor = prefs.edit();
		editor.putInt(userLevelKey, this.userLevel);
		editor.commit();
	}

	public final Boolean getHideCloud() {
		return hideCloud;
	}

	public final void setHideCloud(boolean hideCloud) {
		this.hideCloud = hideCloud;
		final Editor editor = prefs.edit();
		editor.putBoolean(hideCloudKey, this.hideCloud);
		editor.commit();
	}

	public final void setStreamType(int streamType) {
		this.streamType = streamType;
		final Editor editor = prefs.edit();
		editor.putInt(streamTypeKey, this.streamType);
		editor.commit();
	}

	public final int getStreamType() {
		return streamType;
	}

	public final String getClientIdData() {
		return clientIdData;
	}

	/**
	 * Memory only; with no identifier set, checkClientId skips the send but still clears the
	 * state.
	 */
	public final void setRoomIdentifier(String roomIdentifier) {
		this.roomIdentifier = roomIdentifier;
	}

	public final String getRoomIdentifier() {
		return roomIdentifier;
	}

	public final boolean isClientIdState() {
		return clientIdState;
	}

	public final void setSessionFlag(boolean sessionFlag) {
		this.sessionFlag = sessionFlag;
	}

	public final boolean isSessionFlag() {
		return sessionFlag;
	}

	public final void setModePlay(int modePlay) {
		this.modePlay = modePlay;
		Editor editor = prefs.edit();
		editor.putInt(modePlayKey,
				modePlay);
		editor.commit();
		
	}

	public final int getModePlay() {
		return modePlay;
	}

	/**
	 * Logs the new value at verbose level before saving it.
	 */
	public final void setKeyVideoDecode(int keyVideoDecode) {
		DebugLog.logVerbose(tag, "setRoomVideoDecode : " + keyVideoDecode);
		this.keyVideoDecode = keyVideoDecode;
		Editor editor = prefs.edit();
		editor.putInt(keyVideoDecodeKey, keyVideoDecode);
		editor.commit();
	}

	public final int getKeyVideoDecode() {
		return keyVideoDecode;
	}

	public final void setKeyboardHeight(int keyboardHeight) {
		this.keyboardHeight = keyboardHeight;
		Editor editor = prefs.edit();
		editor.putInt(keyboardHeightKey, keyboardHeight);
		editor.commit();
	}

	public final int getKeyboardHeight() {
		return keyboardHeight;
	}

	/**
	 * On the special channel the guide is never reported hidden, whatever setRoomGuideHidden
	 * stored.
	 */
	public final boolean isRoomGuideHidden() {
		if (RoomDialogUtil.isSpecialChannel()) {
			return false;
		}
		return roomGuideHidden;
	}

	/**
	 * Also read and written by getRechargeState, setRechargeState and setFirstRechargeState
	 * further down, which forward to this pair.
	 */
	private final String paymentStateKey = "payment_state";
	private int paymentState;

	public final void setPaymentState(int paymentState) {
		this.paymentState = paymentState;
		final Editor editor = prefs.edit();
		editor.putInt(paymentStateKey, this.paymentState);
		editor.commit();
	}

	public final int getPaymentState() {
		return paymentState;
	}

	// 账号绑定待处理
	private final String bindPendingKey = "bind_pending";
	private boolean bindPending;

	/**
	 * setBindChanged forwards here; isBindPending, isBindAccountNeeded and isAutoLogin all return
	 * this one flag.
	 */
	public final void setBindStateDirty(boolean bindPending) {
		this.bindPending = bindPending;
		final Editor editor = prefs.edit();
		editor.putBoolean(bindPendingKey, this.bindPending);
		editor.commit();
	}

	public final boolean isBindPending() {
		return bindPending;
	}

	public final boolean isBindAccountNeeded() {
		return bindPending;
	}

	public final boolean isAutoLogin() {
		return bindPending;
	}

	// 已设置密码
	private final String passwordSetKey = "password_set";
	private boolean passwordSet;

	/**
	 * setHasPassword, setNoPwd and setPasswordSet make the same write to password_set; hasPassword
	 * and isPasswordDone read it back, so the last call among the three wins.
	 */
	public final void setHasPassword(boolean passwordSet) {
		this.passwordSet = passwordSet;
		final Editor editor = prefs.edit();
		editor.putBoolean(passwordSetKey, this.passwordSet);
		editor.commit();
	}

	public final void setNoPwd(boolean passwordSet) {
		this.passwordSet = passwordSet;
		final Editor editor = prefs.edit();
		editor.putBoolean(passwordSetKey, this.passwordSet);
		editor.commit();
	}

	public final void setPasswordSet(boolean passwordSet) {
		this.passwordSet = passwordSet;
		final Editor editor = prefs.edit();
		editor.putBoolean(passwordSetKey, this.passwordSet);
		editor.commit();
	}

	public final boolean hasPassword() {
		return passwordSet;
	}

	public final boolean isPasswordDone() {
		return passwordSet;
	}

	// 服务器分配的默认密码
	private final String defaultPasswordKey = "def_pwd";
	private boolean defaultPassword;

	/**
	 * setDefPwd and setDefaultPassword are the same write; isVerifyCodeMode reads the flag.
	 */
	public final void setDefPwd(boolean defaultPassword) {
		this.defaultPassword = defaultPassword;
		final Editor editor = prefs.edit();
		editor.putBoolean(defaultPasswordKey, this.defaultPassword);
		editor.commit();
	}

	public final void setDefaultPassword(boolean defaultPassword) {
		this.defaultPassword = defaultPassword;
		final Editor editor = prefs.edit();
		editor.putBoolean(defaultPasswordKey, this.defaultPassword);
		editor.commit();
	}

	private final String passwordPendingKey = "password_pending";
	private boolean passwordPending;

	/**
	 * Read back only through isForceSetPassword.
	 */
	public final void setPasswordPending(boolean passwordPending) {
		this.passwordPending = passwordPending;
		final Editor editor = prefs.edit();
		editor.putBoolean(passwordPendingKey, this.passwordPending);
		editor.commit();
	}

	public final boolean isForceSetPassword() {
		return passwordPending;
	}

	private final String phoneBoundKey = "phone_bound";
	private boolean phoneBound;

	public final void setPhoneBound(boolean phoneBound) {
		this.phoneBound = phoneBound;
		final Editor editor = prefs.edit();
		editor.putBoolean(phoneBoundKey, this.phoneBound);
		editor.commit();
	}

	/**
	 * A QQ account that can no longer be used: its session ends (isQqSessionValid).
	 */
	public final void setQqUsable(boolean qqUsable) {
		// Only a false argument acts, and only when a QQ auth object exists; true leaves the
		// session as it is.
		if (!qqUsable && RoomDialogUtil.qqAuth != null) {
			RoomDialogUtil.qqAuth.logout(context);
		}
	}

	/**
	 * A Weibo account that can no longer be used: its saved token goes (isGiftEnabled).
	 */
	public final void setWeiboUsable(boolean weiboUsable) {
		// true does nothing; false is passed on unchanged to setGiftEnabled.
		if (!weiboUsable) {
			setGiftEnabled(weiboUsable);
		}
	}

	/* 绑定接口返回的QQ、微博昵称，与绑定列表写入的是同一个值 */
	public final void setQqOpenId(String qqName) {
		setQqName(qqName);
	}

	public final void setWeiboOpenId(String weiboName) {
		setWeiboName(weiboName);
	}

	/**
	 * setWeiboOpenId, setWeiboNickname, setSinaAccessToken and setSinaVerifyInfo all end in
	 * setWeiboName, so whichever runs last sets the value.
	 */
	public final void setWeiboNickname(String weiboName) {
		setWeiboName(weiboName);
	}

	public final void setSinaAccessToken(String weiboName) {
		setWeiboName(weiboName);
	}

	public final void setSinaVerifyInfo(String weiboName) {
		setWeiboName(weiboName);
	}

	/* 微博已绑定：isAutoPlay 读的同一个值 */
	public final void setSinaAuthorized(boolean bound) {
		setWeiboBound(bound);
	}

	public final boolean isSinaAuthorized() {
		return isAutoPlay();
	}

	public final void setSinaVerified(boolean bound) {
		setWeiboBound(bound);
	}

	public final boolean isShareToSinaEnabled() {
		return isAutoPlay();
	}

	/* 微博授权可用：isGiftEnabled 读的同一个值 */
	public final void setSinaBound(boolean usable) {
		// Goes through setWeiboUsable, so only a false argument changes anything.
		setWeiboUsable(usable);
	}

	public final boolean isSinaBound() {
		return isGiftEnabled();
	}

	private final String alipayAccountExistKey = "alipay_account_exist";
	private boolean alipayAccountExist;

	public final void setAlipayAccountExist(boolean alipayAccountExist) {
		this.alipayAccountExist = alipayAccountExist;
		final Editor editor = prefs.edit();
		editor.putBoolean(alipayAccountExistKey, this.alipayAccountExist);
		editor.commit();
	}

	private final String applyStateKey = "apply_state";
	private int applyState;

	public final void setApplyState(int applyState) {
		this.applyState = applyState;
		final Editor editor = prefs.edit();
		editor.putInt(applyStateKey, this.applyState);
		editor.commit();
	}

	private final String freeUrlStateKey = "free_url_state";
	private int freeUrlState;

	/**
	 * setFreeUrlState and setFreeFlowState write the same free_url_state key.
	 */
	public final void setFreeUrlState(int freeUrlState) {
		this.freeUrlState = freeUrlState;
		final Editor editor = prefs.edit();
		editor.putInt(freeUrlStateKey, this.freeUrlState);
		editor.commit();
	}

	public final void setFreeFlowState(int freeUrlState) {
		this.freeUrlState = freeUrlState;
		final Editor editor = prefs.edit();
		editor.putInt(freeUrlStateKey, this.freeUrlState);
		editor.commit();
	}

	private final String mysTypeKey = "mys_type";
	private boolean mysType;

	/**
	 * setMysType and setMysTypeEnabled are the same write.
	 */
	public final void setMysType(boolean mysType) {
		this.mysType = mysType;
		final Editor editor = prefs.edit();
		editor.putBoolean(mysTypeKey, this.mysType);
		editor.commit();
	}

	public final void setMysTypeEnabled(boolean mysType) {
		this.mysType = mysType;
		final Editor editor = prefs.edit();
		editor.putBoolean(mysTypeKey, this.mysType);
		editor.commit();
	}

	private final String justRegisteredKey = "just_registered";
	private boolean justRegistered;

	/**
	 * setJustRegistered, setRegisterFlag and, further down, setNewRegister and setRegistered all
	 * land on just_registered; isNewUser reads it.
	 */
	public final void setJustRegistered(boolean justRegistered) {
		this.justRegistered = justRegistered;
		final Editor editor = prefs.edit();
		editor.putBoolean(justRegisteredKey, this.justRegistered);
		editor.commit();
	}

	public final void setRegisterFlag(boolean justRegistered) {
		this.justRegistered = justRegistered;
		final Editor editor = prefs.edit();
		editor.putBoolean(justRegisteredKey, this.justRegistered);
		editor.commit();
	}

	private final String loginModeKey = "login_mode";
	/**
	 * Kept in this file only; getLoginType asks the service for its login type and does not read
	 * this field.
	 */
	private int loginMode;

	public final void setLoginMode(int loginMode) {
		this.loginMode = loginMode;
		final Editor editor = prefs.edit();
		editor.putInt(loginModeKey, this.loginMode);
		editor.commit();
	}

	// 关注的用户id，逗号分隔: the profile's, which the login fills (CommonSetting.saveMyProfile) and
	// CommonSetting gives under getProfileCityName
	public final String getFollowIds() {
		return service != null ? service.getProfileCityName() : null;
	}

	private final String followCountKey = "follow_count";
	private int followCount;

	/**
	 * Also written by setUserInfo from the login profile; getFollowCount and getFollowingCount
	 * return the same value.
	 */
	public final void setFollowCount(int followCount) {
		this.followCount = followCount;
		final Editor editor = prefs.edit();
		editor.putInt(followCountKey, this.followCount);
		editor.commit();
	}

	public final int getFollowCount() {
		return followCount;
	}

	public final int getFollowingCount() {
		return followCount;
	}

	private final String fansCountKey = "fans_count";
	/**
	 * There is no setter for this field: setUserInfo assigns it and commits the key itself.
	 */
	private int fansCount;

	public final int getFansCount() {
		return fansCount;
	}

	private final String followChangedKey = "follow_changed";
	private boolean followChanged;

	public final void setFollowChanged(boolean followChanged) {
		this.followChanged = followChanged;
		final Editor editor = prefs.edit();
		editor.putBoolean(followChangedKey, this.followChanged);
		editor.commit();
	}

	private final String richLevelKey = "rich_level";
	private int richLevel;

	/**
	 * setRichLv and setRichLevel are the same write; setUserInfo calls setRichLevel with the
	 * profile's wealth level.
	 */
	public final void setRichLv(int richLevel) {
		this.richLevel = richLevel;
		final Editor editor = prefs.edit();
		editor.putInt(richLevelKey, this.richLevel);
		editor.commit();
	}

	public final void setRichLevel(int richLevel) {
		this.richLevel = richLevel;
		final Editor editor = prefs.edit();
		editor.putInt(richLevelKey, this.richLevel);
		editor.commit();
	}

	public final int getRichLevel() {
		return richLevel;
	}

	private final String vipTypeKey = "vip_type";
	private int vipType;

	/**
	 * setVip forwards here; getVipType and getVipId return the same field.
	 */
	public final void setVipType(int vipType) {
		this.vipType = vipType;
		final Editor editor = prefs.edit();
		editor.putInt(vipTypeKey, this.vipType);
		editor.commit();
	}

	public final int getVipType() {
		return vipType;
	}

	public final int getVipId() {
		return vipType;
	}

	private final String carIdKey = "car_id";
	private int carId;

	public final int getCarId() {
		return carId;
	}

	private final String displayIdKey = "display_id";
	/**
	 * getDisplayId and getRoomSource both return this loaded value.
	 */
	private int displayId;

	public final int getDisplayId() {
		return displayId;
	}

	public final int getRoomSource() {
		return displayId;
	}

	private final String liveStateKey = "live_state";
	private int liveState;

	public final int getLiveState() {
		return liveState;
	}

	private final String liveRoomIdKey = "live_room_id";
	private long liveRoomId;

	public final long getLiveRoomId() {
		return liveRoomId;
	}

	private final String pluginModeKey = "plugin_mode";
	private int pluginMode;

	public final int getPluginMode() {
		return pluginMode;
	}

	private final String sessionTimeKey = "session_time";
	private long sessionTime;

	public final long getSessionTime() {
		return sessionTime;
	}

	private final String checkinDisabledKey = "checkin_disabled";
	private boolean checkinDisabled;

	public final boolean isCheckinDisabled() {
		return checkinDisabled;
	}

	private final String messageMutedKey = "message_muted";
	private boolean messageMuted;

	public final boolean isMessageMuted() {
		return messageMuted;
	}

	private final String stockTabDisabledKey = "stock_tab_disabled";
	private boolean stockTabDisabled;

	public final boolean isStockTabDisabled() {
		return stockTabDisabled;
	}

	/**
	 * A server-assigned default password is not known to the user: the password page then asks
	 * only for the new one (ResetPassword).
	 */
	public final boolean isVerifyCodeMode() {
		return defaultPassword;
	}

	private final String actorLayoutHiddenKey = "actor_layout_hidden";
	private boolean actorLayoutHidden;

	public final boolean isActorLayoutHidden() {
		return actorLayoutHidden;
	}

	private final String showRoomGuideKey = "show_room_guide";
	private boolean showRoomGuide;

	public final void setShowRoomGuide(boolean showRoomGuide) {
		this.showRoomGuide = showRoomGuide;
		final Editor editor = prefs.edit();
		editor.putBoolean(showRoomGuideKey, this.showRoomGuide);
		editor.commit();
	}

	public final boolean isShowRoomGuide() {
		return showRoomGuide;
	}

	private final String showWelcomeKey = "show_welcome";
	private boolean showWelcome;

	public final void setShowWelcome(boolean showWelcome) {
		this.showWelcome = showWelcome;
		final Editor editor = prefs.edit();
		editor.putBoolean(showWelcomeKey, this.showWelcome);
		editor.commit();
	}

	private final String showWirelessPlansHintKey = "show_wireless_plans_hint";
	private boolean showWirelessPlansHint;

	public final void setShowWirelessPlansHint(boolean showWirelessPlansHint) {
		this.showWirelessPlansHint = showWirelessPlansHint;
		final Editor editor = prefs.edit();
		editor.putBoolean(showWirelessPlansHintKey, this.showWirelessPlansHint);
		editor.commit();
	}

	// 与CommonSetting的直播间礼物动画同一个值
	private final String giftEffectKey = "room_anim_gift";
	/**
	 * Written only by setGiftAnimationOn; isGiftEffectEnabled, isShowGiftAnimation and
	 * isGiftAnimationOn all read it, true on a fresh install.
	 */
	private boolean giftEffect;

	public final boolean isGiftEffectEnabled() {
		return giftEffect;
	}

	public final boolean isShowGiftAnimation() {
		return giftEffect;
	}

	private final String upToDateKey = "up_to_date";
	private boolean upToDate;

	public final void setUpToDate(boolean upToDate) {
		this.upToDate = upToDate;
		final Editor editor = prefs.edit();
		editor.putBoolean(upToDateKey, this.upToDate);
		editor.commit();
	}

	private final String updateShowingKey = "update_showing";
	private boolean updateShowing;

	public final void setUpdateShowing(boolean updateShowing) {
		this.updateShowing = updateShowing;
		final Editor editor = prefs.edit();
		editor.putBoolean(updateShowingKey, this.updateShowing);
		editor.commit();
	}

	private final String latestVersionKey = "latest_version";
	private String latestVersion;

	public final void setLatestVersion(String latestVersion) {
		this.latestVersion = latestVersion;
		final Editor editor = prefs.edit();
		editor.putString(latestVersionKey, this.latestVersion);
		editor.commit();
	}

	private final String clientInfoKeyKey = "client_info_key";
	private String clientInfoKey;

	/**
	 * setClientReportKey forwards here.
	 */
	public final void setClientInfoKey(String clientInfoKey) {
		this.clientInfoKey = clientInfoKey;
		final Editor editor = prefs.edit();
		editor.putString(clientInfoKeyKey, this.clientInfoKey);
		editor.commit();
	}

	private final String bagCoinsKey = "bag_coins";
	private long bagCoins;

	/**
	 * Stores the argument as the new total and subtracts nothing, so the caller must pass the
	 * balance that remains after spending.
	 */
	public final void spendBagCoins(long bagCoins) {
		this.bagCoins = bagCoins;
		final Editor editor = prefs.edit();
		editor.putLong(bagCoinsKey, this.bagCoins);
		editor.commit();
	}

	public final long getBagCoins() {
		return bagCoins;
	}

	private final String labelSwitchKey = "label_switch";
	private int labelSwitch;

	public final int getLabelSwitch() {
		return labelSwitch;
	}

	private final String showLocationKey = "show_location";
	private int showLocation;

	public final int getShowLocation() {
		return showLocation;
	}

	private final String cdnIdKey = "cdn_id";
	private int cdnId;

	public final int getCdnId() {
		return cdnId;
	}

	private final String wirelessPlanStateKey = "wireless_plan_state";
	private int wirelessPlanState;

	public final int getWirelessPlanState() {
		return wirelessPlanState;
	}

	private final String tagsKey = "tags";
	private String tags;

	public final String getTags() {
		return tags;
	}

	private final String matchTextKey = "match_text";
	private String matchText;

	public final String getMatchText() {
		return matchText;
	}

	private final String replacementTextKey = "replacement_text";
	private String replacementText;

	public final String getReplacementText() {
		return replacementText;
	}

	private final String gameVersionKey = "game_version";
	private String gameVersion;

	public final void setGameVersion(String gameVersion) {
		this.gameVersion = gameVersion;
		final Editor editor = prefs.edit();
		editor.putString(gameVersionKey, this.gameVersion);
		editor.commit();
	}

	public final String getGameVersion() {
		return gameVersion;
	}

	private final String gameVersionChangedKey = "game_version_changed";
	private boolean gameVersionChanged;

	public final void setGameVersionChanged(boolean gameVersionChanged) {
		this.gameVersionChanged = gameVersionChanged;
		final Editor editor = prefs.edit();
		editor.putBoolean(gameVersionChangedKey, this.gameVersionChanged);
		editor.commit();
	}

	private final String areaKey = "area";
	private int area;

	public final void setArea(int area) {
		this.area = area;
		final Editor editor = prefs.edit();
		editor.putInt(areaKey, this.area);
		editor.commit();
	}

	public final int getArea() {
		return area;
	}

	private final String areaLockedKey = "area_locked";
	private boolean areaLocked;

	public final boolean isAreaLocked() {
		return areaLocked;
	}

	private final String areaChangedKey = "area_changed";
	private boolean areaChanged;

	public final void setAreaChanged(boolean areaChanged) {
		this.areaChanged = areaChanged;
		final Editor editor = prefs.edit();
		editor.putBoolean(areaChangedKey, this.areaChanged);
		editor.commit();
	}

	private final String areaStateKey = "area_state";
	/**
	 * getCityName passes this value, not area, as the city id to look up.
	 */
	private int areaState;

	public final int getAreaState() { return areaState; }

	public final void setAreaState(int areaState) {
		this.areaState = areaState;
		final Editor editor = prefs.edit();
		editor.putInt(areaStateKey, this.areaState);
		editor.commit();
	}

	private final String couponCountKey = "coupon_count";
	/**
	 * getCouponCount returns this field.
	 */
	private int couponCount;

	public final void setCouponCount(int couponCount) {
		this.couponCount = couponCount;
		final Editor editor = prefs.edit();
		editor.putInt(couponCountKey, this.couponCount);
		editor.commit();
	}

	private final String newsRemindCountKey = "news_remind_count";
	/**
	 * getNewsCount returns this field.
	 */
	private int newsRemindCount;

	public final void setNewsRemindCount(int newsRemindCount) {
		this.newsRemindCount = newsRemindCount;
		final Editor editor = prefs.edit();
		editor.putInt(newsRemindCountKey, this.newsRemindCount);
		editor.commit();
	}

	private final String rewardCostKey = "reward_cost";
	private int rewardCost;

	public final void setRewardCost(int rewardCost) {
		this.rewardCost = rewardCost;
		final Editor editor = prefs.edit();
		editor.putInt(rewardCostKey, this.rewardCost);
		editor.commit();
	}

	private final String flowerTipNewKey = "flower_tip_new";
	private boolean flowerTipNew;

	public final void setFlowerTipNew(boolean flowerTipNew) {
		this.flowerTipNew = flowerTipNew;
		final Editor editor = prefs.edit();
		editor.putBoolean(flowerTipNewKey, this.flowerTipNew);
		editor.commit();
	}

	public final boolean isFlowerTipNew() {
		return flowerTipNew;
	}

	private final String groupTipVisibleKey = "group_tip_visible";
	private boolean groupTipVisible;

	/**
	 * setGroupTipVisible and setGroupsTipNew write the same group_tip_visible key.
	 */
	public final void setGroupTipVisible(boolean groupTipVisible) {
		this.groupTipVisible = groupTipVisible;
		final Editor editor = prefs.edit();
		editor.putBoolean(groupTipVisibleKey, this.groupTipVisible);
		editor.commit();
	}

	public final void setGroupsTipNew(boolean groupTipVisible) {
		this.groupTipVisible = groupTipVisible;
		final Editor editor = prefs.edit();
		editor.putBoolean(groupTipVisibleKey, this.groupTipVisible);
		editor.commit();
	}

	private final String wirelessPlansTipNewKey = "wireless_plans_tip_new";
	private boolean wirelessPlansTipNew;

	public final void setWirelessPlansTipNew(boolean wirelessPlansTipNew) {
		this.wirelessPlansTipNew = wirelessPlansTipNew;
		final Editor editor = prefs.edit();
		editor.putBoolean(wirelessPlansTipNewKey, this.wirelessPlansTipNew);
		editor.commit();
	}

	private final String selfHintShownKey = "self_hint_shown";
	private boolean selfHintShown;

	public final void setSelfHintShown(boolean selfHintShown) {
		this.selfHintShown = selfHintShown;
		final Editor editor = prefs.edit();
		editor.putBoolean(selfHintShownKey, this.selfHintShown);
		editor.commit();
	}

	private final String otherHintShownKey = "other_hint_shown";
	private boolean otherHintShown;

	public final void setOtherHintShown(boolean otherHintShown) {
		this.otherHintShown = otherHintShown;
		final Editor editor = prefs.edit();
		editor.putBoolean(otherHintShownKey, this.otherHintShown);
		editor.commit();
	}

	private final String showAnimatedHintKey = "show_animated_hint";
	private boolean showAnimatedHint;

	/**
	 * shouldShowIntroText reads this flag, which is true on a fresh install.
	 */
	public final void setShowAnimatedHint(boolean showAnimatedHint) {
		this.showAnimatedHint = showAnimatedHint;
		final Editor editor = prefs.edit();
		editor.putBoolean(showAnimatedHintKey, this.showAnimatedHint);
		editor.commit();
	}

	public final boolean shouldShowIntroText() {
		return showAnimatedHint;
	}

	private final String roomTipKey = "room_tip";
	private boolean roomTip;

	/**
	 * The argument is stored as is and needsTip returns it, so passing false is what stops the tip
	 * from showing.
	 */
	public final void setTipShown(boolean roomTip) {
		this.roomTip = roomTip;
		final Editor editor = prefs.edit();
		editor.putBoolean(roomTipKey, this.roomTip);
		editor.commit();
	}

	public final boolean needsTip() {
		return roomTip;
	}

	private final String chatEnabledKey = "chat_enabled";
	private boolean chatEnabled;

	public final boolean canChat() {
		return chatEnabled;
	}

	private final String lastOnlineKey = "last_online";
	private long lastOnline;

	public final long getLastOnline() {
		return lastOnline;
	}

	// 登录返回的用户资料
	private Playlist userInfo = null;

	/**
	 * The profile is held in memory only: setUserInfo sets it, resetUser clears it, and
	 * getUserInfo and getUserProfile return the same object.
	 */
	public final Playlist getUserInfo() {
		return userInfo;
	}

	public final Playlist getUserProfile() {
		return userInfo;
	}

	// 任务返回的首充礼物
	private ArrayList threeItems = null;

	/**
	 * Memory only; resetUser drops this list together with the profile, and getThreeItems returns
	 * it as given.
	 */
	public final void setTaskData(ArrayList threeItems) {
		this.threeItems = threeItems;
	}

	public final ArrayList getThreeItems() {
		return threeItems;
	}

	private ArrayList facePacks = null;

	public final void setFacePacks(ArrayList facePacks) {
		this.facePacks = facePacks;
	}

	/* ---------------------- values of the CommonSetting store ---------------------- */

	public final void setUserId(long userId) {
		setTimestamp(userId);
	}

	public final void setLastUserId(long userId) {
		setUserId(userId);
	}

	/**
	 * This getter and the ones down to getLastLoadedId all return the inherited getUserId, so they
	 * always agree.
	 */
	public final long getSelfUserId() {
		return getUserId();
	}

	public final long getCurrentUserId() {
		return getUserId();
	}

	public final long getLoginUserId() {
		return getUserId();
	}

	public final long getMyUserId() {
		return getUserId();
	}

	public final long getOwnUserId() {
		return getUserId();
	}

	public final long getSelfRoomId() {
		return getUserId();
	}

	public final long getSubUserId() {
		return getUserId();
	}

	public final long getMysteryId() {
		return getUserId();
	}

	public final long getStealthId() {
		return getUserId();
	}

	public final long getLastLoadedId() {
		return getUserId();
	}

	/**
	 * The id as text, e.g. 12345 gives "12345".
	 */
	public final String getAccountKey() {
		return String.valueOf(getUserId());
	}

	public final boolean isSelf(long userId) {
		return userId == getUserId();
	}

	/**
	 * getSessionToken, getSessionKey and getImPassword all return the same inherited token.
	 */
	public final String getSessionToken() {
		return getToken();
	}

	public final String getSessionKey() {
		return getToken();
	}

	public final String getImPassword() {
		return getToken();
	}

	/**
	 * The saved login: an own account keeps its encoded credentials, a platform login its uid.
	 */
	public final void setLoginCredential(String credential) {
		if (service != null) {
			service.setUp(credential);
		}
	}

	/**
	 * Every credential setter and getter down to getGameVideoId passes through this single service
	 * value, so writing through any of them changes what all of them read.
	 */
	public final void setCredentials(String credentials) {
		setLoginCredential(credentials);
	}

	public final void setCredential(String credential) {
		setLoginCredential(credential);
	}

	public final void setEncodedPassword(String encodedPassword) {
		setLoginCredential(encodedPassword);
	}

	public final void setUserToken(String userToken) {
		setLoginCredential(userToken);
	}

	/**
	 * Null when there is no service, which isVisitor treats the same as no saved login.
	 */
	public final String getLoginCredential() {
		return service != null ? service.getUp() : null;
	}

	public final String getLoginPassword() {
		return getLoginCredential();
	}

	public final String getLoginAccount() {
		return getLoginCredential();
	}

	public final String getUserToken() {
		return getLoginCredential();
	}

	public final String getSavedToken() {
		return getLoginCredential();
	}

	public final String getLoginToken() {
		return getLoginCredential();
	}

	public final String getLoginUser() {
		return getLoginCredential();
	}

	public final String getPlatformToken() {
		return getLoginCredential();
	}

	public final String getOpenPlatformUid() {
		return getLoginCredential();
	}

	public final String getPushUserParam() {
		return getLoginCredential();
	}

	public final String getUp() {
		return getLoginCredential();
	}

	public final String getDefaultUp() {
		return getLoginCredential();
	}

	public final String getGuestAccount() {
		return getLoginCredential();
	}

	public final String getCurrentGameId() {
		return getLoginCredential();
	}

	public final String getGameVideoId() {
		return getLoginCredential();
	}

	/**
	 * The credential is set first, then the login type; both go to the service, and without a
	 * service both are dropped.
	 */
	public final void setPlatformAccount(String account, int loginType) {
		setLoginCredential(account);
		setLoginType(loginType);
	}

	public final void setOpenPlatformAccount(String account, int loginType) {
		setPlatformAccount(account, loginType);
	}

	/**
	 * No saved login: the user browses as a visitor.
	 */
	public final boolean isVisitor() {
		// null and "" both count as a visitor; needLogin, needsLogin, isLoggedOut and
		// isLoginDisabled all return this result.
		return TextUtils.isEmpty(getLoginCredential());
	}

	public final boolean needLogin() {
		return isVisitor();
	}

	public final boolean needsLogin() {
		return isVisitor();
	}

	public final boolean isLoggedOut() {
		return isVisitor();
	}

	public final boolean isLoginDisabled() {
		return isVisitor();
	}

	public final void setLoginType(int loginType) {
		if (service != null) {
			service.setLoginType(loginType);
		}
	}

	/**
	 * -1 without a service, which getOpenPlatform also reports as -1.
	 */
	public final int getLoginType() {
		return service != null ? service.getLoginType() : -1;
	}

	public final int getLoginState() {
		return getLoginType();
	}

	public final int getPlatformType() {
		return getOpenPlatform();
	}

	/**
	 * The open platform of the saved login (QQ 1, Weibo 2, WeChat 20 ...: the positive login
	 * types), -1 for the own account (-2 name, -3 user id, -4 phone), which signs in again with
	 * its saved credential.
	 */
	public final int getOpenPlatform() {
		// Calls getLoginType twice; e.g. 2 gives 2, while -3 and 0 both give -1, because only
		// values above zero pass.
		return getLoginType() > 0 ? getLoginType() : -1;
	}

	public final int getPushUserId() {
		return getOpenPlatform();
	}

	public final int getCurrentRoomId() {
		return getOpenPlatform();
	}

	public final void setAccount(String account) {
		if (service != null) {
			service.setAccount(account);
		}
	}

	public final void setAccountId(String account) {
		setAccount(account);
	}

	public final void setUsername(String username) {
		setAccount(username);
	}

	public final void setUserName(String username) {
		setAccount(username);
	}

	public final String getAccount() {
		return service != null ? service.getAccount() : null;
	}

	public final String getAccountId() {
		return getAccount();
	}

	public final String getAccountUid() {
		return getAccount();
	}

	public final String getSavedAccount() {
		return getAccount();
	}

	/**
	 * Binds a platform account: its uid and platform are kept for the platform login.
	 */
	public final void setAccount(String uid, int openPlatform) {
		if (service != null) {
			service.setUid(uid, openPlatform);
		}
	}

	public final void setAccountName(String accountName) {
		if (service != null) {
			service.setAccountName(accountName);
		}
	}

	public final String getAccountName() {
		return service != null ? service.getAccountName() : null;
	}

	public final String getSavedUserName() {
		return getAccountName();
	}

	public final void setPassword(String password) {
		if (service != null) {
			service.setPassword(password);
		}
	}

	public final String getPassword() {
		return service != null ? service.getPassword() : null;
	}

	public final String getSavedPassword() {
		return getPassword();
	}

	public final void setPhoneNum(String phoneNum) {
		if (service != null) {
			service.setPhoneNum(phoneNum);
		}
	}

	public final void setBoundPhone(String phoneNum) {
		setPhoneNum(phoneNum);
	}

	public final String getPhoneNumber() {
		return service != null ? service.getPhoneNum() : null;
	}

	public final String getPhoneAccount() {
		return getPhoneNumber();
	}

	/**
	 * Forgets the saved login of the earlier account; the session itself is kept.
	 */
	public final void clearAccount() {
		// Five service values are cleared one after the other; the uid is reset with -1 as its
		// platform, the same value getOpenPlatform uses for no open platform.
		if (service != null) {
			service.setAccount(null);
			service.setAccountName(null);
			service.setUp(null);
			service.setUid(null, -1);
			service.setPhoneNum(null);
		}
	}

	/**
	 * clearLoginData, clearLoginInfo, clearSession, clearUserInfo and logout all come here; none
	 * of them drops the in-memory profile, which only resetUser does.
	 */
	public final void clearLogin() {
		if (service != null) {
			service.logout();
		}
	}

	public final void clearLoginData() {
		clearLogin();
	}

	public final void clearLoginInfo() {
		clearLogin();
	}

	public final void clearSession() {
		clearLogin();
	}

	/**
	 * Clears memory only, the profile and the task list; nothing is written to the file or the
	 * service, and facePacks is kept.
	 */
	public final void resetUser() {
		userInfo = null;
		threeItems = null;
	}

	public final void clearUserCache() {
		resetUser();
	}

	/**
	 * Keeps the profile that the login returned; CommonSetting stores its id, name and avatar.
	 */
	public final void setUserInfo(Playlist userInfo) {
		// The field is set even to null, but a null profile skips every write below, so the stored
		// counts and level stay as they were.
		this.userInfo = userInfo;
		if (userInfo != null && service != null) {
			service.saveMyProfile(userInfo);
		}
		// the counts that the login answer carries are the ones that the me page shows, its rich
		// level (the wealth level) the one that the name card editor and the web pages read
		if (userInfo != null) {
			setRichLevel(userInfo.getWealthLevel());
			setFollowCount(userInfo.getFollowingCount());
			// Assigned directly because this class has no fans setter; the next line commits the
			// key.
			fansCount = userInfo.getFansCount();
			prefs.edit().putInt(fansCountKey, fansCount).commit();
			// a sign-in sets the token after the profile: then the token's setting resumes them
			if (service == null || getToken() != null)
				HttpManager.resumeWaitingTasks();
		}
	}

	public final boolean isLoggingIn() {
		return service != null ? service.isLoginInProgress() : false;
	}

	public final boolean isGuest() {
		return service != null ? service.isGuestMode() : false;
	}

	/**
	 * 0 makes a room leave instead of offering the recharge dialog (GameRoomBase). Stored under
	 * "protocol_flag"; nothing in the app writes it, so the dialog is offered.
	 */
	public final int getProtocolFlag() {
		return prefs.getInt("protocol_flag", 1);
	}

	public final void setNickName(String nickName) {
		setNickname(nickName);
	}

	public final void setAlias(String alias) {
		setNickname(alias);
	}

	public final String getNickName() {
		return getNickname();
	}

	public final String getAvatarUri() {
		return getAvatarUrl();
	}

	public final void setSex(int sex) {
		if (service != null) {
			service.setSex(sex);
		}
	}

	public final void setUserStatus(int status) {
		setSex(status);
	}

	/**
	 * -1 without a service; getGender, getStatus and getLoginGender all return this value.
	 */
	public final int getSex() {
		return service != null ? service.getProfileSex() : -1;
	}

	public final int getGender() {
		return getSex();
	}

	public final int getStatus() {
		return getSex();
	}

	public final int getLoginGender() {
		return getSex();
	}

	public final void setCityId(int cityId) {
		if (service != null) {
			service.setCityIdValue(cityId);
		}
	}

	public final int getCityId() {
		return service != null ? service.getProfileCityId() : 0;
	}

	public final int getCity() {
		return getCityId();
	}

	public final int getGuardLevel() {
		return getCityId();
	}

	public final int getDefaultCityId() {
		return service != null ? service.getProfileIpCityId() : 0;
	}

	public final int getLocationCityId() {
		return getDefaultCityId();
	}

	public final int getActorLevel() {
		return service != null ? service.getProfileLevel() : 0;
	}

	public final int getActorFlag() {
		return service != null ? service.getProfileActorTag() : 0;
	}

	/**
	 * Any positive actor tag counts; 0, which is also the result without a service, and negative
	 * values do not.
	 */
	public final boolean isActor() {
		return getActorFlag() > 0;
	}

	/**
	 * The user's money: CommonSetting's, the profile's balance.
	 */
	public final long getMoney() {
		return service != null ? service.getMoney() : 0;
	}

	/**
	 * The cast keeps only the low 32 bits, so a balance above Integer.MAX_VALUE wraps, e.g.
	 * 2147483648 becomes -2147483648.
	 */
	public final int getBalance() {
		return (int) getMoney();
	}

	public final long getCoinLimit() {
		return getMoney();
	}

	/**
	 * setBalance, setCurrentMoney, setShowMoney, setTicketBalance and setTicketAmount all forward
	 * here.
	 */
	public final void setMoney(long money) {
		if (service != null) {
			service.setMoney(money);
		}
	}

	public final void setBalance(long balance) {
		setMoney(balance);
	}

	public final void setCurrentMoney(long money) {
		setMoney(money);
	}

	public final void setShowMoney(long money) {
		setMoney(money);
	}

	public final void setTicketBalance(long balance) {
		setMoney(balance);
	}

	public final void setTicketAmount(long amount) {
		setMoney(amount);
	}

	public final void setVip(int vipType) {
		setVipType(vipType);
	}

	public final String getChannel() {
		return getChannelId();
	}

	public final String getClientId() {
		return getChannelId();
	}

	public final String getApkSource() {
		return service != null ? service.getDeviceInfo() : null;
	}

	public final String getDeviceInfo() {
		return getApkSource();
	}

	public final String getDeviceUId() {
		return service != null ? service.getDeviceUuid() : null;
	}

	public final String getDeviceUid() {
		return getDeviceUId();
	}

	public final String getDeviceUuid() {
		return getDeviceUId();
	}

	public final String getUuid() {
		return getDeviceUId();
	}

	public final String getQqUuid() {
		return getDeviceUId();
	}

	public final String getWeiboUuid() {
		return getDeviceUId();
	}

	/**
	 * Only fills an empty slot, so once a UUID is stored, later calls keep it and every alias of
	 * getDeviceUId returns the same string.
	 */
	public final void initDeviceUid() {
		if (service != null && service.getDeviceUuid() == null) {
			service.setDeviceUuid(UUID.randomUUID().toString());
		}
	}

	public final boolean isDeviceInfoSent() {
		return service != null ? service.isSendPhoneInfo() : false;
	}

	public final void setDeviceInfoSent(boolean sent) {
		if (service != null) {
			service.setSendPhoneInfo(sent);
		}
	}

	/**
	 * The parameter is a Boolean object; null throws while it is unboxed for setDeviceInfoSent.
	 * setClientReported forwards here the same way.
	 */
	public final void setClientInfoSent(Boolean sent) {
		setDeviceInfoSent(sent);
	}

	public final int getSavedVersionCode() {
		return service != null ? service.getVersionCode() : 0;
	}

	public final void setVersionName(String versionName) {
		if (service != null) {
			service.setNewVersionName(versionName);
		}
	}

	public final boolean hasNewVersion() {
		return service != null ? service.hasNew() : false;
	}

	public final void setVersionUpdate(boolean hasNew) {
		if (service != null) {
			service.setHasNew(hasNew);
		}
	}

	public final void setUpdateChecked(boolean hasNew) {
		setVersionUpdate(hasNew);
	}

	public final boolean isShortcutCreated() {
		return service != null ? service.isShortcutCreated() : false;
	}

	public final void setShortcutCreated(boolean created) {
		if (service != null) {
			service.setShortcutCreated(created);
		}
	}

	/**
	 * The flag is inverted on the way: launched true stores first launch as false.
	 */
	public final void setLaunched(boolean launched) {
		if (service != null) {
			service.setFirstLaunch(!launched);
		}
	}

	public final boolean isNeedPasswordCheck() {
		return service != null ? service.needSetPassword() : false;
	}

	public final boolean isNeedSetPassword() {
		return isNeedPasswordCheck();
	}

	public final void setNeedPassword(boolean need) {
		if (service != null) {
			service.setNeedSetPassword(need);
		}
	}

	public final boolean isAnimatedEmoEnabled() {
		return isAnimEmo();
	}

	public final boolean isDynamicEmoEnabled() {
		return isAnimEmo();
	}

	public final boolean isAreaFirst() {
		return areaFirst;
	}

	public final int getNewDynamicCount() {
		return newDynamicCount;
	}

	public final void setNewDynamicCount(int newDynamicCount) {
		this.newDynamicCount = newDynamicCount;
		final Editor editor = prefs.edit();
		editor.putInt(newDynamicCountKey, this.newDynamicCount);
		editor.commit();
	}

	public final int getRoomMessageCount() {
		return service != null ? service.getHttpMessageCount() : 0;
	}

	/**
	 * setNewMessageCount forwards here.
	 */
	public final void setRoomMessageCount(int count) {
		if (service != null) {
			service.setNewMessageCount(count);
		}
	}

	public final String getRoomTitle() {
		return service != null ? service.getRoomTheme() : null;
	}

	/**
	 * setLiveTopic forwards here.
	 */
	public final void setRoomTheme(String theme) {
		if (service != null) {
			service.setRoomTheme(theme);
		}
	}

	public final String getUni3GMobile() {
		return service != null ? service.getUni3GNetMob() : null;
	}

	public final void setUni3GMobile(String mobile) {
		if (service != null) {
			service.setUni3GNetMob(mobile);
		}
	}

	public final String getViewedIds() {
		return service != null ? service.getUserRoomHistory() : null;
	}

	public final void clearViewedIds() {
		if (service != null) {
			service.clearUserRoomHistory();
		}
	}

	/**
	 * Looks up the name for areaState, not for area or the profile city.
	 */
	public final String getCityName() {
		return CommonUtil.getCityNameById(context, areaState, true);
	}

	/* 申请开播 */
	public final String getApplyName() {
		return service != null ? service.getGameApplyliveName() : null;
	}

	/**
	 * setIdentityName forwards here; setIdentityNumber and setIdentityPhotoPath do the same for
	 * the id card and the avatar url setters.
	 */
	public final void setApplyName(String name) {
		if (service != null) {
			service.setGameApplyliveName(name);
		}
	}

	public final String getApplyIdCard() {
		return service != null ? service.getGameApplyliveCard() : null;
	}

	public final void setApplyIdCard(String card) {
		if (service != null) {
			service.setGameApplyliveCard(card);
		}
	}

	public final String getApplyPhone() {
		return service != null ? service.getGameApplyliveSmth() : null;
	}

	public final void setApplyPhone(String phone) {
		if (service != null) {
			service.setGameApplylivePhone(phone);
		}
	}

	public final String getApplyAvatarUrl() {
		return service != null ? service.getGameApplyliveposter() : null;
	}

	public final void setApplyAvatarUrl(String avatarUrl) {
		if (service != null) {
			service.setGameApplylivePoster(avatarUrl);
		}
	}

	/* 通知设置 */
	public final boolean isNotifyEnabled() {
		// Without a service, notify, voice and both whisper alerts read as on, while vibrate and
		// the quiet time switch read as off.
		return service != null ? service.isNotifyState() : true;
	}

	public final boolean isPushEnabled() {
		return isNotifyEnabled();
	}

	public final boolean isVoiceEnabled() {
		return service != null ? service.isVoiceState() : true;
	}

	public final boolean isVibrateEnabled() {
		return service != null ? service.isVibrateState() : false;
	}

	public final boolean isTimeRangeEnabled() {
		return service != null ? service.isNotifyTimeSwitch() : false;
	}

	public final boolean isQuietTimeEnabled() {
		return isTimeRangeEnabled();
	}

	public final boolean isActorAlertEnabled() {
		return service != null ? service.isWhisperActor() : true;
	}

	public final boolean isUserAlertEnabled() {
		return service != null ? service.isWhisperUser() : true;
	}

	/**
	 * Without a service the quiet range defaults to 23:00 to 8:00, which crosses midnight.
	 */
	public final int getStartHour() {
		return service != null ? service.getNotifyStartHour() : 23;
	}

	public final int getStartMinute() {
		return service != null ? service.getNotifyStartMinute() : 0;
	}

	public final int getEndHour() {
		return service != null ? service.getNotifyEndHour() : 8;
	}

	public final int getEndMinute() {
		return service != null ? service.getNotifyEndMinute() : 0;
	}

	public final int getQuietStartHour() {
		return getStartHour();
	}

	public final int getQuietStartMinute() {
		return getStartMinute();
	}

	public final int getQuietEndHour() {
		return getEndHour();
	}

	public final int getQuietEndMinute() {
		return getEndMinute();
	}

	/**
	 * Saves the push switches; the quiet time range is kept as it is.
	 */
	public final void setNotifyConfig(boolean notify, boolean vibrate, boolean voice, boolean actorAlert, boolean userAlert) {
		if (service != null) {
			// The current quiet range is read back and passed in again so that this save keeps it.
			// Both this call and setNotifyTimeConfig hand the service the end hour and minute
			// before the start ones, an order to keep when changing either.
			service.setNotifyAllSettings(notify, vibrate, voice,
					getEndHour(), getEndMinute(), getStartHour(), getStartMinute());
			service.setWhisperState(actorAlert, userAlert);
		}
	}

	/**
	 * Changes only the range and its switch; the push switches are not part of this call.
	 */
	public final void setNotifyTimeConfig(boolean enabled, int startHour, int startMinute, int endHour, int endMinute) {
		if (service != null) {
			service.setNotifyTimeSettings(enabled, endHour, endMinute, startHour, startMinute);
		}
	}

	/**
	 * The push switch of PushSwitchParser: the vmBtn that the notify settings send for the user
	 * alert (NotifySettingActivity.onStop). The main notify switch and the actor alert are kept.
	 */
	public final void setPushSwitch(boolean enabled) {
		if (service != null) {
			service.setWhisperState(isActorAlertEnabled(), enabled);
		}
	}

	public final void setPushEnabled(boolean enabled) {
		setPushSwitch(enabled);
	}

	/* 微博 QQ */
	public final String getWeiboToken() {
		return service != null ? service.getWeiboToken() : null;
	}

	public final String getWeiboAccessToken() {
		return getWeiboToken();
	}

	public final String getSinaToken() {
		return getWeiboToken();
	}

	public final String getWeiboUid() {
		return service != null ? service.getWeiboUid() : null;
	}

	public final String getSinaUid() {
		return getWeiboUid();
	}

	/**
	 * setWeiboCredentials and saveSinaToken forward here unchanged.
	 */
	public final void setWeiboAuth(String uid, String token, int expires) {
		if (service != null) {
			service.setWeiboInfo(uid, token, expires);
		}
	}

	public final void setWeiboCredentials(String uid, String token, int expires) {
		setWeiboAuth(uid, token, expires);
	}

	public final void saveSinaToken(String uid, String token, int expires) {
		setWeiboAuth(uid, token, expires);
	}

	public final void setQqBound(boolean bound) {
		if (service != null) {
			service.setSignedFlag(bound);
		}
	}

	public final void setQqName(String name) {
		if (service != null) {
			service.setUserSign(name);
		}
	}

	public final void setWeiboBound(boolean bound) {
		if (service != null) {
			service.setPendingKeyValid(bound);
		}
	}

	public final void setWeiboName(String name) {
		if (service != null) {
			service.setPendingKey(name);
		}
	}

	/* 关注 */
	public final boolean isFollowed(long userId) {
		// False when there is no service.
		return service != null && service.isFollowing(userId);
	}

	public final boolean isFollowing(long userId) {
		return isFollowed(userId);
	}

	public final boolean isAttentionOf(long userId) {
		return isFollowed(userId);
	}

	public final boolean isFriend(long userId) {
		return isFollowed(userId);
	}

	public final void setFollowIds(StringBuilder followIds) {
		if (service != null) {
			service.setFollowIds(followIds);
		}
	}

	/**
	 * The isFollowed check keeps an id from being added twice; addFollowedId, addAttention and
	 * addFollowing all come here.
	 */
	public final void addFollow(long userId) {
		if (service != null && !isFollowed(userId)) {
			service.addFollowId(userId);
		}
	}

	public final void addFollowedId(long userId) {
		addFollow(userId);
	}

	public final void addAttention(long userId) {
		addFollow(userId);
	}

	/**
	 * Passed straight to the service whether or not the id was followed; removeAttention and
	 * removeFollowing forward here.
	 */
	public final void removeFollow(long userId) {
		if (service != null) {
			service.cancelFollow(userId);
		}
	}

	public final void removeAttention(long userId) {
		removeFollow(userId);
	}

	/**
	 * Does nothing when no profile is held.
	 */
	public final void removePhoto(Photo photo) {
		if (userInfo != null) {
			userInfo.removeTrack(photo);
		}
	}

	/**
	 * The app's configuration, as the config loader keeps it.
	 */
	public final MeshowConfig getConfig() {
		// Nothing is cached here: each call asks ConfigManager again, and getShareSetting returns
		// the same object.
		return ConfigManager.getInstance().getMeshowConfig();
	}

	public final MeshowConfig getShareSetting() {
		return getConfig();
	}

	private final String taskCountKey = "task_count";
	private int taskCount;

	public final void setTaskCount(int taskCount) {
		this.taskCount = taskCount;
		final Editor editor = prefs.edit();
		editor.putInt(taskCountKey, this.taskCount);
		editor.commit();
	}

	private final String thirdPartyTokenKey = "third_party_token";
	private String thirdPartyToken;

	public final void setThirdPartyToken(String thirdPartyToken) {
		this.thirdPartyToken = thirdPartyToken;
		final Editor editor = prefs.edit();
		editor.putString(thirdPartyTokenKey, this.thirdPartyToken);
		editor.commit();
	}

	private final String loggedOutKey = "logged_out";
	private boolean loggedOut;

	/**
	 * isLoggedOut does not read this flag; it checks for a saved credential instead.
	 */
	public final void setLoggedOut(boolean loggedOut) {
		this.loggedOut = loggedOut;
		final Editor editor = prefs.edit();
		editor.putBoolean(loggedOutKey, this.loggedOut);
		editor.commit();
	}

	private final String firstRechargeTypeKey = "first_recharge_type";
	private int firstRechargeType;

	public final void setFirstRechargeType(int firstRechargeType) {
		this.firstRechargeType = firstRechargeType;
		final Editor editor = prefs.edit();
		editor.putInt(firstRechargeTypeKey, this.firstRechargeType);
		editor.commit();
	}

	private final String payTypeKey = "pay_type";
	private int payType;

	public final int getPayType() {
		return payType;
	}

	// The reward amounts a dynamic can be given and their descriptions, in the order of the
	// server's reward list (RewardListParser: id is the count, label the description).
	private String[] rewardCounts = new String[0];
	/**
	 * Both arrays start empty, so the getters return zero-length arrays until setRewardList runs.
	 */
	private String[] rewardDescriptions = new String[0];

	/**
	 * Builds two parallel arrays, so index i of each describes the same reward: an entry with id
	 * 10 and label "x" gives "10" and "x". An empty list gives two empty arrays; a null list
	 * throws before either array is replaced.
	 */
	public final void setRewardList(List<com.galmeto.meshow.room.model.RoomTag> rewards) {
		rewardCounts = new String[rewards.size()];
		rewardDescriptions = new String[rewards.size()];
		for (int i = 0; i < rewards.size(); i++) {
			rewardCounts[i] = String.valueOf(rewards.get(i).getId());
			rewardDescriptions[i] = rewards.get(i).getLabel();
		}
	}

	/**
	 * Returns the held array itself, not a copy, so a write into it is seen by every later caller;
	 * the same holds for getRewardDescriptions.
	 */
	public final String[] getRewardCounts() {
		return rewardCounts;
	}

	public final String[] getRewardDescriptions() {
		return rewardDescriptions;
	}

	private final String bangOwnerIdKey = "bang_owner_id";
	private long bangOwnerId;

	public final long getBangOwnerId() {
		return bangOwnerId;
	}

	private final String posterUrlKey = "poster_url";
	private String posterUrl;

	public final void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
		final Editor editor = prefs.edit();
		editor.putString(posterUrlKey, this.posterUrl);
		editor.commit();
	}

	public final String getPosterUrl() {
		return posterUrl;
	}

	private final String appIdKey = "pay_app_id";
	private String appId;

	public final void setAppId(String appId) {
		this.appId = appId;
		final Editor editor = prefs.edit();
		editor.putString(appIdKey, this.appId);
		editor.commit();
	}

	public final String getAppId() {
		return appId;
	}

	private final String orderIdKey = "pay_order_id";
	private String orderId;

	public final void setOrderId(String orderId) {
		this.orderId = orderId;
		final Editor editor = prefs.edit();
		editor.putString(orderIdKey, this.orderId);
		editor.commit();
	}

	public final String getOrderId() {
		return orderId;
	}

	private final String connectStateKey = "connect_state";
	private int connectState;

	public final void setConnectState(int connectState) {
		this.connectState = connectState;
		final Editor editor = prefs.edit();
		editor.putInt(connectStateKey, this.connectState);
		editor.commit();
	}

	public final int getConnectState() {
		return connectState;
	}

	private final String familyIdKey = "family_id";
	private int familyId;

	public final void setFamilyId(int familyId) {
		this.familyId = familyId;
		final Editor editor = prefs.edit();
		editor.putInt(familyIdKey, this.familyId);
		editor.commit();
	}

	public final int getFamilyId() {
		return familyId;
	}

	private final String familyMemberStateKey = "family_member_state";
	private int familyMemberState;

	public final void setFamilyMemberState(int familyMemberState) {
		this.familyMemberState = familyMemberState;
		final Editor editor = prefs.edit();
		editor.putInt(familyMemberStateKey, this.familyMemberState);
		editor.commit();
	}

	public final int getFamilyMemberState() {
		return familyMemberState;
	}

	private final String familyNameKey = "family_name";
	private String familyName;

	public final void setFamilyName(String familyName) {
		this.familyName = familyName;
		final Editor editor = prefs.edit();
		editor.putString(familyNameKey, this.familyName);
		editor.commit();
	}

	private final String familyRoleKey = "family_role";
	private int familyRole;

	public final void setFamilyRole(int familyRole) {
		this.familyRole = familyRole;
		final Editor editor = prefs.edit();
		editor.putInt(familyRoleKey, this.familyRole);
		editor.commit();
	}

	public final int getFamilyRole() {
		return familyRole;
	}

	private final String familyNewsCountKey = "family_news_count";
	private int familyNewsCount;

	public final int getFamilyNewsCount() {
		return familyNewsCount;
	}

	private final String giftGuideCountKey = "gift_guide_count";
	private int giftGuideCount;

	public final void setGiftGuideCount(int giftGuideCount) {
		this.giftGuideCount = giftGuideCount;
		final Editor editor = prefs.edit();
		editor.putInt(giftGuideCountKey, this.giftGuideCount);
		editor.commit();
	}

	public final int getGiftGuideCount() {
		return giftGuideCount;
	}

	private final String danmaTipShownKey = "danma_tip_shown";
	private boolean danmaTipShown;

	public final void setDanmaTipShown(boolean danmaTipShown) {
		this.danmaTipShown = danmaTipShown;
		final Editor editor = prefs.edit();
		editor.putBoolean(danmaTipShownKey, this.danmaTipShown);
		editor.commit();
	}

	public final boolean isDanmaTipShown() {
		return danmaTipShown;
	}

	private final String guideEnteredKey = "guide_entered";
	private boolean guideEntered;

	public final boolean isGuideEntered() {
		return guideEntered;
	}

	private final String micDeniedKey = "mic_denied";
	private boolean micDenied;

	/**
	 * isMicOn returns the opposite of this flag.
	 */
	public final void setMicDenied(boolean micDenied) {
		this.micDenied = micDenied;
		final Editor editor = prefs.edit();
		editor.putBoolean(micDeniedKey, this.micDenied);
		editor.commit();
	}

	private final String speakGuideDoneKey = "speak_guide_done";
	private boolean speakGuideDone;

	public final void setSpeakGuideDone(boolean speakGuideDone) {
		this.speakGuideDone = speakGuideDone;
		final Editor editor = prefs.edit();
		editor.putBoolean(speakGuideDoneKey, this.speakGuideDone);
		editor.commit();
	}

	public final boolean isSpeakGuideDone() {
		return speakGuideDone;
	}

	private final String newsEnabledKey = "news_enabled";
	/**
	 * isNewsEnabled, isNewsNoticeEnabled, isNewsNotifyEnabled and isFamilyNewsEnabled all return
	 * this one value, true on a fresh install.
	 */
	private boolean newsEnabled;

	public final boolean isNewsEnabled() {
		return newsEnabled;
	}

	public final boolean isNewsNoticeEnabled() {
		return newsEnabled;
	}

	public final boolean isNewsNotifyEnabled() {
		return newsEnabled;
	}

	public final boolean isFamilyNewsEnabled() {
		return newsEnabled;
	}

	private final String newsHiddenKey = "news_hidden";
	private boolean newsHidden;

	public final boolean isNewsHidden() {
		return newsHidden;
	}

	private final String needRefreshDynamicKey = "need_refresh_dynamic";
	private boolean needRefreshDynamic;

	public final void setNeedRefreshDynamic(boolean needRefreshDynamic) {
		this.needRefreshDynamic = needRefreshDynamic;
		final Editor editor = prefs.edit();
		editor.putBoolean(needRefreshDynamicKey, this.needRefreshDynamic);
		editor.commit();
	}

	private final String signedUpMatchesKey = "signed_up_matches";
	/**
	 * Comma-separated ids, kept as text; setMatchList writes it and getMatchList parses it.
	 */
	private String signedUpMatches;

	// 申请开播时拍的身份证照片
	private Bitmap identityBitmap = null;

	/**
	 * Memory only; the bitmap is held until it is replaced with another bitmap or with null.
	 */
	public final void setIdentityBitmap(Bitmap identityBitmap) {
		this.identityBitmap = identityBitmap;
	}

	public final Bitmap getIdentityBitmap() {
		return identityBitmap;
	}

	/* ---------------- the same values under the names of the meshow and kkplugin pages ---------------- */

	public final void addFollowing(long userId) {
		addFollow(userId);
	}

	public final void removeFollowing(long userId) {
		removeFollow(userId);
	}

	public final void clearUserInfo() {
		clearLogin();
	}

	public final void saveSetting() {
		resetUser();
	}

	public final void logout() {
		clearLogin();
	}

	public final void setBindChanged(boolean changed) {
		setBindStateDirty(changed);
	}

	public final void setClientReportKey(String key) {
		setClientInfoKey(key);
	}

	public final void setClientReported(Boolean reported) {
		setClientInfoSent(reported);
	}

	public final void setDevicesInfoSent(boolean sent) {
		setDeviceInfoSent(sent);
	}

	public final void setUserFlag(boolean sent) {
		setDeviceInfoSent(sent);
	}

	public final void setFirstRechargeState(int state) {
		setPaymentState(state);
	}

	public final int getRechargeState() {
		return getPaymentState();
	}

	public final void setRechargeState(int state) {
		setPaymentState(state);
	}

	/**
	 * Two overloads: one argument sets the account name, two arguments set the credential and the
	 * login type through setPlatformAccount.
	 */
	public final void setLoginAccount(String accountName) {
		setAccountName(accountName);
	}

	public final void setLoginAccount(String account, int loginType) {
		setPlatformAccount(account, loginType);
	}

	public final void setNewMessageCount(int count) {
		setRoomMessageCount(count);
	}

	public final void setNewRegister(boolean registered) {
		setJustRegistered(registered);
	}

	public final void setRegistered(boolean registered) {
		setJustRegistered(registered);
	}

	public final boolean isNewUser() {
		return justRegistered;
	}

	public final void setPhoneNumber(String phoneNumber) {
		setPhoneNum(phoneNumber);
	}

	public final void setUserProfile(Playlist profile) {
		setUserInfo(profile);
	}

	/**
	 * The id is parsed first: Long.parseLong throws NumberFormatException on a null or non-numeric
	 * id, e.g. "12a", and then the token is not set.
	 */
	public final void update(String userId, String token) {
		setUserId(Long.parseLong(userId));
		setToken(token);
	}

	public final void setIdentityName(String name) {
		setApplyName(name);
	}

	public final void setIdentityNumber(String number) {
		setApplyIdCard(number);
	}

	public final void setIdentityPhotoPath(String path) {
		setApplyAvatarUrl(path);
	}

	public final String getPortraitUrl() {
		return getAvatarUrl();
	}

	public final String getAvatar() {
		return getAvatarUrl();
	}

	public final String getStageName() {
		return getNickname();
	}

	public final void setLiveTopic(String topic) {
		setRoomTheme(topic);
	}

	public final int getNewsCount() {
		return newsRemindCount;
	}

	public final int getCouponCount() {
		return couponCount;
	}

	public final String getNetworkInfo() {
		return getSessionId();
	}

	public final boolean isMicOn() {
		return !micDenied;
	}

	public final boolean isEmoAnimationOn() {
		return isAnimEmo();
	}

	public final void setEmoAnimationOn(boolean on) {
		setAnimEmo(on);
	}

	public final boolean isGiftAnimationOn() {
		return isGiftEffectEnabled();
	}

	public final void setGiftAnimationOn(boolean on) {
		giftEffect = on;
		final Editor editor = prefs.edit();
		editor.putBoolean(giftEffectKey, on);
		editor.commit();
	}

	public final boolean isScreenFlyOn() {
		return isPlaying();
	}

	public final void setScreenFlyOn(boolean on) {
		if (service != null) {
			service.setRoomAnimScreenfly(on);
		}
	}

	/**
	 * The client's code for the open platform: one value a client id.
	 */
	public final void setOpenCode(String clientId, String code) {
		// Each client id gets its own key, e.g. client id "a1" uses "open_code_a1"; a null id
		// becomes the text "null" in the key.
		final Editor editor = prefs.edit();
		editor.putString("open_code_" + clientId, code);
		editor.commit();
	}

	public final String getOpenCode(String clientId) {
		// null when nothing was stored for that client id.
		return prefs.getString("open_code_" + clientId, null);
	}

	/**
	 * 已报名的比赛，逗号分隔的id。
	 */
	public final List<Long> getMatchList() {
		// Parsed anew from the stored text on each call: "3,15" gives [3, 15] and "" gives an
		// empty list. Any piece that is not a number, including the empty piece in "3,,15", throws
		// NumberFormatException.
		List<Long> ids = new ArrayList<Long>();
		if (!TextUtils.isEmpty(signedUpMatches)) {
			for (String id : signedUpMatches.split(",")) {
				ids.add(Long.valueOf(id));
			}
		}
		return ids;
	}

	public final List<Long> getSignedUpMatchIds() {
		return getMatchList();
	}

	public final void setMatchList(List<Long> matches) {
		// Joins with commas, the format getMatchList splits on, e.g. [3, 15] gives "3,15"; null
		// and an empty list both store "". Elements must be non-null, since a null element is
		// written as the text "null".
		signedUpMatches = matches == null ? "" : TextUtils.join(",", matches);
		final Editor editor = prefs.edit();
		editor.putString(signedUpMatchesKey, signedUpMatches);
		editor.commit();
	}
}
