/*
 * Shows a live room full-screen as two side-by-side halves (left and right VRLayout), which share
 * one DanmakuController for scrolling comments, one TipView for tips and toasts, and a pair of
 * floating views. initData checks the room id, rebuilds these per-room helpers and defers the
 * start by 100 ms. onShown and onResume then start a guide flow that chains timed Handler messages
 * (speak check, gift guide, follow tip, timeout) through handleMessage. Speech recognition starts
 * only while a headset is marked plugged, the mic setting is on and the user is logged in; a
 * headset broadcast receiver starts it, or on unplug sends any recognized text as a danmaku.
 * Socket callbacks feed member counts, chat text and gift messages into the danmaku layer and into
 * the gift animation of a RoomController kept for this fragment.
 */
package com.galmeto.game.room.vr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.game.GameDataManager;
import com.galmeto.game.GameState;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.game.room.RoomEndHandler;
import com.galmeto.kkcommon.room.RoomFragment;
import com.galmeto.game.room.bang.vert.VertConfig;
import com.galmeto.game.room.bang.vert.VertfullInfoView;
import com.galmeto.game.room.gift.VRGiftBoxView;
import com.galmeto.game.room.model.member.RoomMemberList;
import com.galmeto.game.room.util.DialogUtil;
import com.galmeto.game.room.util.TextHelper;
import com.galmeto.game.room.util.speech.SpeechRecognizer;
import com.galmeto.game.room.widget.SlipView;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.UserSession;
import com.galmeto.kkcommon.config.Config;
import com.galmeto.kkcommon.room.chat.ChatManager;
import com.galmeto.kkcommon.room.core.GiftGroup;
import com.galmeto.kkcommon.room.core.GiftGroupManager;
import com.galmeto.kkcommon.room.core.GiftItem;
import com.galmeto.kkcommon.room.core.RoomController;
import com.galmeto.kkcommon.room.core.RoomControllerManager;
import com.galmeto.kkcommon.shop.Car;
import com.galmeto.kkcommon.socket.msg.DanmaFactory;
import com.galmeto.kkcommon.socket.msg.parser.DanmaMessage;
import com.galmeto.kkcommon.socket.msg.parser.GiftMessage;
import com.galmeto.kkcommon.socket.msg.parser.TxtMessage;
import com.galmeto.kkcommon.struct.MemberInfo;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.util.StatsUtil;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Also listens for system UI visibility changes, but only logs when the bars become visible.
 */
public class VRHoriFragment extends RoomFragment implements View.OnSystemUiVisibilityChangeListener {

    static final String TAG = VRHoriFragment.class.getSimpleName();
    /**
     * Coalesces member-count updates. The four user and guest callbacks post it only when none is
     * pending, so a burst of joins refreshes the count view once, using the latest mNum.
     */
    private static final int MSG_NOTIFY_ON_USER_IN_OUT = 0x00010001;
    /**
     * Read by toggleDanma, where true opens the danmaku layer and false closes it. toggleDanma
     * never changes it, so the caller must set it before the call.
     */
    boolean mDanmaShown = true;
    /**
     * Cached result of the four-way check in refreshMicButton. The headset receiver reads it after
     * a plug-in to decide whether to hide the current tip.
     */
    boolean mIsMicOn = true;
    SlipView mSlipView;

    /**
     * The container is resized by onSurfaceChanged. Each half holds its own danmaku view, and
     * initData wraps both of them.
     */
    private LinearLayout mVrContainer;
    private VRLayout mLeftVRLayout, mRightVRLayout;
    /**
     * Hidden by the layout until guideCountDownTip makes both lines visible.
     */
    ImageView mCenterLineUpIv, mCenterLineDownIv;
    private TextView mCloseBtn;
    private ImageView mMicBtn, mMessageBtn;
    /**
     * The visibility of the bottom bar decides which branch onScreenClick takes. The margins of
     * both layouts come from applyBarMargins.
     */
    RelativeLayout mBootomBarLayout, mExitBtnLayout;
    VertfullInfoView mVerticalInfoView;

    /**
     * Obtained under this fragment's toString() key and removed under the same key in onDestroy.
     * It runs gift animations, and is cleared on pause, on hide, on a room error and on each new
     * room.
     */
    protected RoomController mScreenRoomController;

    /**
     * Latest counts from the user and guest callbacks. Only mNum is shown, through
     * MSG_NOTIFY_ON_USER_IN_OUT.
     */
    private int mNum, mGuestNum;
    DanmakuController mDanmakuController;
    /**
     * Time of the last accepted screen click, used for the GUIDE_INTERVAL debounce in
     * onScreenClick.
     */
    private long mLastClickTime;
    FloatingViews mFloatingViews;
    private SpeechRecognizer mSpeechRecognizer;

    private HeadsetPlugReceiver mHeadReceiver;

    /**
     * Guards registerHeadsetReceiver and unregisterHeadsetReceiver, so the receiver is registered
     * at most once and unregistered only while registered.
     */
    private boolean mReceiverRegistered = false;

    /**
     * onResume acts only when the state is not NONE. It restarts a guide only for SHOWN_HIDE, and
     * resets the state to NONE once mic permission is found. Hiding the fragment also resets it.
     */
    private enum MicState {
        NONE, SHOWN, SHOWN_HIDE
    }

    /**
     * The recognizer and guide phase. IDLE is required before the periodic speak check or the gift
     * guide may show. Any other state makes onResume hide the tip, and makes the follow guide
     * restart the recognizer.
     */
    private enum SpeakState {
        IDLE, CMD, CONTENT, TRANS, GUIDE_CMD, GUIDE_CONTENT, GUIDE_TRANS
    }

    ;

    MicState mMicState = MicState.NONE;

    SpeakState mSpeakState = SpeakState.IDLE;

    GuideHelper mGuideHelper;
    boolean mIsGuideShow = false;

    private int mReconenctCnt = 0;
    /**
     * Counts MSG_BANG_RECONNECT attempts. The network-error toast fires only when the count equals
     * 3, not on later attempts.
     */
    private int mBangReconnectCnt = 0;

    /**
     * When true, the next onResume while shown starts the guide once and clears the flag.
     */
    boolean mIsActRun = false;

    /**
     * When true, onShown(true) runs startGuideOnShow.
     */
    boolean mGuideOnShow = false;

    /**
     * Gate for startRecognizer. startGuideOnShow samples it once; after that, the headset receiver
     * sets it on each plug and unplug broadcast.
     */
    boolean mHeadsetOn = false;

    @Override
    protected int getLayoutId() {
        // Also passed to TipDialog.create in toggleDanma.
        return ResourceIds.LayoutIds.kk_vr_hori;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void initViews() {
        // Looked up before super.initViews(). createRoomEndHandler dereferences mSlipView, so the
        // view must be assigned before anything can call that method.
        mSlipView = (SlipView) findView(ResourceIds.ViewIds.vr_slip_view);
        super.initViews();
        if (mSlipView != null)
            mSlipView.setRoomId(getArgRoomId());
        // The neighbouring room ids for slipping come from VertConfig, keyed by the current
        // argument room id.
        mSlipView.setSiblingRooms(VertConfig.getInstance().getPrevRoomId(getArgRoomId()),
                VertConfig.getInstance().getNextRoomId(getArgRoomId()));
        findView(ResourceIds.ViewIds.exit_btn).setOnClickListener(new ExitClickListener(this));
        mCloseBtn = (TextView) findView(ResourceIds.ViewIds.close_vr_btn);
        mCloseBtn.setOnClickListener(new CloseVrClickListener(this));

        mMicBtn = (ImageView) findView(ResourceIds.ViewIds.mic_btn);
        mMicBtn.setOnClickListener(new MicClickListener(this));
        mMessageBtn = (ImageView) findView(ResourceIds.ViewIds.message_btn);
        mMessageBtn.setOnClickListener(new MessageClickListener(this));

        // A channel id of 10 selects the alternate drawable set for all three buttons. toggleDanma
        // and refreshMicButton repeat the same choice, so a new button skin must be added in all
        // three places.
        if (Config.CHANNELID == 10) {
            mCloseBtn.setBackgroundResource(ResourceIds.DrawableIds.kk_vr_btn_bg_bang);
            mMicBtn.setImageResource(ResourceIds.DrawableIds.kk_vr_btn_mute_bang);
            mMessageBtn.setImageResource(ResourceIds.DrawableIds.kk_vr_btn_chat_normal_bang);
        } else {
            mCloseBtn.setBackgroundResource(ResourceIds.DrawableIds.kk_vr_btn_bg);
            mMicBtn.setImageResource(ResourceIds.DrawableIds.kk_vr_btn_mute);
            mMessageBtn.setImageResource(ResourceIds.DrawableIds.kk_vr_btn_chat_normal);
        }

        // Finds the bottom bar, exit layout and info view, then applies their margins. It runs
        // before initVRView, but neither depends on the other.
        initBottomBar();

        initVRView();

        // No listener is attached. The controller is used only for showGiftAnim and clear calls
        // from this fragment.
        mScreenRoomController = RoomControllerManager.getInstance().obtain(toString(), mRoomMode);
        mScreenRoomController.setListener(null);

    }


    /**
     * 初始化vr布局
     */
    private void initVRView() {
        DebugLog.logInfo(TAG, "initVRView");
        mVrContainer = (LinearLayout) findView(ResourceIds.ViewIds.vr_container);
        mLeftVRLayout = (VRLayout) findView(ResourceIds.ViewIds.leftVRLayout);
        mRightVRLayout = (VRLayout) findView(ResourceIds.ViewIds.rightVRLayout);
    }

    /**
     * Resizes the VR container to w × h and sets its left margin to the surface's left edge. This
     * happens only when that edge lies strictly between 0 and the value converted from 70 dp. For
     * example, if that value is 210 px, a surface at left 120 gets the new params, while left 0 or
     * left 300 leaves the layout unchanged.
     */
    @Override
    public void onSurfaceChanged(int w, int h) {
        DebugLog.logDebug(TAG, "on surface view change h = " + h + "\nw = " + w + "\nscreen w = " + Global.screenWidth + "\nscreen h = " + Global.screenHeight);

        // The surface view is looked up from the activity window by an id the activity supplies.
        // If no view is found, the method only logs.
        View view = getRoomActivity().getWindow().findViewById(getRoomActivity().getSurfaceViewId());
        boolean isNullView = null == view;
        if (isNullView) {
            DebugLog.logDebug(TAG, "view = null!!!");
        } else {
            int leftMargin = view.getLeft();
            DebugLog.logDebug(TAG, "leftMargin->" + leftMargin);
            int margin = Util.dip2px(KKCommonApplication.getInstance(), 70.0F);
            if (mVrContainer != null) {
                if (leftMargin < margin && leftMargin > 0) {
                    RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) mVrContainer.getLayoutParams();
                    mLayoutParams.width = w;
                    mLayoutParams.height = h;
                    mLayoutParams.leftMargin = leftMargin;
                    mVrContainer.setLayoutParams(mLayoutParams);
                }
            }
        }
    }

    /**
     * guidePermissionCallback runs its guide logic only while this is true, and clears it after
     * one pass. The flag is not set anywhere in this file.
     */
    boolean mIsGiveGiftGuide = false;

    /**
     * With the mic setting on, it checks the permission and posts StartGuideTask after 50 ms. With
     * the setting off, it goes straight to the countdown guide. Both paths then schedule the same
     * timers and notify the activity that the guide has started.
     */
    private void startGuide() {
        boolean isMicOn = UserSession.getInstance().isMicOn();
        DebugLog.logDebug(TAG, "guide micOn >>" + isMicOn);
        if (isMicOn) {
            Util.isHasMicPermission(getActivity());
            mHandler.postDelayed(new StartGuideTask(this), 50);
        } else {
            guideCountDownTip();
        }

        // Three independent timers: the speak check after 240 s, the gift guide after 300 s and
        // the guide timeout after 480 s. cancelGuideMessages removes only the timeout task. The
        // first two are cleared only by removeCallbacksAndMessages(null), except that a pending
        // speak check is replaced here.
        mHandler.removeMessages(MSG_SPEAK_GUIDE_CHECK);
        mHandler.sendEmptyMessageDelayed(MSG_SPEAK_GUIDE_CHECK, SPEAK_GUIDE_CHECK_DELAY);
        mHandler.sendEmptyMessageDelayed(MSG_GIVE_GIFT_GUIDE, GIFT_GUIDE_DELAY);
        // The activity is notified between scheduling the handler timers and posting the timeout
        // task.
        getRoomActivity().onGuideStart();
        mHandler.postDelayed(mGuideTimeoutTask, GUIDE_TIMEOUT_DELAY);
    }

    @Override
    public int getFragmentType() {
        return 130;
    }

    /**
     * The info view is initialized and given its action and follow listeners. applyBarMargins then
     * reads its layout params along with those of the bottom bar and the exit layout.
     */
    private void initBottomBar() {
        mBootomBarLayout = (RelativeLayout) findView(ResourceIds.ViewIds.bootom_bar);
        mExitBtnLayout = (RelativeLayout) findView(ResourceIds.ViewIds.exit_btn);
        mVerticalInfoView = (VertfullInfoView) findView(ResourceIds.ViewIds.info_layout);
        mVerticalInfoView.initView();
        mVerticalInfoView.setActionListener(new InfoActionListener(this));
        mVerticalInfoView.setFollowListener(new InfoFollowListener(this));

        mCenterLineUpIv = ((ImageView) findView(ResourceIds.ViewIds.kk_vr_center_line_up_iv));
        mCenterLineDownIv = ((ImageView) findView(ResourceIds.ViewIds.kk_vr_center_line_down_iv));

        applyBarMargins();
    }

    @Override
    public void onResume() {
        // Everything after super.onResume() runs only while the fragment is shown. It resumes the
        // danmaku layer, runs a pending guide start, handles a return from the mic permission
        // screen, refreshes the mic button, and finally tries to restart the recognizer.
        DebugLog.logDebug(TAG, "onResume");
        super.onResume();

        if (isShow()) {
            mDanmakuController.resume();

            if (mIsActRun) {
                startGuide();
                mIsActRun = false;
            }

            DebugLog.logDebug(TAG, "isMicOn>>" + mMicState);
            // A mic state other than NONE marks a pending return from the permission screen. Once
            // permission is found, the denied flag is cleared and the state is reset to NONE, so
            // this block acts once per grant.
            if (isLogined() && mMicState != MicState.NONE) {
                DebugLog.logDebug(TAG, "手动打开麦克风权限后返回");
                if (hasMicPermission()) {
                    DebugLog.logDebug(TAG, "打开了麦克风权限");
                    // The condition reduces to SHOWN_HIDE, so only that state restarts a guide.
                    // For SHOWN, only the reset below happens.
                    if (mMicState != MicState.SHOWN && mMicState == MicState.SHOWN_HIDE) {
                        // Unlike guidePermissionCallback, this branch never calls setGuideEntered.
                        // A first grant here therefore leaves the entered flag unset.
                        if (UserSession.getInstance().isGuideEntered()) {
                            DebugLog.logDebug(TAG, "非首次打开麦克风权限 10s倒计时");
                            if (UserSession.getInstance().isSpeakGuideDone()) {
                                guideCountDownTip();
                            } else {
                                guideSpeak();
                            }
                        } else {
                            DebugLog.logDebug(TAG, "首次打开了麦克风权限 进入新手引导");

                            guideSpeak();
                        }
                    }

                    UserSession.getInstance().setMicDenied(false);
                    mMicState = MicState.NONE;
                }
            }

            if (!isHidden()) {
                refreshMicButton();
            }

            // A recognizer phase that is not idle means a tip may still be showing from before the
            // pause, so it is hidden.
            if (mSpeakState != SpeakState.IDLE && mTipView != null) {
                mTipView.hide();
            }

            // guidePermissionCallback runs first, and its guide paths destroy the recognizer.
            // startRecognizer then restarts it if the headset, mic setting and login all allow.
            guidePermissionCallback();
            startRecognizer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cleared on every pause, even when the fragment is not shown. The danmaku layer is paused
        // only when shown, matching the resume in onResume.
        mScreenRoomController.clear();

        if (isShow()) {
            mDanmakuController.pause();
        }
    }

    @Override
    public boolean initData(Intent data) {
        // A room id of 0 or below returns false without calling super. It dismisses any dialog
        // and, if the fragment is active, shows a "room not exists" message. Otherwise it adopts
        // the id, drops the per-room state and builds fresh helpers.
        DebugLog.logInfo(TAG, "initData");

        long newRoomId = getArgRoomId();
        DebugLog.logInfo(TAG, "roomid= " + mRoomId + " new-> " + newRoomId);
        if (newRoomId <= 0) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            if (mIsActive) {
                mDialog = Util.showMessageDialog(getRoomActivity(), ResourceIds.StringIds.kk_room_not_exists);
            }
            return false;
        }

        // super.initData runs while mRoomId still holds the old id. Its result is returned
        // unchanged, yet the setup below runs whatever it returned.
        boolean result = super.initData(data);

        mRoomId = newRoomId;

        Global.roomId = mRoomId;
        mScreenRoomController.clear();

        // Drops every pending mHandler message and runnable, including guide timers and reconnects
        // left over from the previous room.
        mHandler.removeCallbacksAndMessages(null);

        if (mDialog != null) mDialog.dismiss();

        mPopupController.dismissAll();

        if (mVerticalInfoView != null) {
            mVerticalInfoView.resetRoom(getRoomSource(), getArgRoomId());
        }
        // The old controller is released before a new one is created. The new one wraps the
        // danmaku views of both halves, so each comment appears in both.
        if (mDanmakuController != null) {
            mDanmakuController.release();
        }
        mDanmakuController = new DanmakuController(getRoomActivity(), (DanmakuView) mLeftVRLayout.findViewById(ResourceIds.ViewIds.sv_danmaku),
                (DanmakuView) mRightVRLayout.findViewById(ResourceIds.ViewIds.sv_danmaku));

        mGuideHelper = new GuideHelper(getActivity());
        // mTipView must exist before the SpeechRecognizer is built, because the recognizer is
        // handed this instance for its tips.
        mTipView = new TipView(getActivity(), mLeftVRLayout, mRightVRLayout);

        mSpeechRecognizer = new SpeechRecognizer(getActivity(), recognizerListener, mTipView);

        mFloatingViews = new FloatingViews(getActivity(), findView(ResourceIds.ViewIds.kk_vr_floating_left), findView(ResourceIds.ViewIds.kk_vr_floating_right));


        // Posted on a new Handler for the calling thread rather than on mHandler. The
        // removeCallbacksAndMessages calls on mHandler therefore do not cancel this delayed start.
        new Handler().postDelayed(startDelayedRunnable, 100);

        return result;
    }

    Runnable startDelayedRunnable = new StartDelayedTask(this);

    /**
     * Message ids for handleMessage. Ids it does not list fall through to false, so new ids must
     * not collide with these or with MSG_NOTIFY_ON_USER_IN_OUT.
     */
    static final int MSG_EXIT = 1;
    static final int SHOW_FORCE_EXIT_DIALOG = 6;
    static final int MSG_ROOM_FORBIDDEN = 16;
    static final int MSG_BANG_RECONNECT = 32;
    static final int MSG_SHOW_DANMA_GIFTS = 33;
    static final int MSG_LEAVE_ROOM = 34;
    static final int MSG_SPEAK_GUIDE_CHECK = 35;
    static final int MSG_FOLLOW_GUIDE = 36;
    static final int MSG_DISMISS_TOAST = 37;
    static final int MSG_GUIDE_TYPE_PHONE_TIMEOUT = 38;
    static final int MSG_GIVE_GIFT_GUIDE = 39;
    static final int MSG_HIDE_TIP_VIEW = 40;

    /**
     * Delays in milliseconds: 480000 ms is 8 minutes, 240000 ms is 4 minutes and 300000 ms is 5
     * minutes. All three products fit in an int before widening to long.
     */
    static final long GUIDE_TIMEOUT_DELAY = 480 * 1000;
    static final long SPEAK_GUIDE_CHECK_DELAY = 240 * 1000;
    static final long GIFT_GUIDE_DELAY = 300 * 1000;

    /**
     * Field initializers run at construction, before initData, so this listener exists when
     * initData passes it to the SpeechRecognizer.
     */
    SpeechRecognizer.RecognizerListener recognizerListener = new RecognizerCallback(this);


    /**
     * scheduleHideTips reschedules it, onScreenClick may post it at once, and hiding the fragment
     * removes it.
     */
    Runnable hideTipsRunnable = new HideTipsTask(this);

    Runnable hideBarsRunnable = new HideBarsTask(this);

    /**
     * Posted by startGuide after GUIDE_TIMEOUT_DELAY and removed by cancelGuideMessages.
     */
    Runnable mGuideTimeoutTask = new GuideTimeoutTask(this);

    /**
     * Returns true for each id handled here. It returns false for unknown ids, and for
     * MSG_ROOM_FORBIDDEN when the payload is not a CharSequence.
     */
    @Override
    protected boolean handleMessage(Message msg) {
        boolean result = true;

        switch (msg.what) {
            case MSG_NOTIFY_ON_USER_IN_OUT:
                if (mVerticalInfoView != null) {
                    mVerticalInfoView.setMemberCount(mNum);
                }
                break;
            case MSG_EXIT:
                // closeConnection clears every pending message, so the reconnect must be posted
                // after it or it would be dropped. The reconnect fires 2 s later.
                closeConnection();
                if (mEndView != null) {
                    int strId = msg.arg1 > 0 ? msg.arg1 : ResourceIds.StringIds.kk_connect_close;
                }

                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_BANG_RECONNECT), 2000);
                break;
            case SHOW_FORCE_EXIT_DIALOG:
                DebugLog.logVerbose(TAG, "SHOW_FORCE_EXIT_DIALOG .." + msg);
                // The payload must be a Bundle carrying forceTag; any other payload is ignored but
                // still counts as handled.
                if (msg.obj != null && msg.obj instanceof Bundle) {
                    int forceTag = ((Bundle) msg.obj).getInt("forceTag");
                    // forceTag 100 or 1 is treated as a dropped connection: the connection closes
                    // and a reconnect is scheduled in 2 s, as for MSG_EXIT.
                    if (forceTag == 100 || forceTag == 1) {
                        closeConnection();
                        if (mEndView != null) {
                            int strId = (forceTag == 100
                                    ? ResourceIds.StringIds.kk_error_timeout : ResourceIds.StringIds.kk_connect_close);
                        }
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_BANG_RECONNECT), 2000);
                        break;
                    }

                    // The remaining tags act only while active, and replace any dialog that is
                    // showing.
                    if (mIsActive) {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        // forceTag 2 shows a 3 s tip and leaves the room after the same 3 s. Any
                        // other tag builds a force-exit dialog from the same Bundle.
                        if (((Bundle) msg.obj).getInt("forceTag") == 2) {
                            mTipView.showTip(ResourceIds.StringIds.kk_room_enter_forbidden, 3000);
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_LEAVE_ROOM), 3000);
                        } else {
                            mDialog = DialogUtil.createForceExitDialog(
                                    this, mRoomId,
                                    (Bundle) msg.obj);
                        }
                    }
                }
                break;
            case MSG_ROOM_FORBIDDEN:
                // Shows the warning text in a dialog titled with the app name, with only an OK
                // button. Touches outside the dialog cannot cancel it.
                if (msg.obj != null && msg.obj instanceof CharSequence) {
                    CharSequence warnContent = (CharSequence) msg.obj;

                    Context context = getRoomActivity();
                    String warningTitle = ResourceHelper.getAppName();
                    String okButton = context.getString(ResourceIds.StringIds.kk_know);

                    mDialog = DialogUtil.createMessageDialog(
                            context, warningTitle,
                            warnContent.toString(), null,
                            null,
                            okButton, null, true);
                    mDialog.setCanceledOnTouchOutside(false);


                } else {
                    result = false;
                }

                break;
            case MSG_BANG_RECONNECT:
                // Each attempt asks the host to reconnect. The toast appears on the third attempt,
                // for example after three MSG_EXIT or forced-close cycles.
                getRoomHost().reconnect();
                DebugLog.logError(TAG, "MSG_BANG_RECONNECT>>>>>>" + mBangReconnectCnt);
                mBangReconnectCnt++;
                if (mBangReconnectCnt == 3) {
                    mTipView.showToast(ResourceIds.StringIds.kk_vr_net_error);
                }
                break;
            case MSG_SHOW_DANMA_GIFTS:
                // msg.obj must be a String. It is added as a danmaku with fixed sender arguments.
                mDanmakuController.addDanmaku(0L, "aaa", (String) msg.obj);
                break;
            case MSG_LEAVE_ROOM:
                getRoomHost().exitRoom();
                break;

            case MSG_SPEAK_GUIDE_CHECK:
                // Shows the speak prompt only when shown, logged in, the speak guide is
                // unfinished, a headset is detected and the recognizer is idle. It then arms a 10
                // s timeout.
                if (isShow() && isLogined() && !UserSession.getInstance().isSpeakGuideDone() && Util.isHeadsetOn() && mSpeakState == SpeakState.IDLE) {
                    DebugLog.logDebug(TAG, "guide check per 4min");
                    if (mTipView != null) {
                        mTipView.hide();
                    }

                    mTipView.showState(97);
                    mHandler.sendEmptyMessageDelayed(MSG_GUIDE_TYPE_PHONE_TIMEOUT, 10000);
                }
                // Re-posted on every run, whatever the outcome. The check therefore repeats every
                // 240 s until a removeCallbacksAndMessages clears it.
                mHandler.sendEmptyMessageDelayed(MSG_SPEAK_GUIDE_CHECK, SPEAK_GUIDE_CHECK_DELAY);
                break;
            case MSG_FOLLOW_GUIDE:
                DebugLog.logDebug(TAG, "follow tip per 3 min ");
                // Shows the follow tip for 5 s at most once per room owner. It requires a login,
                // an unfollowed room, recognizer permission and no earlier record. A busy
                // recognizer is restarted so that it returns to a fresh session.
                if (isLogined() && !GameDataManager.getInstance().isFollowed(mRoomId) && mSpeechRecognizer.hasPermission() && !isFollowTipShown()) {
                    DebugLog.logDebug(TAG, "follow tip for 5 s mSpeakState >>" + mSpeakState);
                    if (mSpeakState != SpeakState.IDLE) {
                        destroyRecognizer();
                        startRecognizer();
                    }
                    mTipView.showTip(ResourceIds.StringIds.kk_vr_guide_follow_tip, 5000);
                    markFollowTipShown();
                }
                break;
            // This case and the next do the same thing: hide the tip, return the phase to IDLE and
            // recreate the recognizer.
            case MSG_DISMISS_TOAST:
                DebugLog.logDebug("dismiss", "MSG_NO_MIC_TOAST");
                mTipView.hide();
                mSpeakState = SpeakState.IDLE;
                destroyRecognizer();
                startRecognizer();
                break;
            case MSG_GUIDE_TYPE_PHONE_TIMEOUT:
                mTipView.hide();
                mSpeakState = SpeakState.IDLE;
                destroyRecognizer();
                startRecognizer();
                break;
            case MSG_GIVE_GIFT_GUIDE:
                // The count is stored in UserSession, so the gift guide shows at most three times
                // across sessions. With counts 0, 1 and 2 it shows and increments; at 3 it is
                // skipped. It is not rescheduled.
                int cnt = UserSession.getInstance().getGiftGuideCount();
                if (isShow() && isLogined() && mSpeechRecognizer.hasPermission()
                        && Util.isHeadsetOn()
                        && mSpeakState == SpeakState.IDLE
                        && cnt < 3) {
                    mTipView.hide();
                    mTipView.showIconTip(ResourceIds.DrawableIds.kk_vr_ic_floating_microphone, ResourceIds.StringIds.kk_vr_gift_guide_tip, 10000);
                    UserSession.getInstance().setGiftGuideCount(++cnt);
                }
                break;
            case MSG_HIDE_TIP_VIEW:
                // Hides only if the TipView still reports the state compared here, so a newer tip
                // shown since then is left alone.
                if (mTipView.getState() == 105) {
                    mTipView.hide();
                }
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mDialog != null)
            mDialog.dismiss();

        // Removes the controller under the same toString() key that initViews used to obtain it.
        RoomControllerManager.getInstance().remove(toString());

        mPopupController.dismissAll();
        mHandler.removeCallbacksAndMessages(null);

        mVerticalInfoView.release();
        if (null != mDanmakuController) {
            mDanmakuController.release();
            mDanmakuController = null;
        }

        // The recognizer is destroyed before the receiver is unregistered, so a late unplug
        // broadcast cannot reach a live recognizer during teardown.
        destroyRecognizer();
        unregisterHeadsetReceiver();

        if (mSlipView != null)
            mSlipView.release();
    }

    @Override
    protected void showRoomErrorView() {
        super.showRoomErrorView();

        DebugLog.logInfo(TAG, "showRoomErrorView");
        if (mDialog != null) mDialog.dismiss();
        mPopupController.dismissAll();
        mScreenRoomController.clear();
        mRoomOwner = null;
    }

    @Override
    public void onRoomInfoInited() {
        DebugLog.logInfo(TAG, " >> onRoomInfoInted " + this);
        boolean noRoomOwner = getRoomActivity().getRoomOwner() == null;
        if (!noRoomOwner) {
            super.onRoomInfoInited();
            if (mVerticalInfoView != null) {
                mVerticalInfoView.setRoomOwner(mRoomOwner);
            }
        } else {
            DebugLog.logError(TAG, "no any roomowner info");
            Message msg = mHandler.obtainMessage(MSG_EXIT);
            msg.arg1 = ResourceIds.StringIds.kk_getting_room_info_failed;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onShown(boolean shown) {
        DebugLog.logInfo(TAG, "onShown : " + shown);
        super.onShown(shown);

        if (!shown) {
            if (mScreenRoomController != null)
                mScreenRoomController.clear();
        }

        if (shown) {
            GameState.roomPaused = false;
            if (mGuideOnShow) {
                startGuideOnShow();
            }
        } else {
            destroyRecognizer();
            unregisterHeadsetReceiver();
            cancelGuideMessages();
            mMicState = MicState.NONE;
            mHandler.removeCallbacks(hideTipsRunnable);
            if (mTipView != null) mTipView.reset();
        }
        getRoomHost().setRoomBackground(getRoomActivity().getResources().getDrawable(ResourceIds.DrawableIds.kk_bang_verthalf_bg));
    }

    /**
     * The headset state is sampled once here; the receiver keeps it current afterwards. Tips are
     * set to hide in 5 s before the guide starts.
     */
    final void startGuideOnShow() {
        scheduleHideTips();
        mHeadsetOn = Util.isHeadsetOn();
        startGuide();
    }

    @Override
    public void onUserIn(UserInfo user, boolean ride, Car car, int userCount, int guestCount, int addCount) {
        DebugLog.logInfo(TAG, "[userLogTAG] onUserIn:" + user.getUserId() + " " + addCount + "/" + guestCount + " ,  " + mGuestNum + "/" + mNum);
        boolean shouldCallOnUserIn = mNum != guestCount;
        if (shouldCallOnUserIn) {
            mNum = guestCount;
            mGuestNum = addCount;
            if (!mHandler.hasMessages(MSG_NOTIFY_ON_USER_IN_OUT)) {
                Message msg = mHandler.obtainMessage(MSG_NOTIFY_ON_USER_IN_OUT);
                mHandler.sendMessage(msg);
            }
        }

    }

    @Override
    public void onUserOut(UserInfo user, int userCount, int guestCount) {
        DebugLog.logInfo(TAG, "[userLogTAG] onUserOut:" + user.getUserId() + " " + guestCount + "/" + userCount + " ,  " + mGuestNum + "/" + mNum);
        if (mNum != userCount) {
            mNum = userCount;
            mGuestNum = guestCount;
            if (!mHandler.hasMessages(MSG_NOTIFY_ON_USER_IN_OUT)) {
                Message msg = mHandler.obtainMessage(MSG_NOTIFY_ON_USER_IN_OUT);
                mHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onGuestIn(int addCount, int guestCount) {
        DebugLog.logInfo(TAG, "[userLogTAG] onGuestIn: " + guestCount + "/" + addCount + " ,  " + mGuestNum + "/" + mNum);
        if (mNum != addCount) {
            mNum = addCount;
            mGuestNum = guestCount;
            if (!mHandler.hasMessages(MSG_NOTIFY_ON_USER_IN_OUT)) {
                Message msg = mHandler.obtainMessage(MSG_NOTIFY_ON_USER_IN_OUT);
                mHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onGuestOut(int addCount, int guestCount) {
        DebugLog.logInfo(TAG, "[userLogTAG] onGuestOut: " + guestCount + "/" + addCount + " ,  " + mGuestNum + "/" + mNum);

        if (mNum != addCount) {
            mNum = addCount;
            mGuestNum = guestCount;
            if (!mHandler.hasMessages(MSG_NOTIFY_ON_USER_IN_OUT)) {
                Message msg = mHandler.obtainMessage(MSG_NOTIFY_ON_USER_IN_OUT);
                mHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onGetRoomMember(RoomMemberList memberList) {
        super.onGetRoomMember(memberList);
        DebugLog.logDebug("kkdev", "onGetRoomMember " + (mVerticalInfoView != null) + "" + memberList.getMembers());
        if (mVerticalInfoView != null) {
            mVerticalInfoView.setMembers(memberList.getMembers());
        }
    }

    @Override
    protected void closeConnection() {
        super.closeConnection();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected RoomEndHandler createRoomEndHandler() {
        RoomEndSlipListener handler = new RoomEndSlipListener(this, findView(ResourceIds.ViewIds.loadingview),
                (ViewStub) findView(ResourceIds.ViewIds.room_end_video_stub), new RoomEndCallback(this),
                findView(ResourceIds.ViewIds.vr_hori_endView_rl));
        mSlipView.setSlipListener(handler);
        return handler;
    }

    @Override
    public void onGuestSeatOn(MemberInfo member) {
    }

    @Override
    public void onGuestSeatOff(MemberInfo member) {
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
            DebugLog.logDebug(TAG, "View.STATUS_BAR_VISIBLE");
        }
    }

    @Override
    public void onDanmaMessage(DanmaMessage dm) {
        DebugLog.logInfo(TAG, "onDanmaMessage ");
        if (!mIsDestroyed) {
            String content = dm.getContent();
            if (mDanmakuController != null) {
                mDanmakuController.addDanmaku(dm.getSender(), null, content);
            }
        }
    }

    @Override
    public void onSendTxt(TxtMessage tm) {
        DebugLog.logInfo(TAG, ">>onSendTxt");
        if (!mIsDestroyed) {
            DebugLog.logInfo(TAG, "send msg success");
            DebugLog.logVerbose(TAG, "getChatType=" + tm.getChatType());
            DebugLog.logVerbose(TAG, "getContentType=" + tm.getContentType());
            DebugLog.logVerbose(TAG, "getSendTxt=" + tm.getSendTxt());
            DebugLog.logVerbose(TAG, "getSendFrom=" + tm.getSendFrom());
            DebugLog.logVerbose(TAG, "getSendTo=" + tm.getSendTo());

            UserInfo fromUser = tm.getSendFrom();

            if (fromUser != null && !TextUtils.isEmpty(ChatManager.getInstance(getRoomActivity()).filter(tm.getSendTxt()))) {
                String point = fromUser.getNickName();
                if (!TextUtils.isEmpty(point) && mDanmakuController != null) {
                    mDanmakuController.addDanmaku(tm.getSendFrom(), tm.getSendTo(),
                            tm.getSendTxt());
                }
            }
        }
    }

    @Override
    public void onSendGift(GiftMessage giftMessage) {
        DebugLog.logInfo(TAG, "==>onSendGift");
        if (mIsDestroyed)
            return;

        if (!mIsActive || mRoomId != giftMessage.getRoomId())
            return;

        int awardType = giftMessage.getAwardType();
        int giftCount = giftMessage.getGiftCount();

        boolean carryEntry = (giftMessage.getGiftId() == 40000404);

        if (!carryEntry) {

            UserInfo sendFrom = giftMessage.getSendFrom();
            UserInfo sendTo = giftMessage.getSendTo();

            // 弹幕
            String danmu = "";
            // A recipient whose id equals the room id gets the "sends out" wording. Otherwise the
            // recipient's nickname is inserted, as in sender + "send to" + recipient + 5 + unit +
            // gift name.
            if (sendTo.getUserId() == mRoomId) {
                danmu = sendFrom.getNickName() + getResString(ResourceIds.StringIds.kk_send_out)
                        + giftMessage.getGiftCount() + giftMessage.getUnit()
                        + giftMessage.getGiftName();
            } else {
                danmu = sendFrom.getNickName()
                        + getResString(ResourceIds.StringIds.kk_send_to)
                        + sendTo.getNickName()
                        + giftMessage.getGiftCount() + giftMessage.getUnit()
                        + giftMessage.getGiftName();
            }

            if (mDanmakuController != null) {
                mDanmakuController.addGiftDanmaku(sendFrom.getUserId(), danmu);
            }

            String giftPic = null;
            int nUseage = -1;

            // Award type 0 animates with usage 2 and type 1 with usage 1. Other types still get
            // the danmaku above but no animation.
            switch (awardType) {
                case 0:
                    giftPic = giftMessage.getGiftPic();
                    nUseage = 2;
                    break;
                case 1:
                    giftPic = giftMessage.getGiftPic();
                    nUseage = 1;
                    break;
                case 2:
                    break;
                case 3:
                    break;
                default:
                    break;
            }
            if (giftPic != null && nUseage != -1) {

                // A gift sent by the current user clears the current tip before the animation.
                if (sendFrom.getUserId() == UserSession.getInstance().getUserId())
                    mTipView.hide();

                // The value passed is count × unit price; for example, 3 gifts at 100 give 300.
                mScreenRoomController.showGiftAnim(nUseage, giftCount, giftCount * giftMessage.getGiftPrice(),
                        giftPic, danmu, null, 12);
            }
        }
    }


    /**
     * An unplug (state 0) sends any recognized text as a danmaku, then destroys the recognizer. A
     * plug (state 1) starts the recognizer when logged in, shown and permitted. Both paths refresh
     * the mic button.
     */
    public class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("state")) {
                VRHoriFragment fragment = VRHoriFragment.this;
                if (intent.getIntExtra("state", 0) == 0) {
                    fragment.mHeadsetOn = false;
                    // The pending result is read and sent before destroyRecognizer, so speech
                    // recognized just before the unplug is not lost.
                    if (!TextHelper.isEmpty(fragment.mSpeechRecognizer.getResult())) {
                        fragment.mTipView.hide();
                        fragment.sendDanmaku(fragment.mSpeechRecognizer.getResult());
                    }
                    fragment.destroyRecognizer();
                    fragment.refreshMicButton();
                } else if (intent.getIntExtra("state", 0) == 1) {
                    fragment.mHeadsetOn = true;

                    String headsetInfo = "headset  connected --- ";
                    if (intent.hasExtra("name")) {
                        headsetInfo = "headset  connected --- " + intent.getStringExtra("name");
                    }

                    if (intent.hasExtra("microphone")) {
                        // The name and microphone extras are used only to build the log line.
                        headsetInfo += " --- " + (intent.getIntExtra("microphone", -1) == 0 ? "没有microphone" : "有microphone");
                    }

                    if (fragment.isLogined() && fragment.isShow() &&
                            Util.isHasMicPermission(fragment.getActivity())) {
                        DebugLog.logDebug(TAG, "isLogined() && isShow() && Util.isHasMicPermission(getActivity())");
                        fragment.startRecognizer();
                        // A pending MSG_DISMISS_TOAST would hide the tip and recreate the
                        // recognizer, so it is removed right after the start.
                        fragment.mHandler.removeMessages(MSG_DISMISS_TOAST);
                        if (!fragment.mIsMicOn) {
                            fragment.mTipView.hide();
                        }
                    }

                    fragment.refreshMicButton();

                    DebugLog.logDebug(TAG, headsetInfo);
                }
            }
        }
    }

    @Override
    public void onGiftInfo() {
        super.onGiftInfo();
        ArrayList<GiftItem> giftItems = ((GiftGroup) GiftGroupManager.getInstance().getGroups().get(0)).getGiftList();

        DebugLog.logDebug(TAG, "onGiftInfo list size ->" + giftItems.size());

        if (giftItems != null && giftItems.size() > 0) {
            mTipView.setGifts(giftItems);
        }
    }

    protected VRGiftBoxView.GiftSendResultListener giftListener = new GiftSendListener(this);

    /**
     * Callback shape for guide countdowns: a finish, a tick carrying a type, and a cancel.
     */
    public interface GuideListener {
        void onFinish();

        void onTick(int type);

        void onCancel();
    }

    /**
     * Does nothing when hidden. Otherwise it stops the recognizer, ensures the headset receiver is
     * registered, and shows the speak guide through the popup controller.
     */
    final void guideSpeak() {
        if (!isShow()) return;

        destroyRecognizer();
        registerHeadsetReceiver();
        mGuideHelper.showGuide(mPopupController, ResourceIds.StringIds.kk_vr_guide_count_down_tip_speak, new GuideSpeakCallback(this));
    }

    /**
     * Records are keyed by the owner's user id as a string. Without an owner, it reports not
     * shown.
     */
    private boolean isFollowTipShown() {
        return mRoomOwner == null ? false : FollowRecord.getInstance().hasRecord(String.valueOf(mRoomOwner.getUserId()));
    }

    /**
     * Adds a record only when an owner is known and no record exists yet, so each owner is
     * recorded once.
     */
    final void markFollowTipShown() {
        if (mRoomOwner != null && !isFollowTipShown()) FollowRecord.getInstance().addRecord(String.valueOf(mRoomOwner.getUserId()));
    }


    /**
     * Besides the timeout task, it clears the pending follow tip and both tip-dismiss timers.
     */
    final void cancelGuideMessages() {
        mHandler.removeMessages(MSG_FOLLOW_GUIDE);
        mHandler.removeMessages(MSG_DISMISS_TOAST);
        mHandler.removeMessages(MSG_GUIDE_TYPE_PHONE_TIMEOUT);
        mHandler.removeCallbacks(mGuideTimeoutTask);
    }

    /**
     * Same steps as guideSpeak, plus it shows both center lines and uses the countdown guide text
     * and callback.
     */
    public void guideCountDownTip() {
        if (!isShow()) return;

        destroyRecognizer();
        registerHeadsetReceiver();
        mCenterLineUpIv.setVisibility(View.VISIBLE);
        mCenterLineDownIv.setVisibility(View.VISIBLE);
        mGuideHelper.showGuide(mPopupController, ResourceIds.StringIds.kk_vr_guide_count_down_tip, new GuideCountDownCallback(this));
    }

    /**
     * Sends one of each gift whose name matches the keyword, ignoring case, to the room owner,
     * which requires mRoomOwner to be set. Each match is checked against the current balance: with
     * a balance of 50, matches priced 30 and 80 give one send and one money-not-enough call.
     */
    private void sendGiftsByKeyword(String keyword) {
        for (GiftItem gi : mTipView.getGifts()) {
            if (!TextHelper.isEmpty(gi.getName()) && gi.getName().equalsIgnoreCase(keyword)) {
                if (UserSession.getInstance().getMoney() < gi.getPrice()) {
                    giftListener.onMoneyNotEnough();
                    continue;
                }
                UserInfo ui = new UserInfo();
                ui.setUserId(mRoomOwner.getUserId());
                ui.setNickName(mRoomOwner.getNickName());
                giftListener.sendGift(gi, ui, 1);
            }
        }
    }

    /**
     * && binds tighter than ||, so the recognizer's own check runs only when the system check
     * fails and a recognizer exists.
     */
    final boolean hasMicPermission() {
        return Util.isHasMicPermission(getActivity())
                || mSpeechRecognizer != null && mSpeechRecognizer.hasPermission();
    }

    @Override
    public boolean isLogined() {
        return !GameDataManager.getInstance().isVisitor();
    }

    /**
     * dmText must be non-null. Text over 100 characters is cut to its first 100, with a toast; for
     * example, 130 characters send only the first 100. The first send also marks the speak guide
     * done.
     */
    public void sendDanmaku(String dmText) {
        if (getRoomInfo() == null) {
            DebugLog.logDebug(TAG, "roomInfo is null, this should not happen");
            return;
        }

        if (dmText.length() > 100) {
            dmText = dmText.substring(0, 100);
            mTipView.showToast(ResourceIds.StringIds.kk_vr_word_100);
        }

        if (!UserSession.getInstance().isSpeakGuideDone()) {
            UserSession.getInstance().setSpeakGuideDone(true);
            DebugLog.logDebug(TAG, "新手引导结束");
        }


        getRoomHost().sendSocketMessage(DanmaFactory.createDanmaMessage(0, getRoomInfo().getUserId(), dmText, 0, 0));

        StatsUtil.onEvent(getActivity(), "200", "20002", mRoomId);
    }

    /**
     * Otherwise it does nothing. mSpeechRecognizer must already exist, which initData ensures.
     */
    final void startRecognizer() {
        if (mHeadsetOn && UserSession.getInstance().isMicOn() && isLogined()) {
            DebugLog.logDebug(TAG, "startRecognizer111");
            mSpeechRecognizer.start();
        }
    }

    /**
     * Safe to call before initData; it only checks for null.
     */
    final void destroyRecognizer() {
        if (mSpeechRecognizer != null) {
            DebugLog.logDebug(TAG, "destoryRecognizer111");
            mSpeechRecognizer.destroy();
        }
    }

    /**
     * Registers a fresh HeadsetPlugReceiver for the plug broadcast. Because that broadcast is
     * sticky, registering immediately replays the last plug state to onReceive, which sets
     * mHeadsetOn.
     */
    private void registerHeadsetReceiver() {
        // 已注册时不再重复注册，避免旧的接收器无法注销
        if (mReceiverRegistered) return;

        mHeadReceiver = new HeadsetPlugReceiver();

        IntentFilter intentFiler = new IntentFilter();
        intentFiler.addAction("android.intent.action.HEADSET_PLUG");

        getActivity().registerReceiver(mHeadReceiver, intentFiler);
        mReceiverRegistered = true;
    }

    /**
     * The flag check lets both onShown(false) and onDestroy call this. unregisterReceiver throws
     * for a receiver that is not registered.
     */
    final void unregisterHeadsetReceiver() {
        if (mHeadReceiver != null && mReceiverRegistered) {
            getActivity().unregisterReceiver(mHeadReceiver);
            mReceiverRegistered = false;
        }
    }

    /**
     * Posts the follow guide once, 180 s from now, when logged in, not following and not yet
     * tipped. handleMessage re-checks these conditions when the message fires.
     */
    final void guideFollowTip() {
        DebugLog.logDebug(TAG, "guideFollow per 3min");

        if (isLogined() && !GameDataManager.getInstance().isFollowed(mRoomId) && !isFollowTipShown()) {
            mHandler.sendEmptyMessageDelayed(MSG_FOLLOW_GUIDE, 180000);
        }
    }

    /**
     * Runs once per set of mIsGiveGiftGuide. With permission, a returning user gets the countdown
     * or the speak guide depending on whether speech is done, and a first-time user gets the speak
     * guide and is marked entered. Without permission, it records the first denial and shows the
     * countdown guide. Every pass ends in a guide popup.
     */
    final void guidePermissionCallback() {

        DebugLog.logDebug(TAG, "guidePermissionCallback >>" + mIsGiveGiftGuide);

        if (!mIsGiveGiftGuide) return;

        UserSession session = UserSession.getInstance();
        if (hasMicPermission()) {
            if (session.isGuideEntered()) {
                DebugLog.logDebug(TAG, "非首次 完成语音引导->" + session.isSpeakGuideDone());
                if (session.isSpeakGuideDone()) {
                    guideCountDownTip();
                } else {
                    guideSpeak();
                }
            } else {
                DebugLog.logDebug(TAG, "首次 进入新手引导");
                registerHeadsetReceiver();
                guideSpeak();
                session.setGuideEntered(true);
            }
            DebugLog.logDebug(TAG, "允许麦克风权限");
        } else {
            registerHeadsetReceiver();
            if (session.isMicDenied()) {
                DebugLog.logDebug(TAG, "已经禁用过麦克风权限,弹出权限提示框");
            } else {
                DebugLog.logDebug(TAG, "首次禁止麦克风权限");
                session.setMicDenied(true);
            }
            guideCountDownTip();
        }
        mIsGiveGiftGuide = false;

    }

    /**
     * GUIDE_INTERVAL is the click debounce in milliseconds. SHOW_TIPS_INTERVAL is the delay before
     * tips hide.
     */
    static final int GUIDE_INTERVAL = 1000;

    static final int SHOW_TIPS_INTERVAL = 5000;

    @Override
    public boolean onScreenClick() {
        long current = System.currentTimeMillis();

        if (current - mLastClickTime >= GUIDE_INTERVAL) {
            if (mBootomBarLayout.getVisibility() == View.VISIBLE) {
                mHandler.post(hideTipsRunnable);
            } else {
                scheduleHideBars();
            }
            // The time is read again after the work, not reused from current, so the debounce
            // counts from the end of this click.
            mLastClickTime = System.currentTimeMillis();
        }

        return false;
    }


    /**
     * Removing before posting keeps a single pending hide, and each call pushes the deadline back
     * to 5 s from now.
     */
    final void scheduleHideTips() {
        mHandler.removeCallbacks(hideTipsRunnable);
        mHandler.postDelayed(hideTipsRunnable, SHOW_TIPS_INTERVAL);
    }

    /**
     * Posts hideBarsRunnable at once, replacing any queued copy, then restarts the 5 s tip timer.
     */
    private void scheduleHideBars() {
        mHandler.removeCallbacks(hideBarsRunnable);
        mHandler.post(hideBarsRunnable);
        scheduleHideTips();
    }


    /**
     * The navigation bar size becomes the right margin of the bottom bar and the exit layout. The
     * status bar height becomes the top margin of the exit layout and the info view.
     */
    final void applyBarMargins() {
        int navigationBarWidth = Util.getNavigationBarHeight(getActivity());
        int statusBarHeight = Util.getStatusBarHeight(getActivity());

        DebugLog.logDebug(TAG, "NavigationBarHeight-->" + navigationBarWidth);
        DebugLog.logDebug(TAG, "statusBarHeight-->" + statusBarHeight);

        RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) mBootomBarLayout.getLayoutParams());
        lp.rightMargin = navigationBarWidth;
        mBootomBarLayout.setLayoutParams(lp);

        lp = ((RelativeLayout.LayoutParams) mExitBtnLayout.getLayoutParams());
        lp.rightMargin = navigationBarWidth;
        lp.topMargin = statusBarHeight;
        mExitBtnLayout.setLayoutParams(lp);

        lp = ((RelativeLayout.LayoutParams) mVerticalInfoView.getLayoutParams());
        lp.topMargin = statusBarHeight;
        mVerticalInfoView.setLayoutParams(lp);
    }

    /**
     * Created per room in initData. Many handler cases dereference it, so they assume initData has
     * run.
     */
    TipView mTipView;

    /**
     * Opening always shows a toast. The first close shows a one-time dialog and records that it
     * has been shown; later closes show a toast. The chat icon switches between normal and
     * disabled in the same channel-dependent way.
     */
    final void toggleDanma() {
        if (mDanmaShown) {
            mDanmakuController.open();
            mTipView.showToast(ResourceIds.StringIds.kk_vr_danma_opened);
            if (Config.CHANNELID == 10) {
                mMessageBtn.setImageResource(ResourceIds.DrawableIds.kk_vr_btn_chat_normal_bang);
            } else {
                mMessageBtn.setImageResource(ResourceIds.DrawableIds.kk_vr_btn_chat_normal);
            }
        } else {
            mDanmakuController.close();
            if (UserSession.getInstance().isDanmaTipShown()) {
                mTipView.showToast(ResourceIds.StringIds.kk_vr_danma_closed);
            } else {
                TipDialog.create(getActivity(), ResourceHelper.getString(ResourceIds.StringIds.kk_vr_danma_switch_tip), 5.0, true, getLayoutId()).show();
                UserSession.getInstance().setDanmaTipShown(true);
            }
            if (Config.CHANNELID == 10) {
                mMessageBtn.setImageResource(ResourceIds.DrawableIds.kk_vr_btn_chat_disable_bang);
            } else {
                mMessageBtn.setImageResource(ResourceIds.DrawableIds.kk_vr_btn_chat_disable);
            }
        }
    }

    final void refreshMicButton() {
        // Reads the live headset state from Util rather than mHeadsetOn. The button shows the mic
        // icon only when all four conditions hold.
        mIsMicOn = isLogined() && Util.isHeadsetOn() && hasMicPermission() && UserSession.getInstance().isMicOn();

        if (mIsMicOn) {
            if (Config.CHANNELID == 10) {
                mMicBtn.setImageResource(ResourceIds.DrawableIds.kk_vr_btn_mic_bang);
            } else {
                mMicBtn.setImageResource(ResourceIds.DrawableIds.kk_vr_btn_mic);
            }
        } else {
            if (Config.CHANNELID == 10) {
                mMicBtn.setImageResource(ResourceIds.DrawableIds.kk_vr_btn_mute_bang);
            } else {
                mMicBtn.setImageResource(ResourceIds.DrawableIds.kk_vr_btn_mute);
            }
        }
    }
}
