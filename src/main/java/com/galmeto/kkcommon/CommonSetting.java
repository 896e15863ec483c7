/*
 * Holds one process-wide settings object for the signed-in user, login credentials, notification
 * choices and room options, loading nearly every field from the private SharedPreferences file
 * "setting" in its constructor and writing many of them back as they change. init(Context) builds
 * the instance once, and getInstance throws NotInitializedException until then; reset clears the
 * session token, the profile unique id and the session flags, and lets the next init build a fresh
 * instance that reloads from the file. Most profile values sit in the Playlist held by
 * userProfile, which saveMyProfile merges from server data and logout swaps for a new one after
 * wiping stored credentials. Unread counters for the HTTP and IM sources share a private lock and
 * announce changes through MessageDispatcher, while the room visit history is a comma-joined
 * string of at most 20 ids guarded by the instance monitor.
 */
package com.galmeto.kkcommon;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import com.galmeto.kkcommon.config.ConfigLoader;
import com.galmeto.kkcommon.config.ConfigManager;
import com.galmeto.kkcommon.config.GameConfigLoader;
import com.galmeto.kkcommon.exception.NotInitializedException;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.ContactCard;
import com.galmeto.kkcommon.model.KeyValue;
import com.galmeto.kkcommon.model.LevelInfo;
import com.galmeto.kkcommon.model.Photo;
import com.galmeto.kkcommon.model.Playlist;
import com.galmeto.kkcommon.room.gift.GiftCategoryManager;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.room.http.HttpManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Construction is private, so the only instance comes from init; the constructor also stores
 * itself into instance before it finishes, because code it calls reaches this object through
 * getInstance.
 */
public class CommonSetting {

    static final String TAG = CommonSetting.class.getSimpleName();
    //单例
    private static CommonSetting instance = null;
    /**
     * Set by init after the instance is built and cleared by reset; while it is true, further init
     * calls do nothing, even when they pass a different Context.
     */
    private static boolean initialized = false;//初始化标志
    //保存有状态的设置
    private final String prefsName = "setting";
    private final String deviceUuidKey = "device_uuid";
    /**
     * Written only by setFillMoneyCount: -1 means a non-null list had no entry with status 0 or 1,
     * and 0 means a null list or matching entries whose counts sum to zero.
     */
    private int totalAmount;
    // 消息计数锁
    private Object lock = new Object();
    private boolean historyChanged = true;
    private SparseArray<Long> longCache = new SparseArray<Long>();
    //key-value 存储
    private SharedPreferences prefs;
    // Held strongly because SharedPreferences keeps registered listeners only weakly.
    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;
    /**
     * Read from the literal key last_game_version_time, with -1 when the entry is absent.
     */
    private long lastGameVersionTime;
    private String roomGameVersion;
    private String tempState;
    private String meshowUserUpdate;
    private String gameUserUpdate;
    private String userSign;
    //sign
    private boolean signed;
    //login status info
    private boolean loginInProgress;
    private boolean guestMode;
    private String sessionToken;
    private String account;
    private String accountName;
    private String up;
    private String phoneNum;
    //keep a info from 3th account
    private String uid;
    private String password;
    private int loginType;
    /**
     * -1 means no third-party platform is in use; isLoginNeeded and isSessionEmpty branch on it,
     * and the constructor default, logout and the stored value after logout all bring it back to
     * -1.
     */
    private int openPlatform = -1;
    private String sessionId;
    private String pendingKey;
    private boolean pendingKeyValid;
    private String weiboToken;
    private String weiboUid;
    private long weiboExpires;
    //qq
    private String qqToken;
    private String qqOpenId;
    private long qqExpires;
    /**
     * resetSessionFlags empties both lists and then sets them to null, so any code reading them
     * must check for null first.
     */
    private ArrayList<ContactCard> pendingTasks;
    private ArrayList<ContactCard> pendingCallbacks;
    // 唯一标识
    private String deviceUuid;
    // deviceinfo
    private String deviceInfo;
    /**
     * Filled from CommonUtil.getDeviceUniqueId only after instance has been assigned in the
     * constructor; see the comment there for why that order matters.
     */
    private String deviceUniqueId;
    private Context context;
    private int versionCode;
    private int bootVersionCode;
    private String newVersionName;
    /*私信设置---------------------------- */
    private boolean whisperActor = true;
    /**
     * Neither whisper flag is read back in the constructor, so both start as true each time the
     * instance is built, whatever setWhisperState stored earlier.
     */
    private boolean whisperUser = true;
    /*通知设置---------------------------- */
    //消息总开关
    private boolean notifyState;
    private boolean voiceState;
    private boolean vibrateState;
    //是否开启时间设置开关
    private boolean notifyTimeSwitch;
    /**
     * The quiet window defaults to start 23:00 and end 08:00 in both the constructor and
     * resetNotifySettings, so by default the start hour is later than the end hour; the setters
     * store whatever values they are given, with no range check.
     */
    private int notifyStartHour;
    private int notifyStartMinute;
    private int notifyEndHour;
    private int notifyEndMinute;
    private String wechatUnionId;
    /*直播间设置----------------------------  礼物动画 */
    private boolean roomAnimGift;
    private boolean roomAnimScreenfly;
    private boolean roomAnimEmo;
    private boolean roomToFamilyWarn;
    private int roomPlayMode2g;
    private int roomPlayModeWifi;
    /*游戏--申请开播--------------------------- */
    private String gameApplyliveName;
    private String gameApplyliveCard;
    private String gameApploutlivePhone;
    private String gameApplylivePoster;

    /**
     * Each of these strings is a SharedPreferences key on disk; changing one makes values already
     * saved under the old string unreadable, so keep them exactly as written.
     */
    private final String keyGameApplyliveName = "game_applylive_name";
    private final String keyGameApplyliveCard = "game_applylive_card";
    private final String keyGameApplylivePhone = "game_applylive_phone";
    private final String keyGameApplylivePoster = "game_applylive_poster";
    //profile
    private Playlist userProfile;
    /**
     * Starts at 2, is set without persisting by setFirstFillMoney, and is put back to 2 by logout;
     * setFillMoneyCount does not touch it.
     */
    private int fillMoneyCount = 2;
    /**
     * setFillMoneyList replaces the contents of this same list, so a reference returned earlier by
     * getFillMoneyList sees the change, while logout assigns a new list and leaves earlier
     * references on the old contents.
     */
    private List<KeyValue> fillMoneyList = new ArrayList<KeyValue>();
    private boolean publishRefresh = false;
    private boolean hasNew;
    private int profileCount = 0;
    private boolean sendPhoneInfo;
    /* 大厅、新秀、首页提示*/
    private boolean liveHallFirstHint;//是否大厅第一次显示底部提示
    private boolean newLiveHallFirstHint;//是否新秀第一次显示底部提示
    private boolean chatRoomNewFlagFirst;//直播间聊天列表中的新标记是否第一次显示
    private boolean chatFirst;//是否第一次使用聊天功能
    private boolean firstLaunch;//是否第一次启动应用程序
    private boolean liveroomRecommendClick;//直播间推荐点击过
    private boolean cellHdPlayModeFirstHint = true;//是否显示过4g模式提示
    private boolean cellHdNewTipFirstHint = true;

    private boolean shortcutCreated;//桌面快捷方式是否已经建立
    private boolean stealth;//是否处于隐身状态
    private String stealthName;//隐身用户的假名
    private boolean stealthFirst = true;//是否第一次使用隐身
    private boolean sessionReset;
    /**
     * -2 acts as a sentinel: the constructor and setLastOrientation load or store the orientation
     * only when the current value is not -2, and the field starts at -2.
     */
    private int lastOrientation = -2;//上次的屏幕朝向
    private boolean sendingFlag;
    private String maskedText;
    private String uni3GNetMob;
    private String uniSimImei;
    private int uni3GNetBuyState;
    private boolean uni3GNetNew = true;
    private boolean uni3GNetUser = false;
    private boolean uni3GNetFlowExceedPlay = false;
    private boolean uni3GNetFlowExceedDlgShow = true;//流量超出弹框
    /**
     * Set raw by setHttpAliasInt and read through getIpCityIdCache, which reports any positive
     * value as 1; it stays -2 until something sets it.
     */
    private int ipCityIdCache = -2;
    private boolean newMessageShowFlag;
    private boolean needSetPassword;
    /**
     * The HTTP and IM unread counters are kept apart and summed for totals, and every read or
     * write of either happens while holding lock. The HTTP count persists under one fixed key,
     * while the IM count persists under keyImNewMessageCount followed by the profile user id.
     */
    private int httpMessageCount = 0;
    private int imMessageCount = 0;
    // 直播间的主题
    private String roomTheme;
    private boolean liveFinishFromNtf = false;//是否是来源于直播结束的ntf

    private final String keyRoomTheme = "room_Theme";
    private final String keyNewMessageCount = "new_message_count";
    private final String keyNewMessageShowFlag = "new_message_show_flag";
    private final String keyImNewMessageCount = "im_new_message_count";
    private final String keyLastOrientation = "lastOrientation";
    private final String keyNeedSetPassword = "NeedSetPassWord";
    private final String keyPhoneNum = "phoneNum";
    private final String keyAccount = "account";
    private final String keyAccountName = "accountName";
    private final String keyPassword = "pwd";
    private final String keyLoginType = "loginType";
    private final String keyUp = "up";
    private final String keyUid = "uid";
    private final String keyOpenPlatform = "openPlatform";
    private final String keyCityId = "cityId";
    private final String keyIpCityId = "ipCityId";
    private final String keyAvatarUrl = "AvatarUrl";
    private final String keyAvatarUrl1280 = "AvatarUrl_1280";
    private final String keyAvatarUrlOriginal = "AvatarUrl_original";
    private final String keyNickName = "NickName";
    private final String keySex = "Sex";
    /**
     * Older installs kept the user id as an int under this key; the constructor reads it only when
     * keyNewUserId, the long form, is missing, and then copies it over.
     */
    private final String keyUserId = "UserId";
    private final String keyNewUserId = "NewUserId";
    private final String keyUserLuckyId = "UserLuckyId";
    private final String keyUserLuckyIdType = "UserLuckyIdType";
    private final String keyUserLuckyNewIdType = "UserLuckyNewIdType";
    private final String keyActorTag = "actorTag";
    private final String keyProfileActorCurrent = "profile_actorcurrent";
    private final String keyProfileActorEnd = "profile_actorend";
    private final String keyProfileActorStart = "profile_actorstart";
    private final String keyProfileRichCurrent = "profile_richcurrent";
    private final String keyProfileRichEnd = "profile_richend";
    private final String keyProfileRichStart = "profile_richstart";
    private final String keyVersionCode = "versonCode";
    private final String keyBootVersionCode = "bootVersionCode";
    private final String keyUserRoomHistory = "userRoomHistory";
    private final String keyMeshowUserUpdate = "meshow_userUpdate";
    private final String keyGameUserUpdate = "game_userUpdate";
    private final String keyNewVersionName = "new_version_name";
    private final String keySendPhoneInfo = "sendPhoneInfo";
    private final String keyHasNew = "hasNew";
    private final String keyNewLiveHallFirstHint = "new_live_hall_first_hint";
    private final String keyLiveHallFirstHint = "live_hall_first_hint";
    private final String keyChatRoomNewFlagFirst = "chat_room_newflag_first";
    private final String keyChatFirst = "chat_first";
    private final String keyLiveroomRecommendClick = "liveroom_recommend_click";
    private final String keyFirstLaunch = "first_launch";
    private final String keyCellHdPlayModeFirstHint = "cell_hd_playmode_first_hint";
    private final String keyCellHdNewTipFirstHint = "cell_hd_newtip_first_hint";
    private final String keyShortcutCreated = "shortcut_created";
    private final String keyWeiboToken = "weibo_token";
    private final String keyWeiboUid = "weibo_uid";
    private final String keyWeiboExpires = "weibo_expres";
    private final String keyStealth = "stealth";
    private final String keyStealthOriginalId = "stealth_originalId";
    private final String keyStealthName = "stealth_name";
    private final String keyStealthFirst = "stealth_first";
    private final String keyQqToken = "qq_token";
    private final String keyQqOpenId = "qq_openid";
    private final String keyQqExpires = "qq_expres";
    private final String keyWechatUnionId = "wechat_unionid";
    private final String keyStatisticsUuid = "statistics_uuid";
    private final String keyWhisperActor = "whisper_actor";
    private final String keyWhisperUser = "whisper_user";
    private final String keyNotifyState = "notify_state";
    private final String keyNotifyTimeSwitch = "notify_time_switch";
    private final String keyVoiceState = "voice_state";
    private final String keyVibrateState = "vibrate_state";
    private final String keyNotifyStartH = "notify_start_h";
    private final String keyNotifyStartM = "notify_start_m";
    private final String keyNotifyEndH = "notify_end_h";
    private final String keyNotifyEndM = "notify_end_m";
    private final String keyRoomAnimGift = "room_anim_gift";
    private final String keyRoomAnimScreenfly = "room_anim_screenfly";
    private final String keyRoomAnimEmo = "room_anim_emo";
    private final String keyRoomToFamilyWarn = "room_to_family_warn";
    private final String keyRoomPlayMode2g = "room_play_mode_2g";
    private final String keyRoomPlayModeWifi = "room_play_mode_wifi";
    private final String keyUserLuckyIsLight = "UserLuckyIsLight";
    private final String keyPublishRefresh = "publish_refresh";
    private final String keyUni3GNetNew = "uni3GNetNew";
    private final String keyUniSimImei = "uniSimImei";
    private final String keyUni3GNetMob = "uni3GNetMob";
    private final String keyUni3GNetBuyState = "uni3GNetBuyState";
    private final String keyUni3GNetUser = "uni3GNetUser";
    private final String keyUni3GNetFlowExceedPlay = "uni3GNetFlowExceedPlay";
    private final String keyUni3GNetFlowExceedDlgShow = "uni3GNetFlowExceedDlgShow";
    /**
     * Only used to remove this entry when the instance is constructed.
     */
    private final String keyRoomAnimViewNotify = "room_anim_view_notify";
    private final String keyLiveFinishFromNtf = "is_live_finish_from_ntf";
    private byte[] keyBytes = "YOUR_16_BYTE_KEY".getBytes();

    //构造器，初始化状态
    private CommonSetting(Context ctx) {
        DebugLog.logVerbose("mFollowIds", "new CommonSetting");
        // The Context is held for the life of the instance; logout uses it to reach the
        // NotificationManager.
        context = ctx;

        deviceInfo = CommonUtil.readApkSource(context);
        // MODE_PRIVATE limits the file to this app; every load below and every persisting setter
        // goes through this single prefs object.
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefsListener = new PreferenceChangeListener(this);
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);

        // userProfile must exist before the loads that follow, because they write straight into
        // it.
        userProfile = new Playlist();

        account = prefs.getString(keyAccount, null);
        accountName = prefs.getString(keyAccountName, null);
        up = prefs.getString(keyUp, null);

        password = prefs.getString(keyPassword, null);
        // Defaults to 0 when absent, while logout stores 1, so an install that has logged out
        // reads 1 here and a fresh install reads 0.
        loginType = prefs.getInt(keyLoginType, 0);
        uid = prefs.getString(keyUid, null);
        openPlatform = prefs.getInt(keyOpenPlatform, -1);
        versionCode = prefs.getInt(keyVersionCode, 0);
        bootVersionCode = prefs.getInt(keyBootVersionCode, 0);
        gameApplyliveCard = prefs.getString(keyGameApplyliveCard, null);
        gameApplyliveName = prefs.getString(keyGameApplyliveName, null);
        gameApploutlivePhone = prefs.getString(keyGameApplylivePhone, null);
        gameApplylivePoster = prefs.getString(keyGameApplylivePoster, null);

        userProfile.setAvatarUrl(prefs.getString(keyAvatarUrl, null));
        userProfile.setAvatarUrl1280(prefs.getString(keyAvatarUrl1280, null));
        userProfile.setAvatarUrlOriginal(prefs.getString(keyAvatarUrlOriginal, null));

        // Sex defaults to 1, the same value logout writes back.
        userProfile.setSex(prefs.getInt(keySex, 1));
        userProfile.setCityIdValue(prefs.getInt(keyCityId, 0));
        userProfile.setIpCityIdValue(prefs.getInt(keyIpCityId, 0));

        // -1 marks a missing long entry. In that case the legacy int under keyUserId is read (0 if
        // it is missing too), widened to long and saved by setNewUserId under keyNewUserId, so
        // later starts take the long path. Example: a file holding only UserId=42 gets
        // NewUserId=42 on the first start.
        long newUserId = prefs.getLong(keyNewUserId, -1);
        if (newUserId == -1) {
            // 兼容旧版本以 int 保存的用户 id
            newUserId = prefs.getInt(keyUserId, 0);
            this.setNewUserId(newUserId);
        }
        userProfile.setUserId(newUserId);

        userProfile.setLuckyId(prefs.getInt(keyUserLuckyId, 0));
        userProfile.setLuckyNewIdType(prefs.getInt(keyUserLuckyNewIdType, 0));
        userProfile.setLuckyIdType(prefs.getInt(keyUserLuckyIdType, 0));

        userProfile.setNickName(prefs.getString(keyNickName, null));

        userProfile.setActorTag(prefs.getInt(keyActorTag, 0));
        // getLong throws ClassCastException when the stored value is an int, so each of these six
        // actor and rich fields falls back to getInt and widens the result; a file holding
        // profile_actorcurrent as the int 5 yields 5L. saveMyProfile and logout write these keys
        // with putLong.
        try {
            userProfile.setActorCurrent(prefs.getLong(keyProfileActorCurrent, 0));
        } catch (ClassCastException ce) {
            userProfile.setActorCurrent((long) prefs.getInt(keyProfileActorCurrent, 0));
        }
        try {
            userProfile.setActorStart(prefs.getLong(keyProfileActorStart, 0));
        } catch (ClassCastException ce) {
            userProfile.setActorStart((long) prefs.getInt(keyProfileActorStart, 0));
        }
        try {
            userProfile.setActorEnd(prefs.getLong(keyProfileActorEnd, 0));
        } catch (ClassCastException ce) {
            userProfile.setActorEnd((long) prefs.getInt(keyProfileActorEnd, 0));
        }
        try {
            userProfile.setRichCurrent(prefs.getLong(keyProfileRichCurrent, 0));
        } catch (ClassCastException ce) {
            userProfile.setRichCurrent((long) prefs.getInt(keyProfileRichCurrent, 0));
        }
        try {
            userProfile.setRichEnd(prefs.getLong(keyProfileRichEnd, 0));
        } catch (ClassCastException ce) {
            userProfile.setRichEnd((long) prefs.getInt(keyProfileRichEnd, 0));
        }
        try {
            userProfile.setRichStart(prefs.getLong(keyProfileRichStart, 0));
        } catch (ClassCastException ce) {
            userProfile.setRichStart((long) prefs.getInt(keyProfileRichStart, 0));
        }

        // Loaded into the field declared next to getUserRoomHistory; null when nothing has been
        // saved.
        userRoomHistory = prefs.getString(keyUserRoomHistory, null);

        meshowUserUpdate = prefs.getString(keyMeshowUserUpdate, null);
        gameUserUpdate = prefs.getString(keyGameUserUpdate, null);
        newVersionName = prefs.getString(keyNewVersionName, null);
        sendPhoneInfo = prefs.getBoolean(keySendPhoneInfo, false);
        hasNew = prefs.getBoolean(keyHasNew, false);
        liveHallFirstHint = prefs.getBoolean(keyLiveHallFirstHint, true);
        newLiveHallFirstHint = prefs.getBoolean(keyNewLiveHallFirstHint, true);
        chatRoomNewFlagFirst = prefs.getBoolean(keyChatRoomNewFlagFirst, false);
        chatFirst = prefs.getBoolean(keyChatFirst, true);
        firstLaunch = prefs.getBoolean(keyFirstLaunch, true);
        liveroomRecommendClick = prefs.getBoolean(keyLiveroomRecommendClick, false);
        cellHdPlayModeFirstHint = prefs.getBoolean(keyCellHdPlayModeFirstHint, true);
        cellHdNewTipFirstHint = prefs.getBoolean(keyCellHdNewTipFirstHint, true);
        this.shortcutCreated = prefs.getBoolean(keyShortcutCreated, false);

        this.weiboToken = prefs.getString(keyWeiboToken, null);
        this.weiboUid = prefs.getString(keyWeiboUid, null);
        // Stored as an absolute time in whole seconds by setWeiboInfo; the 0 default counts as
        // expired in isWeiboSessionValid.
        this.weiboExpires = prefs.getLong(keyWeiboExpires, 0l);

        this.stealth = prefs.getBoolean(keyStealth, false);
        this.stealthName = prefs.getString(keyStealthName, null);
        this.stealthFirst = prefs.getBoolean(keyStealthFirst, true);

        this.phoneNum = prefs.getString(keyPhoneNum, null);

        this.deviceUuid = prefs.getString(deviceUuidKey, null);

        this.qqToken = prefs.getString(keyQqToken, null);
        this.qqOpenId = prefs.getString(keyQqOpenId, null);
        this.qqExpires = prefs.getLong(keyQqExpires, 0l);

        this.wechatUnionId = prefs.getString(keyWechatUnionId, null);

        roomAnimGift = prefs.getBoolean(keyRoomAnimGift, true);
        roomAnimScreenfly = prefs.getBoolean(keyRoomAnimScreenfly, true);
        roomAnimEmo = prefs.getBoolean(keyRoomAnimEmo, false);
        notifyState = prefs.getBoolean(keyNotifyState, true);
        notifyTimeSwitch = prefs.getBoolean(keyNotifyTimeSwitch, false);
        voiceState = prefs.getBoolean(keyVoiceState, true);
        vibrateState = prefs.getBoolean(keyVibrateState, false);
        notifyStartHour = prefs.getInt(keyNotifyStartH, 23);
        notifyStartMinute = prefs.getInt(keyNotifyStartM, 0);
        notifyEndHour = prefs.getInt(keyNotifyEndH, 8);
        notifyEndMinute = prefs.getInt(keyNotifyEndM, 0);
        roomToFamilyWarn = prefs.getBoolean(keyRoomToFamilyWarn, true);
        roomPlayMode2g = prefs.getInt(keyRoomPlayMode2g, 4);
        roomPlayModeWifi = prefs.getInt(keyRoomPlayModeWifi, 1);
        publishRefresh = prefs.getBoolean(keyPublishRefresh, false);
        uni3GNetMob = prefs.getString(keyUni3GNetMob, null);
        uni3GNetNew = prefs.getBoolean(keyUni3GNetNew, true);
        uniSimImei = prefs.getString(keyUniSimImei, null);
        uni3GNetBuyState = prefs.getInt(keyUni3GNetBuyState, 3);
        uni3GNetUser = prefs.getBoolean(keyUni3GNetUser, false);
        // Only the HTTP counter is restored here; the IM counter is keyed by user id and is
        // restored only when loadImMessageCount runs.
        httpMessageCount = prefs.getInt(keyNewMessageCount, 0);
        newMessageShowFlag = prefs.getBoolean(keyNewMessageShowFlag, true);
        needSetPassword = prefs.getBoolean(keyNeedSetPassword, false);
        if (lastOrientation != -2) {
            lastOrientation = prefs.getInt(keyLastOrientation, -1);
        }
        // getDeviceUniqueId keeps a generated id through getInstance() when the device has no
        // ANDROID_ID, so this object must already be the instance here.
        instance = this;
        // Must stay after instance = this; placing it earlier would let the lookup through
        // getInstance throw NotInitializedException on a device without ANDROID_ID.
        deviceUniqueId = CommonUtil.getDeviceUniqueId(context);
        // These two use literal key strings rather than key fields; -1 marks a missing time.
        lastGameVersionTime = prefs.getLong("last_game_version_time", -1);
        roomGameVersion = prefs.getString("room_game_version", "");
        this.roomTheme = prefs.getString(keyRoomTheme, null);
        this.liveFinishFromNtf = prefs.getBoolean(keyLiveFinishFromNtf, false);

        // 清除已不再使用的直播间动画通知设置
        SharedPreferences.Editor editor = prefs.edit();
        // The removal runs on every construction; removing a key that is already gone changes
        // nothing, and commit writes the file synchronously.
        editor.remove(keyRoomAnimViewNotify);
        editor.commit();

        deviceInfo = CommonUtil.readApkSource(context);
    }

    /**
     * @return 共用设置类示例
     * @throws NotInitializedException 未初始化
     */
    public static CommonSetting getInstance() {
        // Throws instead of returning null, so any call made before init fails at once rather than
        // later on a null reference.
        if (instance == null) {
            throw new NotInitializedException("init()", CommonSetting.class);
        }
        return instance;
    }

    /**
     * 初始化设置
     *
     * @param ctx ...
     * @throws NullPointerException ctx 为null
     */
    public static void init(Context ctx) {
        if (ctx == null) {
            throw new NullPointerException("ctx null");
        }
        // Only the first call after process start or after reset does any work; later calls keep
        // the existing instance and ignore the Context they pass.
        if (!initialized) {
            instance = new CommonSetting(ctx);
            // The GameConfigLoader is asked to load with ConfigManager as its target, whereas the
            // ConfigLoader below only gets ConfigManager as its listener and no load is requested
            // on it here; neither loader is kept in a field.
            GameConfigLoader gameConfigLoader = new GameConfigLoader(ctx);
            gameConfigLoader.requestLoad(ConfigManager.getInstance());
            ConfigLoader loader = new ConfigLoader(ctx);
            loader.setListener(ConfigManager.getInstance());
            // Set last, so if the constructor throws, the flag stays false and the next init tries
            // again.
            initialized = true;
        }

    }

    /**
     * 重置设置
     */
    public static void reset() {
        // Clears only in-memory session state: the token, the profile unique id through
        // setProfileUserId, and the session flags with includeSending true. Nothing in the
        // preferences file changes, and instance stays non-null, so getInstance keeps returning
        // this object until init builds a new one.
        instance.sessionToken = null;
        instance.setProfileUserId(0);
        instance.resetSessionFlags(true);
        // With the flag cleared, the next init constructs a fresh instance that reloads every
        // field from the preferences file.
        initialized = false;
    }

    public final void setTempState(String tempState) {
        this.tempState = tempState;
    }

    public final boolean isAnimEmo() {
        return roomAnimEmo;
    }

    public final boolean isNotifyState() {
        return notifyState;
    }

    public final boolean isNotifyTimeSwitch() {
        return notifyTimeSwitch;
    }

    public final boolean isVoiceState() {
        return voiceState;
    }

    public final boolean isVibrateState() {
        return vibrateState;
    }

    public final boolean isWhisperActor() {
        return whisperActor;
    }

    public final boolean isWhisperUser() {
        return whisperUser;
    }

    public final int getNotifyStartHour() {
        return notifyStartHour;
    }

    public final int getNotifyStartMinute() {
        return notifyStartMinute;
    }

    public final int getNotifyEndHour() {
        return notifyEndHour;
    }

    public final int getNotifyEndMinute() {
        return notifyEndMinute;
    }

    public final void resetNotifySettings() {
        /**
         * 推送设置
         */
        this.whisperActor = true;
        this.whisperUser = true;
        this.notifyState = true;
        this.voiceState = true;
        this.vibrateState = false;
        this.notifyTimeSwitch = false;
        this.notifyStartHour = 23;
        this.notifyStartMinute = 0;
        this.notifyEndHour = 8;
        this.notifyEndMinute = 0;
        // All the reset values go into one editor and one commit, so the file is written once
        // rather than once per setting.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keyNotifyState, this.whisperActor);
        editor.putBoolean(keyVoiceState, this.voiceState);
        editor.putBoolean(keyVibrateState, this.vibrateState);
        editor.putBoolean(keyNotifyTimeSwitch, this.notifyTimeSwitch);
        editor.putInt(keyNotifyStartH, this.notifyStartHour);
        editor.putInt(keyNotifyStartM, this.notifyStartMinute);
        editor.putInt(keyNotifyEndH, this.notifyEndHour);
        editor.putInt(keyNotifyEndM, this.notifyEndMinute);
        editor.putBoolean(keyWhisperActor, this.whisperActor);
        editor.putBoolean(keyWhisperUser, this.whisperUser);
        editor.commit();
    }

    public final boolean isSending() {
        return sendingFlag;
    }

    public final String getUserSign() {
        return userSign;
    }

    public final boolean isSigned() {
        return signed;
    }

    public final String getQqOpenId() {
        return qqOpenId;
    }

    public final String getQqToken() {
        return qqToken;
    }

    public final boolean isPendingKeyValid() {
        return pendingKeyValid;
    }

    public final String getPendingKey() {
        return pendingKey;
    }

    public final String getWeiboToken() {
        return weiboToken;
    }

    public final String getWeiboUid() {
        return weiboUid;
    }

    public final boolean isWeiboSessionValid() {
        // A session counts as valid only with a non-empty token and an expiry still in the future,
        // measured in whole seconds. With weiboExpires 1000 and the clock at 999500 ms, 1000 - 999
        // = 1 > 0 gives true; at 1000000 ms the difference is 0 and the result is false.
        if (weiboToken != null) {
            DebugLog.logDebug(TAG, "======weibotest isWeiboSessionValid miWeiboExpires = " + weiboExpires);
            return !TextUtils.isEmpty(weiboToken)
                    && ((weiboExpires - (System.currentTimeMillis() / 1000)) > 0);
        } else {
            return false;
        }
    }

    public final boolean isStealth() {
        return stealth;
    }

    public final boolean isStealthFirst() {
        return stealthFirst;
    }

    public final boolean isShortcutCreated() {
        return shortcutCreated;
    }

    public final boolean isChatRoomNewFlagFirst() {
        return chatRoomNewFlagFirst;
    }

    public final void setActorLevel(int level) {
        if (userProfile != null) {
            userProfile.setLevel(level);
        }
    }

    /**
     * count is the new IM total, not an increment. With forward false only the in-memory counter
     * changes; with forward true the value is also persisted under the per-user key, the
     * new-message flag is raised and the new grand total is broadcast.
     */
    public final void setMessageCount(int count, boolean forward) {
        synchronized (lock) {
            // This 2017 message goes out on every call, before the comparison, carrying
            // httpMessageCount plus the raw count, so it is sent even when the count is unchanged.
            MessageDispatcher.getInstance().send(
                    new AppMessage(2017,
                            0, (httpMessageCount + count), "news", null, null));
            // The comparison uses the raw count while the stored value is clamped by Math.max, so
            // a repeated call with -3 passes the check each time and stores 0 each time.
            if (count != imMessageCount) {
                imMessageCount = Math.max(0, count);
                if (forward) {
                    SharedPreferences.Editor editor = prefs.edit();
                    // The key ends with the profile user id, so for user 42 the entry is
                    // im_new_message_count42; loadImMessageCount and removeImMessageCount build
                    // the same key.
                    editor.putInt(keyImNewMessageCount + getProfileUserId(), imMessageCount);
                    editor.commit();

                    setNewMessageShowFlag(true);
                    DebugLog.logInfo(TAG, "hahahaha, setMessageCount http " + httpMessageCount + ",im " + imMessageCount);
                    // The 2007 message carries the clamped sum of both counters, sent only after
                    // the value has changed and been saved.
                    MessageDispatcher.getInstance().send(
                            new AppMessage(2007,
                                    0, (httpMessageCount + imMessageCount), null, null, null));
                }
            }
        }
    }

    /**
     * Writes the profile's unique id, which getProfileActorId and getProfileActorIdFromLong read
     * back, not the user id returned by getProfileUserId; nothing is persisted.
     */
    public final void setProfileUserId(long userId) {
        if (userProfile != null) {
            userProfile.setUniqueId(userId);
        }
    }

    /**
     * Merges a server profile into userProfile one field at a time. Most values are copied only
     * when non-zero or non-empty, so a partial response leaves existing values in place, and only
     * some fields also go to the file in a single commit at the end. myInfo, its user name and its
     * track list must all be non-null, since each is dereferenced without a check.
     */
    public final void saveMyProfile(Playlist myInfo) {
        DebugLog.logInfo(TAG, "saveMyProfile->" + myInfo);
        SharedPreferences.Editor editor = prefs.edit();

        // Zero is taken to mean that the server did not supply a value, and the same rule applies
        // to the numeric fields below.
        if (myInfo.getId() != 0) {
            userProfile.setId(myInfo.getId());
        }
        // A user name that is empty or only whitespace is ignored; trim is used for the test only,
        // and the untrimmed name is what gets stored.
        if (!myInfo.getUserName().trim().equals("")) {
            userProfile.setUserName(myInfo.getUserName());
        }
        if (myInfo.getBalance() != 0) {
            userProfile.setBalance(myInfo.getBalance());
        }

        // Signature and birthday are copied without any check, so a null or empty value from
        // myInfo replaces the current one.
        userProfile.setSignature(myInfo.getSignature());
        userProfile.setBirthday(myInfo.getBirthday());

        if (myInfo.getTags() != null) {
            userProfile.setTags(myInfo.getTags());
        }

        if (myInfo.getUniqueId() != 0) {
            userProfile.setUniqueId(myInfo.getUniqueId());
        }

        if (myInfo.getStatus() != 0) {
            userProfile.setStatus(myInfo.getStatus());
        }

        // Follow ids change only when the text is non-empty and differs from the current text; the
        // following count is not recomputed here, unlike in setFollowIds.
        String myfollowids = null;
        if (myInfo.getFollowIdsText() != null) {
            myfollowids = myInfo.getFollowIdsText().toString();
        }
        if ((!TextUtils.isEmpty(myfollowids)) && (!myfollowids.equals(userProfile.getFollowIdsText()))) {
            userProfile.setFollowIds(myInfo.getFollowIdsText().toString());
        }

        if (myInfo.getFollowingCount() != 0) {
            userProfile.setFollowingCount(myInfo.getFollowingCount());
        }

        if (myInfo.getGuardLevel() != 0) {
            userProfile.setGuardLevel(myInfo.getGuardLevel());
        }

        // The city id is the one that the login parsers set as the guard level.
        if (myInfo.getGuardLevel() != 0) {
            // The same guard level value therefore lands in both the guard level and the city id,
            // and only the city id is written to the file.
            userProfile.setCityIdValue(myInfo.getGuardLevel());
            editor.putInt(keyCityId, myInfo.getGuardLevel());
            userProfile.setCityIdValue(myInfo.getGuardLevel());
        }

        // A non-zero ip city id updates the profile and is persisted; zero keeps the current
        // value.
        if (myInfo.getIpCityIdValue() != 0) {
            userProfile.setIpCityIdValue(myInfo.getIpCityIdValue());
            editor.putInt(keyIpCityId, myInfo.getIpCityIdValue());
            userProfile.setIpCityIdValue(myInfo.getIpCityIdValue());
        }

        // Each avatar is written only when non-empty and different from the current one: getAvatar
        // goes to keyAvatarUrl and getAvatar1280 to keyAvatarUrl1280.
        String avatarUrl = myInfo.getAvatar();
        if (!TextUtils.isEmpty(avatarUrl) && !myInfo.getAvatar().equals(userProfile.getAvatar())) {
            userProfile.setAvatarUrl(avatarUrl);
            editor.putString(keyAvatarUrl, avatarUrl);
        }

        String avatarUrl1280 = myInfo.getAvatar1280();
        if (!TextUtils.isEmpty(avatarUrl1280) && !myInfo.getAvatar1280().equals(userProfile.getAvatar1280())) {
            userProfile.setAvatarUrl1280(avatarUrl1280);
            editor.putString(keyAvatarUrl1280, avatarUrl1280);
        }

        // This size is compared against the profile's getAvatarUrl but stored through
        // setAvatarUrlOriginal and keyAvatarUrlOriginal, the value the constructor loads back into
        // the original-size slot.
        String avatarUrlOriginal = myInfo.getAvatarUrl();
        if (!TextUtils.isEmpty(avatarUrlOriginal) && !myInfo.getAvatarUrl().equals(userProfile.getAvatarUrl())) {
            userProfile.setAvatarUrlOriginal(avatarUrlOriginal);
            editor.putString(keyAvatarUrlOriginal, avatarUrlOriginal);
        }

        String nickName = myInfo.getNickName();
        if (nickName != null && (!"".equals(nickName)) && (!nickName.equals(userProfile.getNickName()))) {
            userProfile.setNickName(nickName);
            editor.putString(keyNickName, nickName);
        }

        // The spare id is kept only in memory, so after a restart it is back at the Playlist's own
        // default.
        if (myInfo.getSpareId() != 0 && myInfo.getSpareId() != userProfile.getSpareId()) {
            userProfile.setSpareId(myInfo.getSpareId());
        }

        // Sex is the status that the login parsers set from the gender. It is copied whenever it
        // differs, including 0. Unlike the other fields, zero is not treated as "not supplied" here.
        if (myInfo.getStatus() != userProfile.getSex()) {
            userProfile.setSex(myInfo.getStatus());
            editor.putInt(keySex, myInfo.getStatus());
        }

        // The user id is persisted as a long under keyNewUserId, the key the constructor reads
        // first.
        if (myInfo.getUserId() != 0) {
            userProfile.setUserId(myInfo.getUserId());
            editor.putLong(keyNewUserId, myInfo.getUserId());
        }

        if (myInfo.getLuckyId() != 0) {
            userProfile.setLuckyId(myInfo.getLuckyId());
            editor.putInt(keyUserLuckyId, myInfo.getLuckyId());
        }


        if (myInfo.getLuckyIdType() != 0) {
            userProfile.setLuckyIdType(myInfo.getLuckyIdType());
            editor.putInt(keyUserLuckyIdType, myInfo.getLuckyIdType());
        }

        if (myInfo.getLuckyNewIdType() != 0) {
            userProfile.setLuckyNewIdType(myInfo.getLuckyNewIdType());
            editor.putInt(keyUserLuckyNewIdType, myInfo.getLuckyNewIdType());
        }

        if (myInfo.getLuckyFlag() != 0) {
            userProfile.setLuckyFlag(myInfo.getLuckyFlag());
        }

        // A non-empty track list replaces the current photos as a whole; an empty one keeps them.
        if (myInfo.getTracks().size() != 0) {
            userProfile.setTracks(myInfo.getTracks());
        }

        // Unlike the other fields, the actor tag is always persisted: a zero writes 0 to the file
        // but leaves the in-memory tag unchanged, so the two can differ until the next restart.
        if (myInfo.getActorTag() != 0) {
            userProfile.setActorTag(myInfo.getActorTag());
            editor.putInt(keyActorTag, myInfo.getActorTag());
        } else {
            editor.putInt(keyActorTag, 0);
        }
        // These six long values are persisted with putLong, matching the getLong reads in the
        // constructor.
        if (myInfo.getProfileActorCurrent() != 0) {
            userProfile.setActorCurrent(myInfo.getProfileActorCurrent());
            editor.putLong(keyProfileActorCurrent, myInfo.getProfileActorCurrent());
        }
        if (myInfo.getActorEnd() != 0) {
            userProfile.setActorEnd(myInfo.getActorEnd());
            editor.putLong(keyProfileActorEnd, myInfo.getActorEnd());
        }
        if (myInfo.getActorStart() != 0) {
            userProfile.setActorStart(myInfo.getActorStart());
            editor.putLong(keyProfileActorStart, myInfo.getActorStart());
        }
        if (myInfo.getRichCurrent() != 0) {
            userProfile.setRichCurrent(myInfo.getRichCurrent());
            editor.putLong(keyProfileRichCurrent, myInfo.getRichCurrent());
        }
        if (myInfo.getRichEnd() != 0) {
            userProfile.setRichEnd(myInfo.getRichEnd());
            editor.putLong(keyProfileRichEnd, myInfo.getRichEnd());
        }
        if (myInfo.getRichStart() != 0) {
            userProfile.setRichStart(myInfo.getRichStart());
            editor.putLong(keyProfileRichStart, myInfo.getRichStart());
        }

        // The actor level (getProfileLevel) is the room level of the login parsers.
        if (myInfo.getRoomLevel() != 0) {
            // The room level feeds both the level and the room level; neither one is persisted.
            userProfile.setLevel(myInfo.getRoomLevel());
        }

        if (myInfo.getRoomLevel() != 0) {
            userProfile.setRoomLevel(myInfo.getRoomLevel());
        }

        if (myInfo.getGender() != 0) {
            userProfile.setGender(myInfo.getGender());
        }

        if (myInfo.getRoomFlag() != 0) {
            userProfile.setRoomFlag(myInfo.getRoomFlag());
        }

        // One commit covers every put above, so the persisted fields change together.
        editor.commit();
    }

    /**
     * Appends to the profile's track list in memory only; a null photo is ignored.
     */
    public final void setPhoto(Photo photo) {
        if (photo != null) {
            userProfile.getTracks().add(photo);
        }
    }

    /**
     * showFlag must be non-null, because it is unboxed into the primitive field.
     */
    public final void setNewMessageShowFlag(Boolean showFlag) {
        this.newMessageShowFlag = showFlag;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keyNewMessageShowFlag, newMessageShowFlag);
        editor.commit();
    }

    public final void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keyPhoneNum, phoneNum);
        editor.commit();
    }

    public final void setUid(String uid, int openPlatform) {
        DebugLog.logVerbose(TAG, "setUid->" + uid + " , openPlatform=" + openPlatform);
        this.uid = uid;
        this.openPlatform = openPlatform;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(keyOpenPlatform, this.openPlatform);
        editor.putString(keyUid, uid);
        editor.commit();
    }

    /**
     * expires is a lifetime in seconds added to the current time in whole seconds: with the clock
     * at 1000 s and expires 7200, qqExpires becomes 8200.
     */
    public final void setQqInfo(String openId, String token, int expires) {
        qqToken = token;
        qqOpenId = openId;
        qqExpires = System.currentTimeMillis() / 1000 + expires;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keyQqOpenId, qqOpenId);
        editor.putString(keyQqToken, qqToken);
        editor.putLong(keyQqExpires, qqExpires);
        editor.commit();
    }

    public final void setFollowIds(StringBuilder followIds) {
        DebugLog.logInfo(TAG, "setFollowIds->" + followIds);
        // The following count comes from a comma split, which drops trailing empty pieces: "a,b,c"
        // counts 3, "5,6," counts 2, and ",5" also counts 2 because of its empty first piece. Null
        // or empty input changes nothing.
        if (followIds != null && !TextUtils.isEmpty(followIds.toString())) {
            String[] ids = followIds.toString().split(",");
            userProfile.setFollowingCount(ids.length);
            userProfile.setFollowIds(followIds.toString());
        }
    }

    /**
     * Null or empty input leaves the list alone. Passing the very list returned by
     * getFillMoneyList clears it before addAll copies from it, which leaves it empty.
     */
    public final void setFillMoneyList(List<KeyValue> rechargeOptions) {
        if (rechargeOptions != null && rechargeOptions.size() > 0) {
            DebugLog.logInfo(TAG, "set first fillmoney listsize = " + rechargeOptions.size());
            if (fillMoneyList != null) {
                fillMoneyList.clear();
                fillMoneyList.addAll(rechargeOptions);
            }
        }
    }

    /**
     * The flag is persisted as a boolean, but the constructor does not read keyUserLuckyIsLight,
     * so the profile's lucky flag is not restored from it on the next start.
     */
    public final void setLightState(boolean lightState) {
        userProfile.setLuckyFlag(lightState ? 1 : 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keyUserLuckyIsLight, lightState);
        editor.commit();
    }

    /**
     * Arguments come as end hour and end minute, then start hour and start minute, so swapping
     * them at a call site reverses the window; values are stored as given with no range check.
     */
    public final void setNotifyTimeSettings(boolean notifyTimeSwitch, int endHour, int endMinute,
                                            int startHour, int startMinute) {
        this.notifyTimeSwitch = notifyTimeSwitch;
        this.notifyStartHour = startHour;
        this.notifyStartMinute = startMinute;
        this.notifyEndHour = endHour;
        this.notifyEndMinute = endMinute;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keyNotifyTimeSwitch, this.notifyTimeSwitch);
        editor.putInt(keyNotifyStartH, this.notifyStartHour);
        editor.putInt(keyNotifyStartM, this.notifyStartMinute);
        editor.putInt(keyNotifyEndH, this.notifyEndHour);
        editor.putInt(keyNotifyEndM, this.notifyEndMinute);
        editor.commit();
    }

    public final void setWhisperState(boolean whisperActor, boolean whisperUser) {
        this.whisperActor = whisperActor;
        this.whisperUser = whisperUser;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keyWhisperActor, whisperActor);
        editor.putBoolean(keyWhisperUser, whisperUser);
        editor.commit();
    }

    /**
     * Uses the same end-before-start argument order; the time switch and the whisper flags are
     * left untouched.
     */
    public final void setNotifyAllSettings(boolean notifyState, boolean vibrateState,
                                           boolean voiceState, int endHour, int endMinute, int startHour, int startMinute) {
        this.notifyState = notifyState;
        this.vibrateState = vibrateState;
        this.voiceState = voiceState;
        this.notifyStartHour = startHour;
        this.notifyStartMinute = startMinute;
        this.notifyEndHour = endHour;
        this.notifyEndMinute = endMinute;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keyVoiceState, this.voiceState);
        editor.putBoolean(keyVibrateState, this.vibrateState);
        editor.putBoolean(keyNotifyState, this.notifyState);
        editor.putInt(keyNotifyStartH, this.notifyStartHour);
        editor.putInt(keyNotifyStartM, this.notifyStartMinute);
        editor.putInt(keyNotifyEndH, this.notifyEndHour);
        editor.putInt(keyNotifyEndM, this.notifyEndMinute);
        editor.commit();
    }

    public final long getProfileActorIdFromLong() {
        return userProfile != null ? userProfile.getUniqueId() : -1;
    }

    /**
     * @return 会话token
     */
    public final String getSessionToken() {
        return sessionToken;
    }

    public final int getProfileCityId() {
        return userProfile.getCityIdValue();
    }

    public final int getProfileIpCityId() {
        return userProfile.getIpCityIdValue();
    }

    public final String getDeviceUuid() {
        return deviceUuid;
    }

    public final String getDeviceUniqueId() {
        return deviceUniqueId;
    }

    /**
     * 登出清除信息
     */
    public final void logout() {
        DebugLog.logInfo(TAG, "logout and clear all info...");

        // Every change in the file goes into one editor and one commit. Putting a null string
        // removes that entry, so on the next start the constructor sees its default for that key.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keyNeedSetPassword, false);
        editor.putString(keyAccount, null);
        editor.putString(keyAccountName, null);
        editor.putString(keyPassword, null);
        editor.putString(keyUp, null);
        editor.putString(keyUid, null);
        editor.putInt(keyOpenPlatform, -1);

        editor.putBoolean(keySendPhoneInfo, false);
        // 隐身设置
        editor.putBoolean(keyStealth, false);
        editor.putLong(keyStealthOriginalId, 0l);
        editor.putString(keyStealthName, null);
        // keyCityId is stored as an int elsewhere, but a null put removes the entry, so the
        // constructor's getInt then falls back to 0; keyUserLuckyId below is cleared the same way.
        editor.putString(keyCityId, null);

        // Only the stored login type becomes 1; the in-memory loginType keeps its value until
        // setLoginType or a restart.
        editor.putInt(keyLoginType, 1);
        editor.putString(keyPhoneNum, null);

        editor.putString(keyAvatarUrl, null);

        editor.putString(keyAccount, null);
        editor.putString(keyAccountName, null);
        editor.putString(keyPassword, null);
        editor.putString(keyUp, null);
        editor.putString(keyUid, null);
        editor.putInt(keyOpenPlatform, -1);

        editor.putBoolean(keySendPhoneInfo, false);
        editor.putInt(keyLoginType, 1);

        editor.putString(keyAvatarUrl, null);
        editor.putString(keyAvatarUrl1280, null);
        editor.putString(keyAvatarUrlOriginal, null);

        editor.putString(keyNickName, null);
        editor.putString(keyCityId, null);
        // Storing 0 rather than removing the entry keeps the constructor on its long path, so it
        // reads 0 instead of falling back to the legacy int id.
        editor.putLong(keyNewUserId, 0l);
        editor.putInt(keyUserLuckyIdType, 0);
        editor.putString(keyUserLuckyId, null);
        editor.putInt(keySex, 1);
        editor.putInt(keyActorTag, 0);
        editor.putLong(keyProfileActorCurrent, 0);
        editor.putLong(keyProfileActorEnd, 0);
        editor.putLong(keyProfileActorStart, 0);
        editor.putLong(keyProfileRichCurrent, 0);
        editor.putLong(keyProfileRichEnd, 0);
        editor.putLong(keyProfileRichStart, 0);
        // Only the stored HTTP count is zeroed; both counters in memory and the per-user IM entry
        // are left as they are.
        editor.putInt(keyNewMessageCount, 0);
        editor.putString(keyRoomTheme, null);
        editor.putBoolean(keyLiveFinishFromNtf, false);

        editor.putString(keyPhoneNum, null);
        editor.putBoolean(keyNeedSetPassword, false);
        editor.putBoolean(keyStealth, false);
        editor.putLong(keyStealthOriginalId, 0l);
        editor.putString(keyStealthName, null);

        editor.commit();

        guestMode = false;
        loginInProgress = false;
        needSetPassword = false;
        // Both helpers commit separately and, with true, also clear pendingKey, pendingKeyValid,
        // userSign and signed.
        clearWeiboInfo(true);
        clearQqInfo(true);
        DebugLog.logVerbose(TAG, "ACCOUNT_KEY " + prefs.getString(keyAccount, "defv"));
        // onReset runs on the old profile before it is replaced, so anything still holding that
        // Playlist sees its reset state.
        if (userProfile != null) {
            userProfile.onReset();
        }
        userProfile = new Playlist();

        sessionToken = null;
        account = null;
        password = null;
        up = null;
        uid = null;
        openPlatform = -1;
        sendPhoneInfo = false;
        phoneNum = null;

        guestMode = false;
        loginInProgress = false;

        stealth = false;
        stealthName = null;

        profileCount = 0;

        // Passing true sets sendingFlag and sessionReset to true and drops both pending lists.
        resetSessionFlags(true);

        fillMoneyCount = 2;

        fillMoneyList = new ArrayList<KeyValue>();

        // 释放礼物类
        GiftCategoryManager giftCategoryManager = GiftCategoryManager.getInstance();
        // The gift manager is released together with the user state, so gift data is rebuilt for
        // the next account.
        giftCategoryManager.release();

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        //清楚通知栏通知
        notificationManager.cancelAll();

    }

    public final int getLastOrientation() {
        return lastOrientation;
    }

    public final String getSessionId() {
        return sessionId;
    }

    /**
     * The lock makes the sum read both counters at one consistent point, without a write landing
     * between the two reads.
     */
    public final int getTotalMessageCount() {
        synchronized (lock) {
            return httpMessageCount + imMessageCount;
        }
    }

    public final int getHttpMessageCount() {
        synchronized (lock) {
            return httpMessageCount;
        }
    }

    public final int getImMessageCount() {
        synchronized (lock) {
            return imMessageCount;
        }
    }

    /**
     * Run this once the profile user id is known; with no saved id the user id is 0, so the key
     * read is im_new_message_count0.
     */
    public final void loadImMessageCount() {
        synchronized (lock) {
            imMessageCount = prefs.getInt(keyImNewMessageCount + getProfileUserId(), 0);
        }
    }

    public final String getRoomTheme() {
        return roomTheme;
    }

    public final boolean isLiveFinishFromNtf() {
        return liveFinishFromNtf;
    }

    public final int getIpCityIdCache() {
        // Positive values collapse to 1: a cache of 310 reads as 1, while 0 and negative values
        // such as the initial -2 come back unchanged.
        return ipCityIdCache > 0 ? 1 : ipCityIdCache;
    }

    public final String getTempState() {
        return tempState;
    }

    public final String getUni3GNetMob() {
        return uni3GNetMob;
    }

    public final String getUniSimImei() {
        return uniSimImei;
    }

    public final int getUni3GNetBuyState() {
        return uni3GNetBuyState;
    }

    public final boolean isUni3GNetFlowExceedPlay() {
        return uni3GNetFlowExceedPlay;
    }

    public final boolean isUni3GNetFlowExceedDlgShow() {
        return uni3GNetFlowExceedDlgShow;
    }

    public final boolean hasNew() {
        return hasNew;
    }

    public final boolean isSendPhoneInfo() {
        return sendPhoneInfo;
    }

    /**
     * Comma-joined room ids with the most recent first and at most 20 entries as
     * addUserRoomHistory keeps them; null when empty. Every access goes through methods
     * synchronized on this instance.
     */
    private String userRoomHistory;

    public final synchronized String getUserRoomHistory() {
        return userRoomHistory;
    }

    /**
     * Writing null removes the stored entry, so the constructor reads null on the next start.
     */
    public final synchronized void clearUserRoomHistory() {
        userRoomHistory = null;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keyUserRoomHistory, userRoomHistory);
        editor.commit();
    }

    public final String getNewVersionName() {
        return newVersionName;
    }

    public final int getVersionCode() {
        return versionCode;
    }

    public final String getDeviceInfo() {
        return deviceInfo;
    }

    public final int getOpenPlatform() {
        return openPlatform;
    }

    public final String getPassword() {
        return password;
    }

    public final int getLoginType() {
        return loginType;
    }

    public final String getUp() {
        return up;
    }

    public final String getMeshowUserUpdate() {
        return meshowUserUpdate;
    }

    public final String getGameUserUpdate() {
        return gameUserUpdate;
    }

    /**
     * @return 用户名
     */
    public final String getAccount() {
        return account;
    }

    public final String getAccountName() {
        return accountName;
    }

    /**
     * @return 其它账号的唯一标识
     */
    public final String getUid() {
        return uid;
    }

    /**
     * @return 是否等待登录
     */
    public final boolean isLoginInProgress() {
        return loginInProgress;
    }

    /**
     * @return 是否需要登录
     */
    public final boolean isLoginNeeded() {
        // Login is needed only when there is no session token and the credentials for the active
        // mode are empty: with openPlatform -1 that means account, up and phoneNum are all empty,
        // otherwise it means uid is empty. Example: openPlatform 2 with a saved uid returns false
        // even with no token.
        boolean thirdParty = openPlatform != -1 && TextUtils.isEmpty(uid);
        boolean mine = openPlatform == -1 && TextUtils.isEmpty(account) && TextUtils.isEmpty(up) && TextUtils.isEmpty(phoneNum);
        return (thirdParty || mine) && sessionToken == null;
    }

    /**
     * @return 是否游客登录
     */
    public final boolean isGuestMode() {
        return guestMode;
    }

    public final boolean needSetPassword() {
        return needSetPassword;
    }

    public final int getProfileActorTag() {
        return userProfile != null ? userProfile.getActorTag() : -1;
    }

    public final long getProfileUserId() {
        return userProfile != null ? userProfile.getUserId() : -1;
    }

    public final long getProfileActorId() {
        return userProfile != null ? userProfile.getUniqueId() : -1;
    }

    public final void setSex(int sex) {
        DebugLog.logInfo(TAG, "setSex->" + sex);
        userProfile.setSex(sex);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(keySex, sex);
        editor.commit();
    }

    /**
     * Same arithmetic as setQqInfo: expires is a lifetime in seconds added to the current time in
     * whole seconds before it is saved.
     */
    public final void setWeiboInfo(String uid, String token, int expires) {
        weiboUid = uid;
        weiboToken = token;
        weiboExpires = System.currentTimeMillis() / 1000 + expires;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keyWeiboUid, weiboUid);
        editor.putString(keyWeiboToken, weiboToken);
        editor.putLong(keyWeiboExpires, weiboExpires);
        editor.commit();
        DebugLog.logDebug(TAG, "======weibotest saveWeiboInfo expires_in = " + expires + ", uid = " + uid);
    }

    /**
     * Writes only totalAmount, not the fillMoneyCount returned by getFillMoneyCount. It sums
     * getCount over entries with status 0 or 1; for example statuses 0, 2 and 1 with counts 3, 9
     * and 4 give 7, and a list with no such entry leaves -1.
     */
    public final void setFillMoneyCount(List<LevelInfo> levelInfos) {
        if (levelInfos != null) {
            totalAmount = -1;
            int tag = -1;
            for (int i = 0; i < levelInfos.size(); i++) {
                LevelInfo levelInfo = levelInfos.get(i);
                if (levelInfo.getStatus() == 0 || levelInfo.getStatus() == 1) {
                    if (totalAmount == -1)
                        totalAmount = 0;
                    if (levelInfo.getId() == 10000007)
                        tag = 1;
                    totalAmount += levelInfo.getCount();
                }
            }
            if (totalAmount == 0 && tag > 0)
                totalAmount = 0;
        } else {
            totalAmount = 0;
        }
    }

    public final void setPublishRefresh(boolean isFresh) {
        this.publishRefresh = isFresh;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keyPublishRefresh, isFresh);
        editor.commit();
    }

    public final int getProfileCurrentActor() {
        return userProfile != null ? userProfile.getSpareId() : -1;
    }

    /**
     * 设置小尺寸的头像
     */
    public final void setAvatarUrl(String avatarUrl) {
        userProfile.setAvatarUrl(avatarUrl);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keyAvatarUrl, avatarUrl);
        editor.commit();
    }

    /**
     * 设置大尺寸的头像
     */
    public final void setAvatarUrl1280(String avatarUrl1280) {
        userProfile.setAvatarUrl1280(avatarUrl1280);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keyAvatarUrl1280, avatarUrl1280);
        editor.commit();
    }

    /**
     * Writes sendingFlag, the value isSending returns and resetSessionFlags overwrites.
     */
    public final void setGuestFlag(boolean sending) {
        this.sendingFlag = sending;
    }

    /**
     * Writes the profile's spare id, which getProfileCurrentActor reads back; unlike
     * setCityIdValue it is not persisted.
     */
    public final void setCityId(int spareId) {
        userProfile.setSpareId(spareId);
    }

    public final void setProfileActorCurrent(long b) {
        this.userProfile.setActorCurrent(b);
    }

    public final int getProfileSex() {
        return userProfile != null ? userProfile.getSex() : -1;
    }

    public final void setNickName(String name) {
        DebugLog.logInfo(TAG, "setNickName->" + name);
        userProfile.setNickName(name);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keyNickName, name);
        editor.commit();
    }

    public final void setSignedFlag(boolean signed) {
        this.signed = signed;
    }

    public final void setNewUserLevel(int l) {
        // Writes the profile's following count, the value getProfileRichLevel returns;
        // setFollowIds and saveMyProfile overwrite the same field.
        userProfile.setFollowingCount(l);
    }

    public final boolean isFollowing(long userId) {
        return this.userProfile.isFollowed(userId);
    }

    /**
     * Follow changes here and in cancelFollow stay in memory; nothing in these methods writes
     * follow ids to the file.
     */
    public final void addFollowId(long userId) {
        userProfile.addFollowId(userId);
    }

    public final void cancelFollow(long userId) {
        userProfile.cancelFollow(userId);
    }

    public final void setProfileRichStart(long b) {
        this.userProfile.setRichStart(b);
    }

    public final int getProfileLevel() {
        return userProfile != null ? userProfile.getLevel() : -1;
    }

    public final void setFirstFillMoney(int fillMoneyCount) {
        DebugLog.logInfo(TAG, "set first fillmoney===" + fillMoneyCount);
        this.fillMoneyCount = fillMoneyCount;
    }

    /**
     * The constructor also calls this to move a legacy int id to the long key, so it must not
     * depend on fields loaded after that point.
     */
    public final void setNewUserId(long userId) {
        this.userProfile.setUserId(userId);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(keyNewUserId, userId);
        editor.commit();
    }

    public final void setGameApplyliveName(String name) {
        this.gameApplyliveName = name;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keyGameApplyliveName, gameApplyliveName);
        editor.commit();
    }

    /**
     * The stored QQ entries are always removed; clearSomeFlags additionally clears userSign and
     * the signed flag.
     */
    public final void clearQqInfo(boolean clearSomeFlags) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keyQqOpenId, null);
        editor.putString(keyQqToken, null);
        editor.putLong(keyQqExpires, 0l);
        if (clearSomeFlags) {
            userSign = null;
            signed = false;
        }
        qqOpenId = null;
        qqToken = null;
        qqExpires = 0;
        editor.commit();
    }

    public final int getProfileIpCity() {
        // Returns the profile's lucky id, as loaded from keyUserLuckyId, or -1 with no profile.
        return userProfile != null ? userProfile.getLuckyId() : -1;
    }

    public final void setGameApplylivePoster(String gameApplylivePoster) {
        this.gameApplylivePoster = gameApplylivePoster;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keyGameApplylivePoster, this.gameApplylivePoster);
        editor.commit();
    }

    /**
     * The stored number is always removed, but the in-memory phoneNum is cleared only with true;
     * with false, isLoginNeeded and isSessionEmpty still see the number until a restart.
     */
    public final void clearPhoneNum(boolean clearSomeFlags) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keyPhoneNum, null);
        if (clearSomeFlags) {
            phoneNum = null;
        }
        editor.commit();
    }

    public final void setUni3GNetBuyState(int mUni3GNetBuyState) {
        this.uni3GNetBuyState = mUni3GNetBuyState;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(keyUni3GNetBuyState, this.uni3GNetBuyState);
        // apply writes in the background and returns at once, unlike commit used by most setters;
        // the field is already updated, so reads through this object see the new value
        // immediately.
        editor.apply();
    }

    /**
     * Moves id to the front of the history, inserting it if absent, and keeps at most 20 ids by
     * dropping the oldest. Example: with history 5,7,9, id 9 gives 9,5,7 and id 3 gives 3,5,7,9.
     */
    public synchronized final void addUserRoomHistory(long id) {
        // Visits to the user's own room, matched against getProfileUserId, are never recorded.
        if (id == CommonSetting.getInstance().getProfileUserId()) return;
        ArrayList<String> userRoomHistoryList = new ArrayList<String>();
        long roomHistory = 0;
        // Zero and negative ids leave the history unchanged.
        if (id > 0) {
            // An empty or null history becomes a single entry holding id.
            if (TextUtils.isEmpty(userRoomHistory)) {
                userRoomHistoryList.add(Long.toString(id));
                historyChanged = true;
            } else {
                if (userRoomHistory.contains(",")) {
                    String[] userRoomHistoryArray = userRoomHistory.split(",");
                    for (int i = 0; i < userRoomHistoryArray.length; i++) {
                        userRoomHistoryList.add(userRoomHistoryArray[i]);
                    }
                } else {
                    userRoomHistoryList.add(userRoomHistory);
                }
                if (userRoomHistoryList.size() == 0) return;
                else {
                    for (int i = 0; i < userRoomHistoryList.size(); i++) {
                        String tmpString;
                        try {
                            // An entry that fails to parse counts as 0, which never matches the
                            // positive id, so it shifts down like any other entry.
                            roomHistory = Long.valueOf(userRoomHistoryList.get(i));
                        } catch (NumberFormatException e) {
                            roomHistory = 0;
                            e.printStackTrace();
                        }
                        // At exactly 20 entries, a match moves that entry to the front, and
                        // reaching index 19 without a match overwrites the oldest entry with id
                        // and bubbles it to the front, so the size stays 20. Example: ids 1 to 20
                        // with id 99 give 99,1,...,19.
                        if (userRoomHistoryList.size() == 20) {
                            if (id == roomHistory) {
                                if (i != 0) {
                                    for (int j = i; j > 0; j--) {
                                        tmpString = userRoomHistoryList.get(j);
                                        userRoomHistoryList.set(j, userRoomHistoryList.get(j - 1));
                                        userRoomHistoryList.set(j - 1, tmpString);
                                    }
                                    historyChanged = true;
                                }
                                break;
                            }
                            if ((i == 19)) {
                                userRoomHistoryList.set(19, Long.toString(id));
                                for (int j = 19; j > 0; j--) {
                                    tmpString = userRoomHistoryList.get(j);
                                    userRoomHistoryList.set(j, userRoomHistoryList.get(j - 1));
                                    userRoomHistoryList.set(j - 1, tmpString);
                                }
                                historyChanged = true;
                                break;
                            }
                        } else if (userRoomHistoryList.size() < 20) {
                            // Below 20 entries, a match moves that entry to the front, and a miss
                            // at the last index appends id and bubbles it to the front, growing
                            // the list by one.
                            if (id == roomHistory) {
                                if (i != 0) {
                                    for (int j = i; j > 0; j--) {
                                        tmpString = userRoomHistoryList.get(j);
                                        userRoomHistoryList.set(j, userRoomHistoryList.get(j - 1));
                                        userRoomHistoryList.set(j - 1, tmpString);
                                    }
                                    historyChanged = true;
                                }
                                break;
                            }
                            if ((i == userRoomHistoryList.size() - 1)) {
                                userRoomHistoryList.add(Long.toString(id));
                                for (int j = userRoomHistoryList.size() - 1; j > 0; j--) {
                                    tmpString = userRoomHistoryList.get(j);
                                    userRoomHistoryList.set(j, userRoomHistoryList.get(j - 1));
                                    userRoomHistoryList.set(j - 1, tmpString);
                                }
                                historyChanged = true;
                                break;
                            }
                        } else {
                            userRoomHistoryList = (ArrayList<String>) userRoomHistoryList.subList(0, 20);
                            historyChanged = true;
                        }
                    }
                }
            }
            // The list is joined with commas and no trailing separator, and it is written back
            // even when the order did not change.
            if (userRoomHistoryList.size() > 0) {
                StringBuilder sBuilder = new StringBuilder();
                for (int i = 0; i < userRoomHistoryList.size(); i++) {
                    if (i < userRoomHistoryList.size() - 1)
                        sBuilder.append(userRoomHistoryList.get(i) + ",");
                    else sBuilder.append(userRoomHistoryList.get(i));
                }
                userRoomHistory = sBuilder.toString();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(keyUserRoomHistory, userRoomHistory);
                editor.commit();
            }
        }
    }

    public final String getProfileAvatar() {
        return userProfile != null ? userProfile.getAvatar() : null;
    }

    public final void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(keyVersionCode, versionCode);
        editor.commit();
    }

    /**
     * Narrowing keeps the low 32 bits, so 4294967297 becomes 1; saveMyProfile compares this status
     * field with the stored sex.
     */
    public final void setProfileStatusValue(long value) {
        if (this.userProfile != null) {
            this.userProfile.setStatus((int) value);
        }
    }

    public final void setGameApplyliveCard(String gameApplyliveCard) {
        this.gameApplyliveCard = gameApplyliveCard;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keyGameApplyliveCard, this.gameApplyliveCard);
        editor.commit();
    }

    public final void setPendingKeyValid(boolean pendingKeyValid) {
        this.pendingKeyValid = pendingKeyValid;
    }

    public final String getProfileNickName() {
        return userProfile != null ? userProfile.getNickName() : null;
    }

    public final void setGameApplylivePhone(String gameApplyliveSmth) {
        this.gameApploutlivePhone = gameApplyliveSmth;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keyGameApplylivePhone, this.gameApploutlivePhone);
        editor.commit();
    }

    /**
     * 清除微博登录信息
     *
     * @param clearSomeFlags 是否清除标志
     */
    public final void clearWeiboInfo(boolean clearSomeFlags) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keyWeiboUid, null);
        editor.putString(keyWeiboToken, null);
        editor.putLong(keyWeiboExpires, 0l);
        if (clearSomeFlags) {
            pendingKey = null;
            pendingKeyValid = false;
        }
        weiboToken = null;
        weiboUid = null;
        weiboExpires = 0;
        editor.commit();
    }

    public final void setLoginType(int loginType) {
        this.loginType = loginType;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(keyLoginType, this.loginType);
        editor.commit();
    }

    /**
     * Removes the per-user IM entry for any given user id, not only the current one, using the
     * same key scheme as setMessageCount.
     */
    public final void removeImMessageCount(long userId) {
        synchronized (lock) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(keyImNewMessageCount + userId);
            editor.commit();
        }
    }

    public final String getPhoneNum() {
        return phoneNum;
    }

    public final void setWeChatUnionId(String unionid) {
        DebugLog.logInfo(TAG, "setWeChatUnionId = " + unionid);
        this.wechatUnionId = unionid;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keyWechatUnionId, unionid);
        editor.commit();
    }

    public final void setStealth(boolean stealth) {
        this.stealth = stealth;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keyStealth, this.stealth);
        editor.commit();
    }

    /**
     * Unlike setCityId, this writes the city id value that the constructor reloads, and persists
     * it under keyCityId.
     */
    public final void setCityIdValue(int cityId) {
        userProfile.setCityIdValue(cityId);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(keyCityId, cityId);
        editor.commit();
    }

    public final String getProfileAvatar1280() {
        return userProfile.getAvatar1280();
    }

    public final void setUserSign(String userSign) {
        this.userSign = userSign;
    }

    public final void setStealthFirst(boolean stealthFirst) {
        this.stealthFirst = false;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keyStealthFirst, this.stealthFirst);
        editor.commit();
    }

    public final void setIpCityId(int ipCityId) {
        userProfile.setIpCityIdValue(ipCityId);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(keyIpCityId, ipCityId);
        editor.commit();
    }

    /**
     * Returns the guard level, the value saveMyProfile also copies into the city id.
     */
    public final int getProfileLevelB() {
        return userProfile.getGuardLevel();
    }

    public final void setPendingKey(String pendingKey) {
        this.pendingKey = pendingKey;
    }

    public final void setShortcutCreated(boolean mCreated) {
        this.shortcutCreated = mCreated;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keyShortcutCreated, shortcutCreated);
        editor.commit();
    }

    /**
     * Stores only when the current value is not -2; see the comment on the field.
     */
    public final void setLastOrientation(int lastOrientation) {
        if (this.lastOrientation != -2) {
            this.lastOrientation = lastOrientation;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(keyLastOrientation, lastOrientation);
            editor.commit();
        }
    }

    /**
     * Returns the profile's follow ids text, and throws NullPointerException when that text is
     * null.
     */
    public final String getProfileCityName() {
        return userProfile.getFollowIdsText().toString();
    }

    /**
     * HTTP counterpart of setMessageCount: count is the new total, and a changed value is always
     * persisted, flagged and broadcast, since there is no forward switch here.
     */
    public final void setNewMessageCount(int count) {
        synchronized (lock) {
            // The 2017 message goes out on every call and pairs the current IM count with the raw
            // new HTTP count.
            MessageDispatcher.getInstance().send(
                    new AppMessage(2017,
                            0, (imMessageCount + count), "news", null, null));
            // As in setMessageCount, the check uses the raw count and the stored value is clamped
            // to 0, so repeated negative input writes 0 each time.
            if (count != httpMessageCount) {
                httpMessageCount = Math.max(0, count);
                // saved message count
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(keyNewMessageCount, httpMessageCount);
                editor.commit();

                setNewMessageShowFlag(true);
                DebugLog.logInfo(TAG, "hahahaha, setMessageCount http " + httpMessageCount + ",im " + imMessageCount);
                MessageDispatcher.getInstance().send(
                        new AppMessage(2007,
                                0, (httpMessageCount + imMessageCount), null, null, null));
            }
        }
    }

    public final void setStealthName(String stealthName) {
        this.stealthName = stealthName;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keyStealthName, this.stealthName);
        editor.commit();
    }

    public final boolean isFirstLaunch() {
        return firstLaunch;
    }

    public final void setFirstLaunch(boolean fisrtLaunch) {
        this.firstLaunch = fisrtLaunch;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keyFirstLaunch, this.firstLaunch);
        editor.commit();
    }

    /**
     * Returns the profile's lucky flag, which setLightState sets to 1 or 0, or 0 with no profile.
     */
    public final int getProfileRichStart() {
        return userProfile != null ? userProfile.getLuckyFlag() : 0;
    }

    public final void setHttpAliasInt(int httpAliasInt) {
        this.ipCityIdCache = httpAliasInt;
    }

    public final void setUni3GNetMob(String mUni3GNetMob) {
        this.uni3GNetMob = mUni3GNetMob;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keyUni3GNetMob, this.uni3GNetMob);
        editor.apply();
    }

    public final void setChatRoomNewFlagFirst(boolean chatRoomNewFlagFirst) {
        this.chatRoomNewFlagFirst = chatRoomNewFlagFirst;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keyChatRoomNewFlagFirst, this.chatRoomNewFlagFirst);
        editor.commit();
    }

    public final int getProfileLevelC() {
        return userProfile.getStatus();
    }

    public final void setUniSimImei(String mUniSimImei) {
        this.uniSimImei = mUniSimImei;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keyUniSimImei, this.uniSimImei);
        editor.apply();
    }

    public final void setUni3GNetUser(boolean mUni3GNetUser) {
        this.uni3GNetUser = mUni3GNetUser;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keyUni3GNetUser, this.uni3GNetUser);
        editor.apply();
    }

    /**
     * Returns the profile's following count, which setFollowIds and setNewUserLevel write.
     */
    public final int getProfileRichLevel() {
        return userProfile.getFollowingCount();
    }

    public final void setNewVersionName(String newVersionName) {
        this.newVersionName = newVersionName;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keyNewVersionName, newVersionName);
        editor.commit();
    }

    public final void setUni3GNetFlowExceedPlay(boolean flag) {
        this.uni3GNetFlowExceedPlay = flag;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keyUni3GNetFlowExceedPlay, flag);
        editor.apply();
    }

    public final int getProfileRichCurrent() {
        return userProfile != null ? userProfile.getLuckyNewIdType() : -1;
    }

    public final void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public final void setUni3GNetNew(boolean flag) {
        this.uni3GNetNew = flag;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keyUni3GNetNew, this.uni3GNetNew);
        editor.apply();
    }

    public final String getGameApplyliveName() {
        return gameApplyliveName;
    }

    /**
     * The password is kept only in memory: the stored entry is removed rather than written, so
     * after a restart getPassword returns null.
     */
    public final void setPassword(String password) {
        this.password = password;
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(keyPassword);
        editor.commit();
    }

    public final void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keyHasNew, hasNew);
        editor.commit();
    }

    public final String getGameApplyliveCard() {
        return gameApplyliveCard;
    }

    public final void setUp(String up) {
        this.up = up;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keyUp, up);
        editor.commit();
    }

    public final void setSendPhoneInfo(boolean sendPhoneInfo) {
        this.sendPhoneInfo = sendPhoneInfo;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keySendPhoneInfo, sendPhoneInfo);
        editor.commit();
    }

    public final String getGameApplyliveSmth() {
        return gameApploutlivePhone;
    }

    public final void setMeshowUserUpdate(String meshowUserUpdate) {
        this.meshowUserUpdate = meshowUserUpdate;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keyMeshowUserUpdate, meshowUserUpdate);
        editor.commit();
    }

    public final void setRunFlag(boolean running) {
        this.loginInProgress = running;
    }

    public final String getGameApplyliveposter() {
        return gameApplylivePoster;
    }

    public final void setGameUserUpdate(String gameUserUpdate) {
        this.gameUserUpdate = gameUserUpdate;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keyGameUserUpdate, gameUserUpdate);
        editor.commit();
    }

    public final void setGuestMode(boolean guestMode) {
        this.guestMode = guestMode;
    }

    public final void setAccount(String account) {
        this.account =account;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keyAccount, account);
        editor.commit();
    }

    public final void setNeedSetPassword(boolean needSetPassword) {
        this.needSetPassword = needSetPassword;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keyNeedSetPassword, needSetPassword);
        editor.commit();
    }

    public final void setAccountName(String accountName) {
        this.accountName = accountName;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keyAccountName, this.accountName);
        editor.commit();
    }

    /**
     * The one argument is copied into both sendingFlag and sessionReset. Each pending list is
     * cleared before being dropped, so any other holder of either list also sees it empty.
     */
    public final void resetSessionFlags(boolean includeSending) {
        this.sendingFlag = includeSending;
        sessionReset = includeSending;
        if (pendingTasks != null) {
            pendingTasks.clear();
            pendingTasks = null;
        }
        if (pendingCallbacks != null) {
            pendingCallbacks.clear();
            pendingCallbacks = null;
        }
    }

    /**
     * Checks the same credentials as isLoginNeeded but requires all of them to be empty and
     * ignores the session token.
     */
    public final boolean isSessionEmpty() {
        return (TextUtils.isEmpty(account) && TextUtils.isEmpty(up) &&
                TextUtils.isEmpty(uid) && openPlatform == -1 && TextUtils.isEmpty(phoneNum));
    }

    public final int getFillMoneyCount() {
        return fillMoneyCount;
    }

    /**
     * A non-null token triggers resumeWaitingTasks on the com.galmeto.meshow HttpManager first and
     * then on the com.galmeto.game one; setting null only clears the field.
     */
    public final void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
        if (sessionToken != null) {
            HttpManager.resumeWaitingTasks();
            com.galmeto.game.room.http.HttpManager.resumeWaitingTasks();
        }
    }

    public final void setLiveFinishFromNtf(boolean liveFinishFromNtf) {
        this.liveFinishFromNtf = liveFinishFromNtf;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keyLiveFinishFromNtf, liveFinishFromNtf);
        editor.commit();
    }

    public final List<KeyValue> getFillMoneyList() {
        return fillMoneyList;
    }

    public final void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(deviceUuidKey, deviceUuid);
        editor.commit();
    }

    /**
     * Returns roomAnimGift, which is loaded from keyRoomAnimGift with a default of true and
     * assigned nowhere else in this class.
     */
    public final boolean isMusicPlaying() {
        return roomAnimGift;
    }

    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public final boolean isRoomAnimScreenfly() {
        return roomAnimScreenfly;
    }

    public final void setRoomAnimScreenfly(boolean roomAnimScreenfly) {
        this.roomAnimScreenfly = roomAnimScreenfly;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keyRoomAnimScreenfly, roomAnimScreenfly);
        editor.commit();
    }

    /**
     * Kept only in memory, although the constructor reads keyRoomTheme and logout removes it, so a
     * value set here does not survive a restart.
     */
    public final void setRoomTheme(String roomTheme) {
        this.roomTheme = roomTheme;
    }

    public final void setAnimEmo(boolean animEmo) {
        this.roomAnimEmo = animEmo;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keyRoomAnimEmo, animEmo);
        editor.commit();
    }

    public final void setVoiceState(boolean voiceState) {
        this.voiceState = voiceState;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keyVoiceState, voiceState);
        editor.commit();
    }

    public final void setQqOpenId(String qqOpenId) {
        this.qqOpenId = qqOpenId;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keyQqOpenId, qqOpenId);
        editor.commit();
    }

    public final void setQqToken(String qqToken) {
        this.qqToken = qqToken;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keyQqToken, qqToken);
        editor.commit();
    }

    public final void setNotifyStartMinute(int notifyStartMinute) {
        this.notifyStartMinute = notifyStartMinute;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(keyNotifyStartM, notifyStartMinute);
        editor.commit();
    }

    public final void setNotifyEndHour(int notifyEndHour) {
        this.notifyEndHour = notifyEndHour;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(keyNotifyEndH, notifyEndHour);
        editor.commit();
    }

    /**
     * The coin balance is the profile's balance.
     */
    public final long getMoney() {
        return userProfile != null ? userProfile.getBalance() : 0;
    }

    /**
     * The balance changes only in memory; nothing in this class persists it.
     */
    public final void setMoney(long money) {
        if (userProfile != null) {
            userProfile.setBalance(money);
        }
    }

    public final void setMaskedText(String maskedText) {
        this.maskedText = maskedText;
    }
}
