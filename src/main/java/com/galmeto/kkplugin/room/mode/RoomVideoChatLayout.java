/*
 * Live-room video area that tracks the room's scene, mode and stream address and drives the
 * controller held in videoController. It registers with MessageDispatcher when built, takes mirror
 * host lists through onMsg and room JSON through onRoomMessage. Scene, address and mode-count
 * messages become what codes posted to uiHandler, and other tags go to the controller. Mode
 * changes pass through applyRoomMode, where 65535 is record mode and liveStarted picks between a
 * push controller and a room-enter message. onRoomReset tears this down under lock.
 */
package com.galmeto.kkplugin.room.mode;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkplugin.AppResources;
import com.galmeto.kkplugin.ReleaseConfig;
import com.galmeto.kkplugin.PluginManager;
import com.galmeto.kkplugin.StudioPaths;
import com.galmeto.kkplugin.http.HttpManager;
import com.galmeto.kkplugin.message.ChatMessenger;
import com.galmeto.kkplugin.message.MessageBuilder;
import com.galmeto.kkplugin.parser2.RoomAddressParser;
import com.galmeto.kkplugin.room.ChatRoom;
import com.galmeto.kkplugin.room.RoomEventListener;
import com.galmeto.kkplugin.room.live.CameraPusher;
import com.galmeto.kkplugin.util.PluginUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 直播界面
 *
 */
@SuppressLint("NewApi")
public class RoomVideoChatLayout extends RelativeLayout implements MessageDispatcher.AppMessageListener, RoomEventListener {

    private static final String tag = RoomVideoChatLayout.class.getSimpleName();

    /**
     * Copied from StudioPaths once, when the class is initialised; later changes to StudioPaths do
     * not reach these.
     */
    public static int defaultWidth = StudioPaths.widthPx;
    public static int defaultHeight = StudioPaths.heightPx;

    // 直播状态, 65535为录制模式
    int roomMode = -1;
    /**
     * Last 'a' value from a scene message. A repeat of the same positive value is ignored, and
     * resetLiveScene puts it back to -1.
     */
    private int liveSceneState = -1; // -1为没状态

    private Callback callback;
    /**
     * Receives forwarded panel events and unhandled room messages; it is replaced in applyRoomMode
     * and switchToPlayUrl and set to null in onRoomReset.
     */
    RoomEventListener videoController; // 播放状态的Controller
    /**
     * Held around roomMode reads and writes in the synchronized methods, around the isPaused
     * updates and around the teardown in onRoomReset.
     */
    private Object lock = new Object();

    /**
     * Set by startLiveMode and reused by setPaused as its paused flag. In applyRoomMode it decides
     * whether entering 65535 builds a push controller or only sends a room-enter message.
     */
    private boolean liveStarted = false;
    int liveMode = -1;
    /**
     * liveScene 1 clears it and liveScene 2 sets it; other values leave it as it is.
     */
    private boolean isLive;
    private boolean destroyed = false; // 是否已销毁
    private boolean chatMuted = false;

    ChatMessenger messenger;
    Handler uiHandler = new ChatRoomHandler(this);
    /**
     * The first non-empty address wins: once it is set, later address messages are ignored until
     * onRoomReset or setMediaUrl changes it.
     */
    String mediaUrl;
    /**
     * Mirror address built from mediaUrl and the first mirror host, or mediaUrl itself in record
     * mode; switchToPlayUrl moves it into mediaUrl.
     */
    String playUrl;
    boolean isPaused; // 是否暂停中

    private String[] mirrorHosts;

    private boolean videoReady;
    boolean pauseNotified = false; // 只发一次状态消息
    private boolean torchOn = false;
    private UserProfile userProfile;
    private Bitmap defaultBitmap;
    private ArrayList<OnLiveNewChangeListener> listeners;

    /**
     * -1 means no pending resume. setPaused(false) stores the current time, and the next address
     * message in record mode then posts what 9 instead of 3 and resets it to -1.
     */
    private long pauseTimestamp = -1;

    /**
     * Set by init and cleared after unregistering in onRoomReset, so a second reset does not
     * unregister again.
     */
    private String registrationId;
    private int modeNumber;
    private int count;
    long userId;
    ProgressDialog progressDialog;

    public static void noop() {
    }

    /**
     * Both constructors store the context before init registers this view with MessageDispatcher;
     * only onRoomReset removes that registration.
     */
    public RoomVideoChatLayout(Context ctx) {
        super(ctx);
        this.context = ctx;
        init();
    }

    public RoomVideoChatLayout(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        this.context = ctx;
        init();
    }

    /**
     * The dialog is built non-cancelable, and its confirm button goes to a NoticeConfirmListener
     * holding this view.
     */
    void showNoticeDialog(JSONObject data) {
        KkDialog.Builder builder = new KkDialog.Builder(this.context);
        builder.setMessage(this.context.getString(AppResources.StringIds.noticeMessage));
        builder.setPositiveButton(this.context.getString(AppResources.StringIds.noticeConfirm), new NoticeConfirmListener(this));
        builder.setCancelable(Boolean.valueOf(false));
        KkDialog dialog = builder.create();
        dialog.show();
    }

    // 切换到镜像播放地址
    void switchToPlayUrl() {
        // Does nothing until a mirror address exists. An existing RoomVideoController is pointed
        // at that address and the ChatRoom player is refreshed; otherwise a new controller, with
        // flag false, is built with a VideoControllerListener.
        if (this.playUrl != null) {
            this.mediaUrl = this.playUrl;
            if (videoController != null && videoController instanceof RoomVideoController) {
                ((RoomVideoController) videoController).applyPushUrl(this.playUrl);
                if (this.context != null && this.context instanceof ChatRoom) {
                    ((ChatRoom) this.context).refreshPlayer();
                }
            } else {
                RoomVideoController controller = new RoomVideoController(this.context, this, this.messenger, false);
                controller.setPlayStateListener(new VideoControllerListener(this));
                videoController = controller;
            }
        }
    }

    @Override
    public final void onPanelDismissed() {
        synchronized (lock) {
            // isPaused is cleared here and set in setPanelVisible, whatever visible is, both under
            // lock and before the call is forwarded.
            isPaused = false;
            if (videoController != null) videoController.onPanelDismissed();
        }
    }

    public final void setLiveMode(int liveMode) {
        // 设置video显示的State
        this.liveMode = liveMode;
    }

    @Override
    public final void setPanelVisible(boolean visible) {
        synchronized (lock) {
            isPaused = true;
            if (videoController != null) videoController.setPanelVisible(visible);
        }
    }

    @Override
    public final void onShowPanel(boolean move, Context replacer) {
        if (videoController != null) {
            videoController.onShowPanel(move, replacer);
        }
    }

    /**
     * Returns false at once after onRoomReset or before a messenger is set. Scene, address and
     * mode-count tags are handled here and return true, except for the early exits noted below.
     * The level tags and unknown tags fall through to the controller, whose answer is returned, or
     * false when there is no controller.
     */
    @Override
    public final boolean onRoomMessage(int msgTag, JSONObject json) {
        boolean retVal = true;

        DebugLog.logVerbose(tag, "onMsgHandled:" + json);

        if (destroyed || messenger == null) {
            return false;
        }

        switch (msgTag) {
            case 10010250:
                // This local shadows the roomMode field; it stays -1 when 'a' is missing or is not
                // an int.
                int roomMode = -1;
                if (json.has("a")) {
                    try {
                        roomMode = json.getInt("a");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Drops repeats: 'a' equal to 2 twice in a row returns false the second time,
                // while 0 or a missing value is never treated as a repeat.
                if (roomMode > 0 && roomMode == liveSceneState) {
                    return false;
                }
                liveSceneState = roomMode;
                int isPrivate = 0;
                if (json.has("liveScene")) {
                    try {
                        isPrivate = json.getInt("liveScene");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // liveScene 1 broadcasts 9999001 and liveScene 2 broadcasts 9999002; any other
                // value, including a missing key, sends neither.
                if (isPrivate == 1) {
                    AppMessage appMessage = new AppMessage(9999001);
                    MessageDispatcher.getInstance().send(appMessage);
                    isLive = false;
                } else if (isPrivate == 2) {
                    AppMessage appMessage = new AppMessage(9999002);
                    MessageDispatcher.getInstance().send(appMessage);
                    isLive = true;
                }

                long liveTime = 0;
                if (json.has("liveTime")) {
                    try {
                        liveTime = json.getLong("liveTime");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Sent for every state other than 0, including -1 from a missing 'a', carrying
                // liveTime or 0.
                if (liveSceneState != 0) {
                    AppMessage appMessage = new AppMessage(9999003);
                    appMessage.setData(Long.valueOf(liveTime));
                    MessageDispatcher.getInstance().send(appMessage);
                }

                DebugLog.logVerbose(tag, " ROOM_MODE: " + roomMode);

                // When the video is already loaded, only what 4 is posted and the state message
                // below is skipped.
                if (videoReady) {
                    uiHandler.sendEmptyMessage(4);
                    return retVal;
                }

                // Example: state 3 outside record mode posts what 1 with arg1 set to 3; states 1
                // and 2, or record mode, post nothing.
                if (liveSceneState != 1
                        && liveSceneState != 2
                        && this.roomMode != 65535) {
                    Message msg = uiHandler.obtainMessage(1);
                    msg.arg1 = liveSceneState;
                    uiHandler.sendMessage(msg);
                }

                return retVal;

            case 10010210: { // 设置主播播放地址
                if (!TextUtils.isEmpty(this.mediaUrl)) {
                    return retVal;
                }

                final RoomAddressParser task = new RoomAddressParser(json);
                task.parseFields();
                String mediaUrl = task.getMediaAddress();
                // A missing address, or the literal text "null", sends a room-enter message
                // instead, with viewer type 1 for followers and 2 otherwise, and returns false.
                if (TextUtils.isEmpty(this.mediaUrl) && (TextUtils.isEmpty(mediaUrl) || TextUtils.equals(mediaUrl, "null"))) {
                    final int viewerType = PluginManager.getInstance().isFollower() ? 1 : 2;
                    final String msg = MessageBuilder.roomEnterMsg(2, liveMode, viewerType);
                    if (this.messenger != null) this.messenger.send(msg);
                    return false;
                } else {
                    this.mediaUrl = mediaUrl;
                }

                final int roomId = task.getRoomId();
                DebugLog.logInfo(tag, "mediaUrl = " + this.mediaUrl);
                DebugLog.logInfo(tag, "roomId = " + roomId);

                // The mirror address swaps every occurrence of the original host H for the first
                // mirror host and appends &wsiphost=ipdbm&wsHost=H, so the original host travels
                // as a parameter.
                if (!TextUtils.isEmpty(this.mediaUrl) &&
                        mirrorHosts != null && mirrorHosts.length > 0) {
                    final String newHost = this.mirrorHosts[0];
                    final String orHost = Uri.parse(this.mediaUrl).getHost();
                    this.playUrl = this.mediaUrl.replace(orHost, newHost)
                            + "&wsiphost=ipdbm&wsHost=" + orHost;
                }

                // ChatRoom is told the room is idle before the mode-specific message is posted.
                if (this.context != null && this.context instanceof ChatRoom) {
                    ChatRoom room = (ChatRoom) this.context;
                    task.getRecordId();
                    room.onLiveIdle();
                }

                final Message msg = uiHandler.obtainMessage(1);

                // Record mode plays the address directly, overwriting any mirror address, and
                // posts what 9 if a resume is pending or what 3 otherwise.
                if (this.roomMode == 65535) {
                    DebugLog.logInfo(tag, "  ROOM_MODE_RECORD_ON_MOBILE mediaUrl = " + mediaUrl);

                    this.playUrl = this.mediaUrl;
                    Message msgOff = uiHandler.obtainMessage(3);

                    videoReady = false;
                    if (pauseTimestamp != -1) {
                        uiHandler.sendEmptyMessage(9);
                        pauseTimestamp = -1;
                    } else {
                        uiHandler.sendMessage(msgOff);
                    }

                } else {
                    // Outside record mode the member list is hidden if it is shown. If videoReady
                    // was set, it is only cleared; otherwise what 1 goes out with arg1 1 and obj
                    // false.
                    msg.arg1 = 1;
                    if (this.context != null && this.context instanceof ChatRoom) {
                        ChatRoom room = (ChatRoom) this.context;
                        if (room.isMemberListShown()) {
                            msg.arg1 = 1;
                            room.hideMemberList(false);
                        }
                    }

                    if (videoReady) {
                        videoReady = false;
                    } else {
                        msg.obj = false;
                        uiHandler.sendMessage(msg);
                    }
                }
            }
            return retVal;

            case 10010251: {
                // Missing or non-int keys keep the previous modeNumber and count; what 5 is posted
                // either way.
                if (json.has("modeNumber")) {
                    try {
                        this.modeNumber = json.getInt("modeNumber");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (json.has("count")) {
                    try {
                        this.count = json.getInt("count");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Message msg = uiHandler.obtainMessage(5);
                uiHandler.sendMessage(msg);
            }
            return retVal;

            case 10010312:
            case 10010313: {
                // Applies only when there is no controller: if userId in the JSON matches this
                // user, the tag itself is stored as the profile level. The message then falls
                // through, and with no controller the method returns false.
                if (videoController == null) {
                    long userId = -1;

                    if (json != null) {
                        if (json.has("userId")) {
                            try {
                                userId = json.getLong("userId");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (this.userId == userId) { // 这里是自己生效
                        this.userProfile.setLevel(msgTag);
                    }
                }
            }
            break;

            default:
                break;
        }

        // Forwarding point for the level tags and for any tag not matched above.
        if (videoController != null) {
            retVal = videoController.onRoomMessage(msgTag, json);
        } else {
            retVal = false;
        }

        return retVal; // desert msg or not
    }

    public final boolean showFocusDialog(final RoomVideoController.ConfirmCallback callback,
                                         boolean dismissPanel) {
        // isChatPlaying checks instanceof, so the cast holds; the return value tells whether the
        // dialog was requested.
        if (isChatPlaying()) {
            ((RoomVideoController) videoController)
                    .showConfirmDialog(callback, dismissPanel);
            return true;
        }

        return false;
    }

    @Override
    public final void onRoomReset() {
        synchronized (lock) {
            // Set before anything else, so room messages that arrive during teardown are rejected
            // at the top of onRoomMessage.
            destroyed = true;
        }

        if (registrationId != null) {
            MessageDispatcher.getInstance().unregister(registrationId);
            registrationId = null;
        }

        synchronized (lock) {
            roomMode = -1;
            if (videoController != null) {
                videoController.onRoomReset();
            }
            videoController = null;

            // Clearing mediaUrl lets the next address message set a fresh one.
            mediaUrl = null;

            // Drops every pending uiHandler message so that none of them run against the torn-down
            // state.
            uiHandler.removeCallbacksAndMessages(null);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            if (listeners != null) {
                listeners.clear();
                listeners = null;
            }
        }

        DebugLog.logError(tag, "=========2266onDestroy ");
    }

    public final void notifyChat(final String text) {
        if (videoController == null) return;
        if (videoController instanceof RoomVideoController) {
            ((RoomVideoController) videoController).notifyChat(text);
        }
    }

    public final void setRoomInfo(UserProfile userProfile) {
        this.userProfile = userProfile;
        // The default background bitmap is loaded only on the first call.
        if (defaultBitmap == null) {
            userProfile.getStatus();
            defaultBitmap = ((BitmapDrawable) this.context.getResources().getDrawable(AppResources.DrawableRes.defaultBackground)).getBitmap();
        }
        if (videoController instanceof RoomVideoController) {
            ((RoomVideoController) videoController).setRoomInfo(userProfile);
        }
    }

    public final void setMessenger(ChatMessenger messenger) {
        this.messenger = messenger;
        if (videoController instanceof RoomVideoController) {
            ((RoomVideoController) videoController).setStatusReporter(this.messenger);
        }
    }

    public final void setMediaUrl(String url) {
        this.mediaUrl = url;
    }

    public final void startLiveMode(int type) {
        liveStarted = true;
        // A negative liveMode means no mode has been set yet. The type is adopted and record mode
        // is forced, which, with liveStarted already true, builds a push controller unless the
        // view is already in record mode. Otherwise the type is applied only when a
        // RoomVideoController exists.
        if (liveMode < 0) {
            liveMode = type;
            setRoomModeForced(65535, false);
        } else {
            if (videoController != null && videoController instanceof RoomVideoController) {
                liveMode = type;
                ((RoomVideoController) videoController).setPreviewEnabled(type);
            }
        }
    }

    public final void setRoomModeForced(int roomMode, boolean notify) {
        synchronized (lock) {
            DebugLog.logVerbose(tag, "==test setRoomMode start");

            // notify forces the mode to be applied again even when it is unchanged.
            if (notify || this.roomMode != roomMode) {
                // Example: showLoading enters 65535 with its dialog up, and the next mode applied
                // while roomMode is still 65535 dismisses it.
                if (this.roomMode == 65535 && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                applyRoomMode(roomMode);
                DebugLog.logVerbose(tag, "==test setRoomMode end");
            }
        }
    }

    public final void setUserId(long userId) {
        this.userId = userId;
    }

    public final void setVideoReady(boolean load) {
        // Read by scene and address messages to decide whether the video state message is posted.
        this.videoReady = load;
    }

    // 切换后台问题
    public final void setPaused(boolean paused) {
        // liveStarted doubles as the paused flag: the call does nothing when the flag already
        // matches, so each state change acts once.
        if (paused == liveStarted) {
            return;
        }

        liveStarted = paused;

        // Going to the background: refresh the user info when userId is PluginManager's user and
        // the test room API is off, stop pushing and hide the room content layout.
        if (paused) {
            if (!ReleaseConfig.useTestRoomApi) {
                if (PluginManager.getInstance().getUserId() == userId) {
                    HttpManager.getInstance().requestUserInfo(userId);
                }
            }

            if (videoController != null && videoController instanceof RoomVideoController) {
                ((RoomVideoController) videoController).stopPush();
                pauseTimestamp = -1; // 此次start为直播, 将skip此次ROOM_MODE更新

                if (this.context != null && this.context instanceof ChatRoom) {
                    ChatRoom room = (ChatRoom) this.context;

                    if (room.getContentLayout() != null) {
                        room.getContentLayout().setVisibility(View.GONE);
                    }
                }
            }
        } else { // 切换聊天
            // Coming back: liveMode 2 asks for user info by live id, the first return sends a
            // room-enter message, and the time is kept for the next record-mode address message.
            if (this.liveMode == 2) {
                if (this.context != null && this.context instanceof ChatRoom) {
                    ChatRoom room = ((ChatRoom) this.context);
                    String msg = MessageBuilder.userInfoMsg(room.getLiveId());
                    if (this.messenger != null) this.messenger.send(msg);
                }

            }

            if (!pauseNotified) {
                final int viewerType = PluginManager.getInstance().isFollower() ? 1 : 2;
                final String msg = MessageBuilder.roomEnterMsg(2, this.liveMode, viewerType);
                if (this.messenger != null) this.messenger.send(msg);
                pauseNotified = true;
            }
            pauseTimestamp = System.currentTimeMillis();
        }
    }

    /**
     * Unlike setRoomModeForced, this applies the mode without lock, without the unchanged-mode
     * check and without dismissing the loading dialog.
     */
    public final void setRoomMode(int mode) {
        applyRoomMode(mode);
    }

    public final void refreshModes() {
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); ++i) {
                listeners.get(i);
            }
        }
    }

    public final void setChatMuted(boolean mute) {
        this.chatMuted = mute;
    }

    public final boolean isInRoomMode() {
        synchronized (lock) {
            // Modes 1, 2 and 4 count as room modes; 0, -1 and 65535 do not.
            return this.roomMode == 1 || this.roomMode == 2 || this.roomMode == 4;
        }
    }

    public final void setLive(boolean isLive) {
        this.isLive = isLive;
    }

    public final boolean isChatPlaying() {
        // True only in record mode with a RoomVideoController while live has not started.
        return this.roomMode == 65535 && videoController != null && videoController instanceof RoomVideoController && !liveStarted;
    }

    public final int getRoomMode() {
        synchronized (lock) {
            return this.roomMode;
        }
    }

    public final void showLoading() {
        int netState = PluginUtil.getNetworkType(this.context);

        // Nothing happens when the network type is 0 or less. Otherwise the blocking dialog stays
        // until a mode is applied from record mode or onRoomReset runs.
        if (netState > 0) {
            progressDialog = new ProgressDialog(this.context);
            progressDialog.setMessage(this.context.getString(AppResources.StringIds.loadingMessage));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);

            progressDialog.show();

            setRoomModeForced(65535, false);
        }
    }

    public final void pauseVideo() {
        if (videoController instanceof RoomVideoController) {
            ((RoomVideoController) videoController).setPanelVisible(false);
            // Resets the flash tracking so the next toggleMute turns the flash on.
            torchOn = false;
        }
    }

    public final void toggleMute() {
        if (videoController instanceof RoomVideoController) {
            CameraPusher cameraPusher = ((RoomVideoController) videoController).getController();
            if (cameraPusher != null) {
                // Flips the camera flash only while previewing; torchOn tracks the last state
                // requested.
                if (cameraPusher.isPreviewing()) {
                    cameraPusher.setFlash(!torchOn);
                    torchOn = !torchOn;
                }
            }
        }
    }

    public final void resumeVideo() {
        if (videoController instanceof RoomVideoController) {
            ((RoomVideoController) videoController).showFocusIndicator();
        }
    }

    public final void resetLiveScene() {
        // With -1, the next scene message is never dropped as a repeat.
        liveSceneState = -1;
    }

    public final void stopVideo() {
        if (videoController instanceof RoomVideoController) {
            ((RoomVideoController) videoController).getController().pausePreview();
        }
    }

    public final boolean isVideoPlaying() {
        boolean retVal = false;

        if (videoController != null && videoController instanceof RoomVideoController) {
            retVal = ((RoomVideoController) videoController).isPushing();
        }

        return retVal;
    }

    /**
     * Set by both constructors before init runs.
     */
    Context context;

    private void applyRoomMode(int roomMode) {
        RoomEventListener oldController = videoController;

        // The old controller is reset on a mode change except in two cases that keep it: live has
        // started and the view is leaving 65535, or live has not started and the view is entering
        // 65535.
        if (oldController != null && this.roomMode != roomMode
                && (!liveStarted || this.roomMode != 65535)
                && (liveStarted || roomMode != 65535)) {
            oldController.onRoomReset();
        }

        // Only the 65535 branch stores the new mode in this.roomMode; for 0 and other values the
        // field keeps its old value.
        switch (roomMode) {

            case 0:
                // Leaving record mode for 0 finishes the ChatRoom when live had not started, and
                // resumes through setPaused(false) when it had; in both cases the main layout is
                // then shown.
                if (!liveStarted
                        && this.roomMode == 65535
                        && this.context != null
                        && this.context instanceof ChatRoom) {
                    ChatRoom activity = (ChatRoom) this.context;

                    activity.finish();
                }

                if (liveStarted
                        && this.roomMode == 65535
                        && this.context != null
                        && this.context instanceof ChatRoom) {
                    setPaused(false);
                }

                if (this.context != null && this.context instanceof ChatRoom) {
                    ChatRoom activity = (ChatRoom) this.context;
                    View mainLayout = activity.getMainLayout();

                    mainLayout.setVisibility(View.VISIBLE);
                }

                break;

            case 65535:
                this.roomMode = roomMode;

                // Not live: announce entry to the room. Live: build a new push controller with
                // flag true, replacing any current one.
                if (!liveStarted) {
                    final int viewerType = PluginManager.getInstance().isFollower() ? 1 : 2;

                    final String msg = MessageBuilder.roomEnterMsg(2, liveMode, viewerType);
                    if (this.messenger != null) this.messenger.send(msg);
                } else {
                    videoController = new RoomVideoController(
                            this.context, RoomVideoChatLayout.this,
                            messenger, true);
                }
                break;

            default:
                break;
        }

        // Runs after every mode, including unknown ones.
        if (this.context instanceof ChatRoom) {
            ChatRoom.doNothing();
            ((ChatRoom) this.context).toggleBangImage(true);
        }
    }

    private void init() {
        this.registrationId = MessageDispatcher.getInstance().register(this);
        this.listeners = new ArrayList<OnLiveNewChangeListener>();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onMsg(AppMessage msg) {
        // Both result types store the host list on success; the next address message uses its
        // first entry to build playUrl.
        switch (msg.getMessageType()) {
            case 4001:
                if (msg.getResultCode() == 0) {
                    Object data = msg.getData();
                    if (data != null) {
                        this.mirrorHosts = (String[]) data;
                    }

                }
                break;
            case 4002:
                if (msg.getResultCode() == 0) {
                    Object data = msg.getData();
                    if (data != null) {
                        this.mirrorHosts = (String[]) data;
                    }

                }
                break;
            default:
                break;

        }
    }

    @Override
    public void setHasTransientState(boolean hasTransientState) {
        super.setHasTransientState(hasTransientState);
    }

    public static interface Callback {
    }

    public interface OnLiveNewChangeListener {
    }
}
