package com.galmeto.kkplugin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkplugin.room.VideoQuality;

import java.util.ArrayList;

/**
 * The going-live pages' session and settings. The main screen hands the signed-in user over in
 * the kkplugin_* extras of the intent that opens the poster, finish or capture page
 * (handleIntent); camera, keyboard and quality choices are kept in the plugin's preferences.
 */
public final class PluginManager {

	final String TAG = PluginManager.class.getSimpleName();

	private static PluginManager instance;

	private final Context context;
	private final SharedPreferences prefs;
	private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

	private long userId;
	private String token;
	private int channel;
	private String roomTitle;
	private String roomTheme;
	private String nickname;
	private String portraitUrl;
	private int definition;
	private int streamType;
	private int from;
	private int area;
	private int cityId;
	private int shareType = -1;
	private boolean capturing;
	private boolean roomLockPending;
	private boolean pushPending;
	private UserProfile currentUser;
	private ArrayList<RoomMember> rankList;
	private PluginConfig urlConfig;
	private android.os.Bundle exitInfo;
	private String posterUrl;
	private String posterPath;
	private long ownerRoomId;

	public int landscapeKeyboardHeight;
	public int portraitKeyboardHeight;
	public int keyboardHeight;

	private PluginManager(Context context) {
		this.context = context;
		this.prefs = context.getSharedPreferences("kkplugin", Context.MODE_PRIVATE);
		this.preferenceListener = new PreferenceListener(this);
		this.prefs.registerOnSharedPreferenceChangeListener(preferenceListener);
		this.landscapeKeyboardHeight = prefs.getInt("landscape_keyboard_height", 0);
	}

	public static void init(Context context) {
		if (instance == null) {
			instance = new PluginManager(context.getApplicationContext());
		}
	}

	public static boolean isInitialized() {
		return instance != null;
	}

	public static PluginManager getInstance() {
		return instance;
	}

	/**
	 * The user, room and broadcast settings that the main screen sends (MainActivity's
	 * openRoomPoster, LiveActivity). Extras that are absent leave the current values.
	 */
	public final void handleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		DebugLog.logVerbose(TAG, "handleIntent " + intent.getExtras());
		if (intent.hasExtra("kkplugin_userId")) {
			setUserId(intent.getIntExtra("kkplugin_userId", 0));
		}
		if (intent.hasExtra("kkplugin_token")) {
			token = intent.getStringExtra("kkplugin_token");
		}
		channel = intent.getIntExtra("kkplugin_appId", channel);
		if (intent.hasExtra("kkplugin_room_title")) {
			roomTitle = intent.getStringExtra("kkplugin_room_title");
			if (roomTheme == null) {
				roomTheme = roomTitle;
			}
		}
		if (intent.hasExtra("kkplugin_nickname")) {
			nickname = intent.getStringExtra("kkplugin_nickname");
		}
		if (intent.hasExtra("kkplugin_avatar_uri")) {
			portraitUrl = intent.getStringExtra("kkplugin_avatar_uri");
		}
		definition = intent.getIntExtra("kkplugin_definition", definition);
		streamType = intent.getIntExtra("kkplugin_stream_type", streamType);
		from = intent.getIntExtra("kkplugin_from", from);
		if (userId > 0 && token != null) {
			currentUser = new UserProfile();
			currentUser.setUserId(userId);
			currentUser.setNickName(nickname);
		}
	}

	public final long getUserId() {
		return userId;
	}

	public final void setUserId(long userId) {
		this.userId = userId;
	}

	/**
	 * The plugin opens the signed-in user's own room, whose id is the user's id.
	 */
	public final long getRoomId() {
		return userId;
	}

	public final String getToken() {
		return token;
	}

	public final void setToken(String token) {
		this.token = token;
	}

	public final int getChannel() {
		return channel;
	}

	public final boolean isGuest() {
		return token == null;
	}

	public final boolean isLoggedIn() {
		return userId > 0 && token != null;
	}

	public final String getNickname() {
		return nickname;
	}

	public final UserProfile getCurrentUser() {
		return currentUser;
	}

	public final void setUser(UserProfile user) {
		this.currentUser = user;
	}

	public final String getRoomTitle() {
		return roomTitle;
	}

	public final String getRoomTheme() {
		return roomTheme;
	}

	public final void setRoomTheme(String roomTheme) {
		this.roomTheme = roomTheme;
	}

	public final void setPortraitUrl(String portraitUrl) {
		this.portraitUrl = portraitUrl;
	}

	/**
	 * The broadcast's orientation; a landscape screen broadcasts in landscape.
	 */
	public final boolean isLandscape() {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * The quality chosen on the main screen (kkplugin_definition: -1 to 2), 480p otherwise.
	 */
	public final VideoQuality getVideoQuality() {
		VideoQuality quality = VideoQuality.fromCode(definition);
		return quality != null ? quality : VideoQuality.P480;
	}

	public final int getPortraitCameraId() {
		return prefs.getInt("portrait_camera", 1);
	}

	public final void setPortraitCameraId(int cameraId) {
		prefs.edit().putInt("portrait_camera", cameraId).commit();
	}

	public final int getLandscapeCameraId() {
		return prefs.getInt("landscape_camera", 1);
	}

	public final void setLandscapeCameraId(int cameraId) {
		prefs.edit().putInt("landscape_camera", cameraId).commit();
	}

	public final void setLandscapeKeyboardHeight(int height) {
		landscapeKeyboardHeight = height;
		prefs.edit().putInt("landscape_keyboard_height", height).commit();
	}

	public final int getShareType() {
		return shareType;
	}

	public final void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public final boolean isCapturing() {
		return capturing;
	}

	public final void setCapturing(boolean capturing) {
		this.capturing = capturing;
	}

	public final boolean isRoomLockPending() {
		return roomLockPending;
	}

	public final void setRoomLockPending(boolean pending) {
		this.roomLockPending = pending;
	}

	public final void setPushPending(boolean pending) {
		this.pushPending = pending;
	}

	public final ArrayList<RoomMember> getRankList() {
		return rankList;
	}

	public final int getArea() {
		return area;
	}

	public final void setArea(int area) {
		this.area = area;
	}

	public final void setCityId(int cityId) {
		this.cityId = cityId;
	}

	/**
	 * The beauty level of the broadcast (PluginUtil.setQualityLevel), 0 (off) to 5; on (1) until
	 * the user turns it off, as RoomVideoController's autoFocus starts.
	 */
	public final int getDisplayModeValue() {
		return prefs.getInt("display_mode", 1);
	}

	public final void setLevel(int level) {
		prefs.edit().putInt("display_mode", level).commit();
	}

	public final void onGuideClicked(int step) {
		prefs.edit().putInt("guide_step", step).commit();
	}

	public final String getCachedDeviceId() {
		return prefs.getString("device_id", null);
	}

	public final void saveDeviceId(String deviceId) {
		prefs.edit().putString("device_id", deviceId).commit();
	}

	public final String getLastConfigDate() {
		return prefs.getString("last_config_date", null);
	}

	public final void setLastConfigDate(String date) {
		prefs.edit().putString("last_config_date", date).commit();
	}

	/**
	 * The address prefix and suffix of pictures on the media host (config.txt, else defaults).
	 */
	public final PluginConfig getUrlConfig() {
		if (urlConfig == null) {
			urlConfig = new PluginConfig(context);
		}
		return urlConfig;
	}

	/**
	 * The plugin's user is the room's owner, who does not follow the own room.
	 */
	public final boolean isFollower() {
		return false;
	}

	/**
	 * Chat stays open to the room's owner; a forced exit (setExitInfo) closes the room instead.
	 */
	public final boolean isChatDisabled() {
		return exitInfo != null;
	}

	public final void setExitInfo(android.os.Bundle exitInfo) {
		this.exitInfo = exitInfo;
	}

	/**
	 * 1 selects the test room host (ReleaseConfig.useTestRoomApi).
	 */
	public final int getServerType() {
		return ReleaseConfig.useTestRoomApi ? 1 : 0;
	}

	/**
	 * Ends the plugin's session: the user and token handed over by the main screen are dropped.
	 */
	public final void shutdown() {
		userId = 0L;
		token = null;
		currentUser = null;
		exitInfo = null;
	}

	public final boolean isFlagActive() {
		return prefs.getBoolean("flag_active", false);
	}

	public final int getFlagCount() {
		return prefs.getInt("flag_count", 0);
	}

	public final int getCount() {
		return prefs.getInt("count", 0);
	}

	public final int getFlagDisplayMode() {
		return prefs.getInt("flag_display_mode", 1);
	}

	public final void setFlagLevel(int level) {
		prefs.edit().putInt("flag_display_mode", level).commit();
	}

	public final String getBuildTag() {
		return String.valueOf(channel);
	}

	public final String getStatisticsId() {
		return com.galmeto.kkplugin.util.PluginUtil.getDeviceId();
	}

	/**
	 * The area comes from the server's user info (UserInfoParser) unless one has been chosen.
	 */
	public final boolean isAreaFixed() {
		return prefs.getBoolean("area_fixed", false);
	}

	public final int getGender() {
		return currentUser != null ? currentUser.getGender() : -1;
	}

	public final int getCity() {
		return cityId;
	}

	/** The poster of the room (its 272 size, from the room's poster answer) that a share sends. */
	public final String getPosterUrl() {
		return posterUrl;
	}

	public final void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}

	/** Where the poster is kept on the device once downloaded. */
	public final String getPosterPath() {
		return posterPath;
	}

	public final void setPosterPath(String posterPath) {
		this.posterPath = posterPath;
	}

	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/** The owner's city from the room's owner answer, kept on the plugin's user. */
	public final void setOwnerCity(String city) {
		if (currentUser != null) {
			currentUser.setCityName(city);
		}
	}

	/** The room whose owner answer came last (the user's own room). */
	public final void setRoomId(long roomId) {
		this.ownerRoomId = roomId;
	}

	public final int getFollowsCount() {
		return currentUser != null ? currentUser.getFollowCount() : 0;
	}

	/** Whether the broadcast's chat shows the luxury gift (id 40000404); on until turned off. */
	public final boolean isShowLuxuryGift() {
		return prefs.getBoolean("show_luxury_gift", true);
	}

	/** The user's role in the room: 0, the owner, for the plugin's own room. */
	public final int getRole() {
		return prefs.getInt("role", 0);
	}

	/** The lowest level whose entry into the room the broadcast's chat tells. */
	public final int getMinLevel() {
		return prefs.getInt("min_level", 0);
	}
}
