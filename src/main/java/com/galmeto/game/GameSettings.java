package com.galmeto.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.ServiceWrapper;
import com.galmeto.kkcommon.exception.NotInitializedException;
import com.galmeto.kkcommon.util.DebugLog;

/**
 * Process-wide settings holder. Most fields mirror keys in the private "setting" preferences file.
 * They are read once in the constructor and written back by their setters. platform,
 * roomIdentifier, share text, qqAccessToken, sessionFlag and roomGuideHidden live only in memory
 * and start empty on every init2.
 */
public class GameSettings extends ServiceWrapper {

	private static GameSettings instance = null;
	private final String tag = GameSettings.class.getSimpleName();

	private String roomIdentifier;

	/**
	 * Each call builds a new instance, which replaces the previous one, re-reads every stored
	 * value and registers another listener. A null context throws NotInitializedException.
	 */
	public static void init2(Context context) {
		if (context == null) {
			throw new NotInitializedException("init()", GameSettings.class);
		}
		instance = new GameSettings(context);
	}

	public static boolean isInitialized() {
		return instance != null;
	}

	/**
	 * Throws until init2 has run once; check isInitialized first when the order is not guaranteed.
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
	 * Field initializers such as clientIdState = false and keyboardHeight = 0 run before this
	 * body, so the stored values loaded here win even though those fields are declared further
	 * down.
	 */
	private GameSettings(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// The listener's callback is empty, so writes made to this file by other code never
		// refresh the cached fields below.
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
	
		taskIconFirst = prefs.getBoolean(taskIconFirstKey, true);
		
		// 任务中心首次打开显示新用户福利提示
		newRewardTaskFirstHint = prefs.getBoolean(newRewardTaskFirstHintKey, true);
		
		chatRoomSunshineFirst = prefs.getBoolean(chatRoomSunshineFirstKey, true);
		
		// 新动态的数量
		newDynamicCount = prefs.getInt(newDynamicCountKey, 0);
		
		// A null data default makes the next checkClientId treat the client id as unsent.
		clientIdState = prefs.getBoolean(clientIdStateKey, false);
		clientIdData = prefs.getString(clientIdDataKey, null);
		
		// Defaults apply only when a key is absent; a stored value, including 0, is kept as is.
		cameraId = prefs.getInt(cameraIdKey, 1);
		gameDownloadIdBy = prefs.getLong(gameDownloadIdByKey, 0L);
		gameDownloadIdKd = prefs.getLong(gameDownloadIdKdKey, 0L);
		gameDownloadIdDdz = prefs.getLong(gameDownloadIdDdzKey, 0L);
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
	}

	public final void setPlatform(int platform) {
		this.platform = platform;
	}

	public final int getPlatform() {
		return platform;
	}
	
	/**
	 * False until something has created RoomDialogUtil.qqAuth, for example
	 * QqLogin.requestUserInfo.
	 */
	public static boolean isQqSessionValid() {
		return RoomDialogUtil.qqAuth != null && RoomDialogUtil.qqAuth.isSessionValid();
	}

	private final String prefsName = "setting";
	private SharedPreferences prefs;

	/**
	 * Renaming any key string leaves values stored under the old name unread, so the field
	 * silently falls back to its default.
	 */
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

	/**
	 * Boxed, but only ever assigned from primitive booleans here, so unboxing in the setters
	 * cannot throw.
	 */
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
		this.clientIdState = clientIdState;
		Editor editor = prefs.edit();
		editor.putBoolean(clientIdStateKey, this.clientIdState);
		editor.commit();
	}
	
	public final void setClientIdData(String clientIdData) {
		this.clientIdData = clientIdData;
		Editor editor = prefs.edit();
		editor.putString(clientIdDataKey, this.clientIdData);
		editor.commit();
	}
	
	/**
	 * The expected value is "<roomIdentifier>_<start time>": "r1" with start time 5 gives "r1_5",
	 * and a null identifier gives "null_5". This method never updates clientIdData; only
	 * setClientIdData does.
	 */
	public final void checkClientId() {
		String dat = getInstance().roomIdentifier + "_" + getStartTime();
		//判断是否要发送设备id
		if(TextUtils.isEmpty(clientIdData) || !TextUtils.equals(clientIdData, dat)) {
			// Persisted before queuing, so the unsent state survives a restart.
			setClientIdState(false);
			if(!clientIdState) {
				final String identifier = roomIdentifier;
				// With a null or empty identifier nothing is queued and the state stays false.
				if(!TextUtils.isEmpty(identifier)){
					HttpManager.getInstance().enqueueRoomIdentifier(identifier);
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
	 * Any non-empty phone number in CommonSetting forces true, whatever flag was stored.
	 */
	public final boolean isNeedShowContinuousLogin() {

		if (!TextUtils.isEmpty(CommonSetting.getInstance().getPhoneNum()))
			return true;
		else
			return needShowContinuousLogin;
	}

	private final String needShowContinuousLoginKey = "need_show_continuous_login_window";

	/**
	 * Memory only; it is lost on the next init2.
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

	/**
	 * Autoboxed from the primitive field, so it is never null.
	 */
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
	 * A special channel always reports false, regardless of what was set.
	 */
	public final boolean isRoomGuideHidden() {
		if (RoomDialogUtil.isSpecialChannel()) {
			return false;
		}
		return roomGuideHidden;
	}
}
