/*
 * Singleton that owns the one VideoPlayer and drives a room's stream from request to playback.
 * attachSurface binds a PlaySurface and builds the player, requestRoomUrl queues address,
 * scheduled-IP and optional preview requests, and onResult takes the address from a
 * PlaceholderParser, picks a quality level, moves it onto a scheduled host and runs network and
 * data-plan checks before playUrl posts a SetSourceTask to the handler. The callback and dialog
 * classes read and write the package-private fields directly. release drops the player,
 * registration and addresses; reset also forgets the room.
 */
package com.galmeto.kkcommon.play;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.request.RequestManager;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.kkcommon.request.TaskManager;
import com.galmeto.kkcommon.net.request.ModeRequest;
import com.galmeto.kkcommon.net.request.PullIpRequest;
import com.galmeto.kkcommon.net.request.Uni3GVideoUrlRequest;
import com.galmeto.kkcommon.net.request.ValueRequest;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.PlaceholderParser;
import com.galmeto.kkcommon.parser2.LiveAddressParser;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.UrlHostReplacer;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.wirelessplans.WirelessPlanManager;

import java.util.Map;

import org.json.JSONObject;

public class VideoManager implements ResultCallback<JsonParser> {
    
    static final String TAG = VideoManager.class.getSimpleName();
    
    //当前链接
    String url;
    //当前播放的房间Id
    private long roomId = 0L;
    /**
     * Index into scheduleIps of the host that stream addresses are moved onto.
     */
    int ipIndex = 0;

    //主动隐藏
    boolean hangingUp;
    /**
     * Must be set through setContext before attachSurface, since the player, dialogs and plan
     * checks are built from it.
     */
    Context context;
    
    /**
     * Address that ScheduleIpCallback and clearForceReset move onto a scheduled host; cleared with
     * url on room change and release.
     */
    protected String fallbackUrl;
    /**
     * Hosts from the pull-IP request; null until it returns, and onResult skips host replacement
     * while it is null or empty.
     */
    String[] scheduleIps;
    
    String pendingUrl = null;
    /**
     * Id of this manager's RequestManager registration; non-null means it is registered, which
     * keeps attachSurface and showHangup from registering twice.
     */
    String callbackId;
    /**
     * Gate for the data-plan checks in onResult; Uni3gUrlCallback sets it back to true after the
     * conversion reply.
     */
    boolean allowPlay = true;
    
    //当前画面类型
    PlaySurfaceType playType;
    PlaySurface surface;
    
    private int quality;    //视频码率
    private int mode;
    private Handler handler = new Handler();
    /**
     * Taken from the address result's flag; when true a new address replaces the held one and the
     * player is stopped before playing it.
     */
    boolean forceReset;
    
    static VideoManager instance;
    VideoPlayer player ;
    
    /**
     * 单例模式
     */
    private VideoManager() {
    }
    
    public static VideoManager getInstance() {
        if (instance == null) {
            synchronized (VideoManager.class) {
                if (instance == null) {
                    instance = new VideoManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * 显示运营商网络提示对话框
     * @param video
     */
    private void showCarrierDialog(final JSONObject video) {
        final KkDialog.Builder builder = new KkDialog.Builder(context);
        builder.setMessage(context.getString(R.string.mobile_network_hint));
        builder.setPositiveButton(context.getString(R.string.apn_settings), new ApnSettingsClickListener(this));
        builder.setCancelable(false);
        final KkDialog alertDialog = builder.create();
        // The video JSON travels with the dialog as its tag.
        alertDialog.setTag(video);
        alertDialog.show();
    }
    
    /**
     * 提示并检测
     * @return 是否拦截播放
     */
    final boolean confirmMobileData() {
        // Returns true when playback must wait: the warning dialog is shown and its buttons
        // continue or cancel, or over-limit play was not accepted, which also reports error 3.
        // Returns false only when the dialog is off and over-limit play is allowed.
        boolean ret = true;
        
        if (CommonSetting.getInstance().isUni3GNetFlowExceedDlgShow()) {
            // 弹出提醒对话框
            final KkDialog.Builder builder = new KkDialog.Builder(context);
            builder.setMessage(context.getString(R.string.flow_exceed_hint));
            builder.setPositiveButton(context.getString(R.string.flow_exceed_continue), new ConfirmClickListener(this));
            builder.setNegativeButton(context.getString(R.string.flow_exceed_cancel), new CancelClickListener(this));
            builder.setCancelable(false);
            final KkDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            if (CommonSetting.getInstance().isUni3GNetFlowExceedPlay()) {
                ret = false;
            } else {
                if (listener != null) {
                    listener.onError(3, null);
                }
            }
        }
        
        return ret;
    }
    
    public final void setDecodeMode(int mode) {
        player.setDecodeMode(mode);;
    }
    
    /**
     * 用当前的Surface及参数绑定指定房间
     * @param roomId
     */
    public final void startPlay(long roomId) {
        // Reuses mode and quality from the last attachSurface; a different room makes
        // attachSurface release the current player first.
        attachSurface(surface, mode, quality, roomId);
    }
    
    ScheduleListener scheduleListener;
    
    /**
     * 请求房间的视频地址
     */
    public final void requestRoomUrl(long roomId, int type) {
        // The same room only resumes the player; a new room clears addresses, records the id and
        // queues the value and pull-IP requests on the kkroom queue, plus a mode request at the
        // current quality when type is 2.
        DebugLog.logDebug("hsw", "==========1202 request");
        
        // 相同房间，无需重新获取
        if (this.roomId == roomId) {
            player.resumePlayback();
            return;
        }
        
        // 播放新房间前，需要清空数据
        url = null;
        fallbackUrl = null;
        // a pending play of the last room's stream is void
        scheduleListener = null;
        this.roomId = roomId;
        
        DebugLog.logDebug("hsw", "==========1202  request SocketUrl mListener==null->" + (listener == null));
        
        if (listener != null) {
            listener.onPreviewReady();
        }
        
        TaskManager.getInstance().addTaskTo(new ValueRequest(roomId, new SocketUrlListener(this)), "kkroom");
        
        TaskManager.getInstance().addTaskTo(new PullIpRequest(roomId, new ScheduleIpCallback(this)), "kkroom");
        
        if (type == 2) {
            TaskManager.getInstance().addTaskTo(new ModeRequest(roomId, quality, new PreviewUrlListener(this)), "kkroom");
        }
    }
    
    /**
     * @param ctx
     */
    public final void setContext(Context ctx) {
        context = ctx;
    }

    /**
     * 获得了直播间地址
     * @param parser
     */
    @Override
    public final void onResult(final JsonParser parser) {
        // Only PlaceholderParser results with sequence -65535 are handled; any other parser or
        // sequence is ignored.
        if (parser == null || !(parser instanceof PlaceholderParser)) {
            return;
        }
        
        PlaceholderParser ph = (PlaceholderParser) parser;
        switch (ph.getSequence()) {
            case -65535:
                forceReset = ph.isFlag();
                
                // An address already held is kept unless the result asks for a reset, so a
                // repeated result does not restart playback.
                if (url != null && !forceReset) {
                    return;
                }
                
                LiveAddressParser addressParser = (LiveAddressParser) ph.getPayload();
                url = addressParser.getMediaAddress();
                DebugLog.logDebug("hsw", "VideoManager getUrl " + url);
                
                //视频地址映射Map
                Map<String, String> addressMap = addressParser.getAddressMap();
                if (addressMap != null && addressMap.size() > 0) {
                    // Quality 10 prefers the level10 entry and every other quality level7; an
                    // empty entry keeps the parser's main address, e.g. quality 7 with only
                    // level10 present keeps the main address.
                    switch (quality) {
                    case 10:
                        if (!TextUtils.isEmpty(addressMap.get("level10"))) {
                            url = addressMap.get("level10");
                        }
                        break;
                    default:
                        if (!TextUtils.isEmpty(addressMap.get("level7"))) {
                            url = addressMap.get("level7");
                        }
                        break;
                    }
                }
                addressParser.clearAddressMap();
                
                if (!TextUtils.isEmpty(url)) {
                    // 替换IP地址
                    if (scheduleIps != null && scheduleIps.length > 0) {
                        // An empty replacement leaves the address as it was.
                        String replaced = UrlHostReplacer.replaceHost(scheduleIps[ipIndex], url);
                        if (!TextUtils.isEmpty(replaced)) {
                            url = replaced;
                        }
                    }
                    
                    // 获取Video信息
                    final JSONObject video = addressParser.getJson();
                    long showId = addressParser.getRoomId();
                    
                    boolean isBlocked;
                    
                    // Connection type 1 turns allowPlay off, which skips both plan checks and
                    // reaches the else branch that plays at once and sets allowPlay back to true.
                    if (CommonUtil.getConnectionType(context) == 1){
                        allowPlay = false;
                    }
                    // 网络拦截处理
                    check: {
                        if (allowPlay) {
                            if (WirelessPlanManager.getInstance(context).needsSubscribeHint()) {
                                if (WirelessPlanManager.getInstance(context).getPlanType() == 3) {
                                    // A buy state of 1 or 2 is copied into the plan manager before
                                    // syncing; allowPlay stays true here, so the second check
                                    // below still runs.
                                    if (CommonSetting.getInstance().getUni3GNetBuyState() == 2
                                            || CommonSetting.getInstance().getUni3GNetBuyState() == 1) {
                                        WirelessPlanManager.getInstance(context).setHasPlanFlag(true);
                                        WirelessPlanManager.getInstance(context).setPlanType(
                                                CommonSetting.getInstance().getUni3GNetBuyState());
                                    }
                                    WirelessPlanManager.getInstance(context).syncPlanState();
                                    DebugLog.logInfo("uni3gnet ==", "联通3g网络，查询订购关系");
                                }
                            } else if (CommonUtil.isChinaMobileSim(context) && WirelessPlanManager.getInstance(context).isPlanTypeLimited()
                                    && !WirelessPlanManager.getInstance(context).isCarrierNetwork()) {
                                if (WirelessPlanManager.getInstance(context).isOverLimit()) {
                                    isBlocked = confirmMobileData();
                                } else {
                                    showCarrierDialog(video);
                                    isBlocked = true;
                                }
                                break check;
                            } else {
                                // When neither plan case applies, allowPlay goes false and the
                                // second check falls through to immediate playback.
                                allowPlay = false;
                            }
                        }
                        
                        // The second check runs only for a non-empty address other than the text
                        // "null", a limited plan and a show id outside the three listed; anything
                        // else plays at once.
                        if (allowPlay && !TextUtils.isEmpty(url) && !url.equals("null") && showId != 100101L
                                && showId != 100102L
                                && showId != 100103L
                                && WirelessPlanManager.getInstance(context).isPlanTypeLimited()) {
                            if (context == null) {
                                isBlocked = true;
                            } else {
                                if (!WirelessPlanManager.getInstance(context).isCarrierNetwork()) {
                                    if (WirelessPlanManager.getInstance(context).isOverLimit()) {
                                        isBlocked = confirmMobileData();
                                    } else {
                                        showCarrierDialog(video);
                                        DebugLog.logInfo("uni3gnet ==", "联通3g网络，接入点为3gwap");
                                        isBlocked = true;
                                    }
                                } else {
                                    if (WirelessPlanManager.getInstance(context).isOverLimit()) {
                                        // 弹出提醒对话框
                                        DebugLog.logInfo("uni3gnet ==", "联通3g网络流量超额");
                                        isBlocked = confirmMobileData();
                                    } else {
                                        // 先转换地址，由回调继续播放
                                        allowPlay = false;
                                        
                                        // Below the limit on the carrier network, the address is
                                        // sent for conversion and Uni3gUrlCallback resumes
                                        // playback from the reply; allowPlay stays false until
                                        // then.
                                        final String originUrl = url;
                                        TaskManager.getInstance().addTaskTo(new Uni3GVideoUrlRequest(originUrl, null, showId, video,
                                                new Uni3gUrlCallback(this)), "kkroom");
                                        DebugLog.logInfo("uni3gnet ==", "联通3g网络，进行地址转换");
                                        isBlocked = true;
                                    }
                                }
                            }
                        } else {
                            allowPlay = true;
                            isBlocked = false;
                        }
                    }
                    
                    // Only an unblocked result plays here; blocked ones continue, if at all, from
                    // a dialog button or the conversion callback.
                    if (!isBlocked) {
                        // 自动播放
                        DebugLog.logDebug(TAG, "==========1202 KKType.AppMessageType.TYPE_ROOM_URL = " + url);
                        
                        if (forceReset) {
                            stopPlayer();
                        }
                        //播放URL
                        playUrl(url);
                    }
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * 绑定Surface
     * @param surface
     * @param mode
     * @param quality
     * @param roomId
     */
    public final void attachSurface(PlaySurface surface, int mode, int quality, long roomId) {
        // A different room fires onDestroyed and releases the old player, registration and
        // listener. A player is built only when none exists, so a same-room call keeps the player
        // made for the earlier surface while storing the new one.
        this.quality = quality;
        this.mode = mode;
        
        if (this.roomId != roomId) {
            if (listener != null) {
                listener.onDestroyed();
            }
            release();
        }
        
        if (player == null) {
            player = new VideoPlayer(surface, context, false, mode);
        }
        
        this.surface = surface;
        
        if (callbackId == null) {
            callbackId = RequestManager.getInstance().addCallback(this);
        }
    }  
    
    /**
     * Also receives error 3 from the data-usage paths and the preview and destroy notices; dropped
     * by release.
     */
    VideoPlayer.PlayerListener listener;
    
    /**
     * 设置画面类型
     * @param type
     */
    public final void setPlayType(PlaySurfaceType type) {
        // Requires a player, so attachSurface must come first; a fixed layout tells the player to
        // keep a fixed size.
        playType = type;
        
        if (surface != null) {
            surface.setPlayType(playType);
        }
        
        player.setFixedSize(playType.isLayoutFixed());
    }
    
    /**
     * 设置PlayerListener，可重复设置
     * @param listener
     */
    public final void addListener(VideoPlayer.PlayerListener listener) {
        // Requires a player; each call also hands the listener to the player.
        this.listener = listener;
        player.addListener(this.listener);
    }
    
    /**
     * 设置URL，并且开始播放
     * @param url
     */
    public final void playUrl(String url) {
        // The address is stored even when empty, but only a non-empty one posts a SetSourceTask.
        this.url = url;

        if (!TextUtils.isEmpty(url)) {
            handler.post(new SetSourceTask(this, url));
        }
    }
    
    /**
     * 隐藏画面(并不是Pause，调用后需要调用resumeHangup恢复)
     */
    public final void hangup(long roomId) {
        // Acts only while playing: records the room, hides the surface and sets hangingUp for
        // resumeHangup. Recording the room makes a later requestRoomUrl for it resume instead of
        // fetching again.
        DebugLog.logDebug("hsw", "=====> hangup roomid=" + roomId);
        
        if (isPlaying()) {
            hangingUp = true;
            this.roomId = roomId;
            if (player != null) {
                player.setSurfaceVisible(false);
            }
        }
    }
    
    public final boolean isHangup() {
        return hangingUp;
    }
    
    /**
     * 恢复播放
     */
    public final void resumeHangup() {
        DebugLog.logDebug("hsw", "=====> resume hangup roomid=" + roomId);
        
        if (hangingUp) {
            hangingUp = false;
            player.setSurfaceVisible(true);
            player.resumePlayback();
        }
    }
    
    /**
     * 停止播放
     */
    public final void stopPlayer() {
        if (player != null) {
            player.stopPlayer();
        }
    }
    
    /**
     * 异步清空当前播放内容
     */
    public final void clearUrlAsync() {
        // Going through the handler orders the clearing after any SetSourceTask already posted.
        handler.post(new ClearPlayTask(this));
    }
    
    /**
     * 重设
     */
    public final void reset() {
        release();
        
        hangingUp = false;
        // With -1 stored, any later room id other than -1 counts as new.
        roomId = -1;
    }
    
    /**
     * 释放播放器及回调
     */
    public final void release() {
        // roomId and surface are kept, so a later attachSurface for the same room builds a fresh
        // player without firing onDestroyed.
        url = null;
        fallbackUrl = null;
        scheduleListener = null;
        
        if (player != null) {
            player.destroy();
            player = null;
        }
        
        if (surface != null) {
            surface.clearCallback();
        }
        
        if (callbackId != null) {
            RequestManager.getInstance().removeCallback(callbackId);
            callbackId = null;
        }
        
        listener = null;
    }
    
    public final void showHangup() {
        // Registers for results again when release has removed the registration.
        handler.post(new StartPlayTask(this));
        
        //需要知道结果
        if (callbackId == null) {
            callbackId = RequestManager.getInstance().addCallback(this);
        }
    }
    
    /**
     * 暂停播放
     */
    public final void pausePlayback() {
        handler.post(new StopPlayTask(this));
    }
    
    /**
     * 获取当前播放状态
     * @return
     */
    public final boolean isPlaying() {
        return player == null ? false : player.isPlaying();
    }
    
    public final boolean isReady() {
        return player != null ? player.isHardwareAccelerated() : false;
    }
    
    public final void saveUrl() {
        pendingUrl = url;
    }
    
    public final void restoreUrl() {
        // Plays the parked address once and clears it; with nothing parked it does nothing.
        if (pendingUrl != null) {
            playUrl(pendingUrl);
            pendingUrl = null;
        }
    }
    
    /**
     * 隐藏播放画面
     */
    public final void pausePlayer() {
        if (player != null) {
            player.setSurfaceVisible(false);
        }
    }
    
    interface ScheduleListener {
        void onScheduleReady();
    }

    /**
     * The preview stream goes through the scheduled host, as ScheduleIpCallback sends it, and plays
     * without stopping the player first.
     */
    static void clearForceReset(VideoManager manager) {
        // scheduleIps must be non-null with an entry at ipIndex, since it is indexed directly; an
        // empty replacement falls back to the unmodified fallbackUrl.
        manager.forceReset = false;
        String replaced = UrlHostReplacer.replaceHost(manager.scheduleIps[manager.ipIndex], manager.fallbackUrl);
        manager.url = TextUtils.isEmpty(replaced) ? manager.fallbackUrl : replaced;
    }
}
