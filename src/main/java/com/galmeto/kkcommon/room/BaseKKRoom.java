/*
 * Base activity for a live room. It reads the room id, source and screen type from the intent,
 * builds the room's fragments for that source, attaches the video surface and keeps a socket whose
 * per-fragment listeners are wrapped in RoomErrorHandler. onCreate must create the socket before
 * reloadFragments, because attachFragment registers listeners on it. It must also load fragments
 * before the surface layout and video attach, since both query the fragment registered under
 * currentFragmentId. Request replies arrive through onResult, which passes room state and room
 * detail to roomView, while onNewIntent reuses the activity for another room and the meshow mode
 * decides whether back, finish and pause move the task to the background and hang the stream up.
 */
package com.galmeto.kkcommon.room;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.activity.BaseFragmentActivity;
import com.galmeto.kkcommon.config.ChatRoomConfig;
import com.galmeto.kkcommon.config.ConfigRegistry;
import com.galmeto.kkcommon.exception.ResultException;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.RoomDetail;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.PlaceholderParser;
import com.galmeto.kkcommon.request.RequestManager;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.kkcommon.request.TaskManager;
import com.galmeto.kkcommon.net.request.ValueRequest;
import com.galmeto.kkcommon.chat.socket.MessageEvents;
import com.galmeto.kkcommon.chat.socket.MessageListenerDelegate;
import com.galmeto.kkcommon.chat.socket.SocketClient;
import com.galmeto.kkcommon.play.PlaySurface;
import com.galmeto.kkcommon.play.PlaySurfaceType;
import com.galmeto.kkcommon.play.VideoManager;
import com.galmeto.kkcommon.room.gift.GiftPlayerManager;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.RoomFilterConfig;
import com.galmeto.kkcommon.util.StatisticsReporter;

import java.io.File;

public abstract class BaseKKRoom extends BaseFragmentActivity implements ResultCallback<JsonParser> {
    private static final String TAG = BaseKKRoom.class.getSimpleName();
    ////////////////////////////////////////////////////////////
    // ## 1. Member fields
    ////////////////////////////////////////////////////////////
    protected SocketClient socket;
    /**
     * Layout id of the selected fragment, also the key for RoomFragmentRegistry lookups and socket
     * listeners; it is -1 until reloadFragments or selectFragment sets it.
     */
    int currentFragmentId = -1;
    /**
     * Starts at the global chat mode and is replaced by the intent's roomSource; goFinish sets it
     * to -1, so the next parse always reports a source change.
     */
    int roomSource = ChatRoomConfig.chatMode;
    protected int screenType = 1;
    Handler handler = new Handler();
    long roomId;
    RoomView roomView;
    private RoomDetail roomInfo;
    private View backgroundView;
    /** 所有 fragment 是否已经准备好 */
    boolean ready;
    /** Lazy init 类型的回调任务 */
    RoomCallback pendingCallback;
    /**
     * Opened by beginFragmentTransaction and committed by commitTransaction; attachFragment adds
     * to it, so it is only usable between those two calls.
     */
    FragmentTransaction fragmentTransaction;
    private PlaySurface playSurface;
    boolean switching = false;
    private String enterFrom;
    boolean sourceChanged = false;
    boolean roomChanged = false;
    boolean screenTypeChanged = false;
    /**
     * Key returned when this activity registers as a result callback in onCreate; onDestroy
     * removes the callback with it.
     */
    private String socketKey;
    /**
     * goFinish sets it so that onPause skips the hangup, and onResume clears it again.
     */
    private boolean finishClicked = false; // 标明在按home的情况下，表示finish按钮点击finish

    //////////////////////////////////////////////////////////////////
    // ## 2. Constructor and initialiation
    //////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DebugLog.logDebug("roomlife", "BaseKKRoom roomlife onCreate() this = " + this);
        DebugLog.logInfo("hsw", "id=====>  " + getTaskId());

        // Saved state holds the previous intent extras (see onSaveInstanceState), so parsing it
        // first restores the room fields, and the later parse of the intent's extras compares
        // against them.
        if (savedInstanceState != null)
            parseRoomArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Registers this activity for request results under the kkroom key; they arrive in
        // onResult.
        socketKey = RequestManager.getInstance().addCallbackWithKey(this, "kkroom");
        roomView = new RoomLayoutAdapter(this);
        parseRoomArguments(getIntent().getExtras());

        // initialize the configuration
        ConfigRegistry.getInstance();
        // Selects the configuration for the parsed source; onNewIntent repeats this when it
        // reloads fragments.
        ConfigRegistry.setCurrentType(roomSource);

        // The socket must exist before reloadFragments, because attachFragment adds each
        // fragment's listener to it.
        if (socket == null) {
            socket = new SocketClient(this);
            socket.setConnectListener(new RoomStateListener(this)).setFilter(new RoomMessageFilter());
        }

        // Fragments load before the surface layout and video attach below, since roomView and both
        // checks read the fragment registered under currentFragmentId.
        reloadFragments();

        backgroundView = findViewById(getBackgroundViewId());
        playSurface = (PlaySurface) findViewById(getPlaySurfaceId());
        // 为surfaceView准备layoutpamras
        updateSurfaceLayout();
        // A room type or mode of 0 from the current fragment aborts creation with ResultException,
        // naming the method and the fragment.
        int roomType = RoomFragmentRegistry.getInstance().get(this.currentFragmentId).getRoomType();
        if (roomType == 0)
            throw new ResultException("getVideoDecodeLevel()", "SonFragment");
        int currentMode = RoomFragmentRegistry.getInstance().get(this.currentFragmentId).getCurrentMode();
        if (currentMode == 0)
            throw new ResultException("getVideoLevel()", "SonFragment");
        VideoManager.getInstance().attachSurface(playSurface, roomType, currentMode, getRoomId());
        // The play type depends on both the source and the selected fragment id.
        PlaySurfaceType surfaceType = PlaySurfaceType.fromTypeCode(roomSource, currentFragmentId);
        VideoManager.getInstance().setPlayType(surfaceType);

        // onFragmentInited then asks VideoManager for this room's stream URL.
        registerPlayListener();
        onFragmentInited();
    }

    /**
     * Wraps a fragment's socket listener; any socket error stops the player and passes a null URL
     * to playUrl.
     */
    final class RoomErrorHandler extends MessageListenerDelegate {
        public RoomErrorHandler(MessageEvents delegator) {
            super(delegator);
        }

        @Override
        public final void onError(Exception e) {
            VideoManager.getInstance().stopPlayer();
            VideoManager.getInstance().playUrl((String) null);
        }
    }

    /** 在这个方法里必须处理所有产生 Transaction 对象的操作 */
    private FragmentTransaction beginFragmentTransaction() {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        return fragmentTransaction;
    }

    private void commitTransaction() {
        fragmentTransaction.commit();
    }

    /**
     * Broadcasts message code 2020 with a 0 flag and no payload; onPause sends the same code with
     * 1 and the room detail.
     */
    private static void postRoomLeaveEvent() {
        AppMessage msg = new AppMessage(2020, 0, 0, null, null, null);
        MessageDispatcher.getInstance().send(msg);
    }

    /** 返回值：第1位表示房间变化，第2位表示来源变化，第3位表示屏幕类型变化 */
    private int parseRoomArguments(Bundle arguments) {
        // Example: with fields roomId 5, source 1, screenType 1 and arguments roomId 7, roomSource
        // 1, screenType 2, the room and screen bits are set and 0x1|0x4 = 5 is returned. A missing
        // roomId reads as -1 and always sets 0x1, and a source of -1 always sets 0x2. With null
        // arguments both new values stay 0 unless an override replaces them.
        int result = 0;
        Long roomId = -1L;
        int roomSourceNew = 0;
        int screenTypeNew = 0;
        if (arguments != null) {
            roomId = arguments.getLong("roomId", -1);
            roomSourceNew = arguments.getInt("roomSource", roomSource);
            screenTypeNew = arguments.getInt("screenType", screenType);
            enterFrom = arguments.getString("enterFrom");
        }
        // Overrides are cleared before the filter runs, so only values set during this call
        // replace the parsed source and screen type.
        roomSourceOverride = null;
        screenTypeOverride = null;
        RoomFilterConfig.getInstance().filter(roomId, screenTypeNew, new RoomSizeListener(this));
        if (roomSourceOverride != null)
            roomSourceNew = roomSourceOverride;
        if (screenTypeOverride != null)
            screenTypeNew = screenTypeOverride;
        if (roomId == -1 || roomId != this.roomId) {
            result = 0x1;
            this.roomId = roomId;
        }
        if (roomSourceNew == -1 || roomSourceNew != this.roomSource) {
            result |= 0x2;
            this.roomSource = roomSourceNew;
        }
        // Unlike the room and source checks, the screen type has no -1 special case.
        if (screenTypeNew != screenType) {
            result |= 0x4;
            this.screenType = screenTypeNew;
        }
        return result;
    }

    /**
     * Reset to null before each RoomFilterConfig call in parseRoomArguments; a non-null value
     * after that call replaces the parsed one.
     */
    Integer roomSourceOverride, screenTypeOverride;

    /** 界面的pending任务类型，详见 {@link #releasePresenter()} */
    interface RoomCallback {
        /**
         * Run once by releasePresenter when isReadyToDetach returns true.
         */
        void execute();
    }

    private void reloadFragments() {
        switching = true;
        beginFragmentTransaction();
        // Source 10 attaches one fragment, the default one when screen type is 2, and that
        // fragment becomes current. Other sources attach both the landscape and the normal
        // fragment, and only one that requests an orientation changes currentFragmentId.
        if (roomSource == 10) {
            if (screenType == 2) {
                RoomFragment fragment = createDefaultFragment();
                if (fragment != null) {
                    currentFragmentId = fragment.getLayoutId();
                    attachFragment(fragment);
                }
            } else {
                RoomFragment fragment = createFragment(roomSource);
                if (fragment != null) {
                    currentFragmentId = fragment.getLayoutId();
                    attachFragment(fragment);
                }
            }
        } else {
            RoomFragment landscapeFragment = createLandscapeFragment(roomSource);
            if (landscapeFragment != null) {
                attachFragment(landscapeFragment);
            }
            RoomFragment fragment = createFragment(roomSource);
            if (fragment != null) {
                attachFragment(fragment);
            }
        }
        // selectFragment opens a second transaction after this commit to apply visibility to all
        // registered fragments.
        commitTransaction();
        selectFragment(currentFragmentId);
    }

    private void attachFragment(RoomFragment sonFragment) {
        // An already registered layout id replaces the container content and a new id is added;
        // registering afterwards keeps the registry keyed by layout id.
        if (RoomFragmentRegistry.getInstance().contains(sonFragment.getLayoutId())) {
            fragmentTransaction.replace(getFragmentContainerId(), sonFragment);
        } else {
            fragmentTransaction.add(getFragmentContainerId(), sonFragment);
        }
        RoomFragmentRegistry.getInstance().register(sonFragment);
        // Each fragment's socket listener is keyed by its layout id and wrapped so that socket
        // errors reset playback.
        RoomErrorHandler handler = new RoomErrorHandler(sonFragment.createSocketListener());
        socket.addListener(sonFragment.getLayoutId(), handler);

        // 第1位表示需要设置方向，其余位为1时横屏
        int extraMode = sonFragment.getExtraHeight(roomSource);
        // Examples: 0 leaves orientation and currentFragmentId alone; 1 gives 1>>1 = 0 and
        // portrait; 3 gives 1 and landscape; 5 gives 2 and also portrait. Any odd value makes this
        // fragment current.
        boolean requestLandscape = (extraMode & 1) == 1;
        if (requestLandscape) {
            boolean oneToOne = (extraMode >> 1) == 1;
            if (oneToOne) {
                setLandscape();
            } else
                setPortrait();
            currentFragmentId = sonFragment.getLayoutId();
        }
    }

    ////////////////////////////////////////////////////////////
    // #### Request related events
    ////////////////////////////////////////////////////////////

    @Override
    public final void onResult(JsonParser result) {
        // Only PlaceholderParser results are handled, and null or other parsers are ignored; the
        // sequence picks either room state or room detail.
        if (result != null && result instanceof PlaceholderParser) {
            switch (((PlaceholderParser) result).getSequence()) {
                case -65534: {
                    int state = ((PlaceholderParser) result).getCode();
                    roomView.onStateChanged(state, ((PlaceholderParser) result).isFlag(), ((PlaceholderParser) result).getTimestamp());
                    // State 0 also clears the stored stream URL in the background.
                    if (state == 0) {
                        VideoManager.getInstance().clearUrlAsync();
                    }
                    break;
                }
                case -65533: {
                    DebugLog.logDebug("roomlife", "BaseKKRoom onRoomInfoInted() 1");
                    RoomDetail roomInfo = (RoomDetail) ((PlaceholderParser) result).getPayload();
                    // The detail is stamped with this activity's current screen type and source
                    // before it is kept.
                    roomInfo.setScreenType(screenType);
                    roomInfo.setRoomSource(roomSource);
                    this.roomInfo = roomInfo;
                    // Display type (getGender) 1 caches the image from getTitle and type 2 the one
                    // from getLivePoster. Other types download nothing.
                    if (roomInfo.getGender() == 1) {// 显示自定义的图片
                        if (!TextUtils.isEmpty(roomInfo.getTitle())) {
                            new ImageDownloadTask().execute(roomInfo.getTitle());
                        }
                    } else if (roomInfo.getGender() == 2) {// 显示通用的图片
                        if (!TextUtils.isEmpty(roomInfo.getLivePoster())) {
                            new ImageDownloadTask().execute(roomInfo.getLivePoster());
                        }
                    }
                    // The detail's user id is read before onReset is called and is then added to
                    // the room history setting.
                    CommonSetting setting = CommonSetting.getInstance();
                    long userId = roomInfo.getUserId();
                    roomInfo.onReset();
                    setting.addUserRoomHistory(userId);

                    DebugLog.logDebug("roomlife", "BaseKKRoom onRoomInfoInted() 2");

                    // roomView is told to switch only after roomInfo has been stored.
                    roomView.onSwitch();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Caches an image in the picture cache directory under the URL's hashCode and skips the
     * download when that file already exists; a nonzero download result is only logged.
     */
    private static final class ImageDownloadTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            String downloadUrl = params[0];
            String imgPath = StoragePaths.pictureCacheDir + downloadUrl.hashCode();
            File img = new File(imgPath);
            DebugLog.logInfo(TAG, "DownLoadurl =" + downloadUrl);
            DebugLog.logInfo(TAG, "imgPath =" + imgPath);
            if (!img.exists()) {
                int re = CommonUtil.downloadFile(downloadUrl, imgPath);
                if (re != 0)
                    DebugLog.logError(TAG, "download failed:" + re);
            }
            return null;
        }
    }

    /**
     * Runs and clears pendingCallback once isReadyToDetach returns true; otherwise the callback is
     * kept for a later call.
     */
    public final void releasePresenter() {
        if (isReadyToDetach()) {
            if (pendingCallback != null) {
                pendingCallback.execute();
                pendingCallback = null;
            }

        }
    }

    public final void sendMessage(String message) {
        // A null socket or empty text sends nothing.
        if (socket != null && !TextUtils.isEmpty(message)) {
            socket.sendMessage(message);
        }
    }

    ////////////////////////////////////////////////////////////
    // ## 3. Class customizations
    ////////////////////////////////////////////////////////////

    protected abstract int getBackgroundViewId();

    /**
     * 获得视频播放界面的资源id
     */
    public abstract int getPlaySurfaceId();

    public abstract int getFragmentContainerId();

    public abstract RoomFragment createFragment(int roomSource);

    public abstract RoomFragment createLandscapeFragment(int roomSource);

    public abstract RoomFragment createDefaultFragment();

    ////////////////////////////////////////////////////////////////
    // ## 4. View layouts
    ////////////////////////////////////////////////////////////////
    private void updateSurfaceLayout() {
        // The current fragment, reached through roomView, decides the surface layout; a null
        // result keeps the existing params.
        RelativeLayout.LayoutParams layoutParams = roomView.adjustLayout((RelativeLayout.LayoutParams) playSurface
                .getLayoutParams());
        if (layoutParams != null) {
            playSurface.setLayoutParams(layoutParams);
        }
    }

    private void registerPlayListener() {
        // Adds a new RoomPlayListener on each call; onCreate and every room change in onNewIntent
        // call it.
        VideoManager.getInstance().addListener(new RoomPlayListener(this));
    }

    /** 修改背景颜色 */
    public final void setBackgroundColor(int color) {
        if (backgroundView != null)
            backgroundView.setBackgroundColor(color);
    }

    ////////////////////////////////////////////////////////////////
    // ## 5. Lifecycle events
    ////////////////////////////////////////////////////////////////

    @Override
    public void finish() {
        // Marks the app as started before finishing; onDestroy sets it back to false.
        KKCommonApplication.getInstance().setStarted(true);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        DebugLog.logInfo("hsw", "=====>roomlife onDestroy(),this = " + this);
        // Cancels the kkroom request group used by requestSocket, drops the result callback and
        // clears the fragment registry, video state and socket before super.onDestroy.
        TaskManager.getInstance().cancelFirstTask("kkroom");
        if (socketKey != null) {
            RequestManager.getInstance().removeCallback(socketKey);
        }
        RoomFragmentRegistry.getInstance().clear();
        VideoManager.getInstance().reset();

        if (socket != null) {
            socket.release();
        }
        super.onDestroy();
        // The gift player and configuration are torn down after super.onDestroy.
        GiftPlayerManager.getInstance(this).destroy();
        ConfigRegistry.getInstance().reset();// 清空配置
        KKCommonApplication.getInstance().setStarted(false);
    }

    /***
     * 通过intent数据来重新设置房间的属性
     */
    @Override
    protected void onNewIntent(Intent intent) {
        DebugLog.logInfo("hsw", "=====>roomlife onNewIntent()");
        // In meshow mode, leaving the old room is announced before the new extras are read.
        if (ChatRoomConfig.meshowMode) {
            postRoomLeaveEvent();
        }
        sourceChanged = false;
        roomChanged = false;
        if (intent.getExtras() != null) {
            // The source before parsing, put back below when only the source changes.
            int type_now = roomSource;
            super.onNewIntent(intent);
            int changeCode = parseRoomArguments(intent.getExtras());
            roomChanged = ((changeCode & 0x1) == 0x1);
            sourceChanged = ((changeCode & 0x2) == 0x2);
            screenTypeChanged = ((changeCode & 0x4) == 0x4);
            // 切换了房间就先暂停当前播放
            if (roomChanged) {
                VideoManager.getInstance().pausePlayer();

            }
            // 房间未变时还原原来的 roomsource
            if (sourceChanged && !roomChanged) {
                // Example: the same room id with a new source sets only 0x2, so the old source is
                // restored, no reload happens and the intent goes to roomView.
                roomSource = type_now;
            }

            // A reload needs both room and source to change; a source-10 room also reloads on a
            // screen-type change, even in the same room.
            sourceChanged = roomChanged && sourceChanged;
            sourceChanged = sourceChanged || (roomSource == 10 && screenTypeChanged); // 类型为10的房间screentype变了，也需要reload

            if (sourceChanged) {
                ConfigRegistry.getInstance();
                ConfigRegistry.setCurrentType(roomSource);

                // The socket is released before reloadFragments registers the fragment listeners
                // on it again.
                if (socket != null) {
                    socket.release();
                }
                // 重新加载fragment
                reloadFragments();
                updateSurfaceLayout();

            }
            // A new room restarts playback for roomId, adds a play listener, releases the socket
            // and requests the stream URL.
            if (roomChanged) {
                VideoManager.getInstance().startPlay(roomId);
                registerPlayListener();
                if (socket != null) {
                    socket.release();
                }
                onFragmentInited();
            }
            // The play type is refreshed for every intent with extras, using the source and
            // fragment left by the steps above.
            int roomTypeNow = roomSource;
            int currentFragmentId = this.currentFragmentId;
            PlaySurfaceType surfaceType = PlaySurfaceType.fromTypeCode(roomTypeNow, currentFragmentId);
            VideoManager.getInstance().setPlayType(surfaceType);

            // 如果没有重新加载fragment则在此处转交intent
            if (!sourceChanged)
                roomView.handleIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        DebugLog.logInfo("hsw", "=====>roomlife onresume()");
        super.onResume();
        // Clearing finishClicked lets a later onPause hang up again.
        finishClicked = false;
        KKCommonApplication.getInstance().setStarted(false);
        if (ChatRoomConfig.meshowMode) {
            KKCommonApplication.getInstance().setLoggedIn(Boolean.valueOf(true));
            KKCommonApplication.getInstance().pushActivityName(getClass().getSimpleName());
            // A hung-up stream resumes only if onNewIntent did not just switch rooms; roomChanged
            // is cleared here so the next resume checks afresh.
            if (VideoManager.getInstance().isHangup() && !roomChanged) {
                DebugLog.logDebug("", "330=== onresume videomanager resume");
                VideoManager.getInstance().resumeHangup();
            }
            roomChanged = false;
        } else {
            VideoManager.getInstance().showHangup();
        }
        // The socket reconnects on every resume.
        if (socket != null) {
            socket.reconnect();
        }
        // Any other or null enterFrom reports source 0.
        int source = 0;
        if (TextUtils.equals(enterFrom, "kktv.Push"))
            source = 1;
        else if (TextUtils.equals(enterFrom, "kktv.Horn"))
            source = 3;
        else if (TextUtils.equals(enterFrom, "kktv.Runway"))
            source = 2;
        /** 统计进入直播间数据来源（1:Push; 2:Runway; 3:Horn） */
        if (ChatRoomConfig.chatMode == 1) {
            // Entry is reported only when the global chat mode is 1.
            StatisticsReporter.insertRoomRemark(this, StatisticsReporter.PAGE_ROOM, StatisticsReporter.ACTION_ENTER_ROOM, roomId,
                    source);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The pages are inner classes that cannot be rebuilt from saved state, so only the room
        // arguments go into outState.
        super.onSaveInstanceState(new Bundle());
        // Saves the launching intent's extras, which onCreate parses again before super.onCreate.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            outState.putAll(extras);
    }

    /**
     * 切换回竖屏直播间。
     */
    public final void enterPortraitRoom() {
        // Stores orientation 0 and selects fragment id 1.
        CommonSetting.getInstance().setLastOrientation(0);
        switchRoomMode(1);
    }

    /** 切换到横屏直播间。 */
    public final void enterLandscapeRoom() {
        CommonSetting.getInstance().setLastOrientation(2);
        switchRoomMode(2);
    }

    /**
     * portraitType serves as the fragment id for selectFragment and for the play type, so it
     * selects only a fragment whose layout id equals it; TypeMatchVisitor is then run over every
     * registered fragment.
     */
    private void switchRoomMode(int portraitType) {

        selectFragment(portraitType);

        RoomFragmentRegistry.getInstance().forEach(new TypeMatchVisitor(this, portraitType));

        VideoManager.getInstance().setPlayType(PlaySurfaceType.fromTypeCode(roomSource, portraitType));
    }

    /**
     * 点击activity的finish按钮
     */
    public final void goFinish() {
        DebugLog.logInfo("hsw", "=====> goFinish");
        // Set first so that onPause, which follows moveTaskToBack, skips the hangup.
        finishClicked = true;
        if (ChatRoomConfig.meshowMode) {
            // 将 login 还原为false
            KKCommonApplication.getInstance().setLoggedIn(Boolean.valueOf(false));
            KKCommonApplication.getInstance().removeActivityName(this.getClass().getSimpleName());
            // With the room fields at -1, the next parseRoomArguments reports the room and source
            // as changed.
            roomId = -1;
            roomSource = -1;
            screenType = -1;
            roomInfo = null;
            VideoManager.getInstance().reset();
            socket.pause();
            socket.release();

            // In meshow mode the activity is kept alive in the background instead of finishing.
            moveTaskToBack(true);
            postRoomLeaveEvent();
        } else {
            finish();
        }
    }

    /**
     * 按返回键
     */
    public final void goBack() {
        DebugLog.logInfo("hsw", "=====> goabck");
        // Unlike goFinish, this keeps the room fields and socket and leaves finishClicked false,
        // so onPause hangs up the current room when roomId is not 0.
        if (ChatRoomConfig.meshowMode) {
            KKCommonApplication.getInstance().setLoggedIn(Boolean.valueOf(false));
            KKCommonApplication.getInstance().removeActivityName(this.getClass().getSimpleName());
            moveTaskToBack(true);
            overridePendingTransition(ResourceIds.Anim.enter, ResourceIds.Anim.exit);
        } else {
            finish();
        }
    }

    public final int getRoomSource() {
        return roomSource;
    }

    public final long getRoomId() {
        return roomId;
    }

    public final RoomDetail getRoomInfo() {
        return roomInfo;
    }

    public final RoomView getRoomView() {
        return roomView;
    }

    /**
     * 使用静态接口给外界调用VideoManager的播放视频的方法
     */
    public static void playStream(String stream) {
        // saveUrl runs before playUrl; restoreStream calls the matching restoreUrl.
        VideoManager.getInstance().saveUrl();
        VideoManager.getInstance().playUrl(stream);
    }

    public static void setVideoMode(int mode) {
        VideoManager.getInstance().setDecodeMode(mode);
    }

    public static boolean isVideoPlaying() {
        return VideoManager.getInstance().isPlaying();
    }

    public static void restoreStream() {
        VideoManager.getInstance().restoreUrl();
    }

    /**
     * The parameter shadows the field; the field is set and mirrored as the app state before
     * VisibilityUpdater visits each registered fragment inside one transaction.
     */
    private void selectFragment(int currentFragmentId) {
        beginFragmentTransaction();
        this.currentFragmentId = currentFragmentId;
        KKCommonApplication.getInstance().setAppState(this.currentFragmentId);
        RoomFragmentRegistry.getInstance().forEach(new VisibilityUpdater(this));
        commitTransaction();
    }

    /** 设置为横屏并隐藏状态栏 */
    public final void setLandscape() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 隐藏状态栏
    }

    /** 还原到竖屏 */
    public final void setPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    ////////////////////////////////////////////////////////////////////////
    // ## 6. Rendering lifecycle callbacks and checks
    ////////////////////////////////////////////////////////////////////////

    /**
     * Checks if all fragments are ready.
     */
    protected final boolean isReadyToDetach() {
        // ready is whatever value it holds after FlagCollector has visited each registered
        // fragment.
        RoomFragmentRegistry.getInstance().forEach(new FlagCollector(this));
        return ready;
    }

    ////////////////////////////////////////////////////////////
    // ## 7. Mobile playing events
    ////////////////////////////////////////////////////////////
    private void onFragmentInited() {

        DebugLog.logDebug("roomlife", "BaseKKRoom onFragmentInited()");
        VideoManager.getInstance().requestRoomUrl(roomId, roomSource);
    }

    public final void requestSocket() {
        if (socket == null) {
            return;
        }
        // Toggles the socket: a connected one is disconnected, otherwise a socket URL is requested
        // in the kkroom group and SocketUrlCallback connects on success.
        if (socket.isConnected()) {
            socket.disconnect(false);
        } else {
            roomView.onGetSocketUrlStart();
            DebugLog.logDebug("BaseKKRoom", "==========1202 start requestSocket");
            TaskManager.getInstance().addTaskTo(new ValueRequest(roomId, new SocketUrlCallback(this)), "kkroom");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to roomView after super has handled them.
        roomView.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        DebugLog.logInfo("hsw", "=====> onBackPressed()");

        try {

            // Order matters: toggleFullScreen(true) goes first, then meshow playback moves the
            // task to the background, then toggleFullScreen(false); an exception from any step
            // falls through to goFinish.
            if (roomView != null && roomView.toggleFullScreen(true))
                return;
            if (ChatRoomConfig.meshowMode && VideoManager.getInstance().isPlaying()) {// meshow直播且播放
                goBack();
                return;
            }
            if (roomView != null && roomView.toggleFullScreen(false))
                return;
        } catch (Exception ignore) {
        }
        goFinish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.logInfo("hsw", "=====>roomlife  onPause() is finish btn click" + finishClicked);
        if (ChatRoomConfig.meshowMode) {
            // Skipped after goFinish or for room id 0; a loaded room detail is sent with code 2020
            // and flag 1 before the hangup.
            if (!finishClicked && roomId != 0) {
                if (roomInfo != null) {
                    AppMessage msg = new AppMessage(2020, 0, 1, null, null, roomInfo);
                    MessageDispatcher.getInstance().send(msg);
                }
                VideoManager.getInstance().hangup(roomId);
            }
        } else {
            // Outside meshow mode, playback is only paused.
            VideoManager.getInstance().pausePlayback();
        }
    }

}
