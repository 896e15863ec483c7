/*
 * Shows the live room list: a pull-to-refresh ListView fed by LiveRoomListAdapter, with a
 * loading/error view in front of it and a bottom login popup. loadRooms is the reload path called
 * on resume, pull-down, retry, auto refresh and successful login; it also schedules the next auto
 * refresh and starts a login when there is no token. Results arrive asynchronously in onMsg from
 * MessageDispatcher, which feeds the adapter and posts UI steps to LiveRoomHandler. Fields such as
 * resumed, autoRefreshTime, listView and floatViewHelper are package-visible because the handler
 * and listener classes read and change them.
 */
package com.galmeto.meshow.main.liveroom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.room.giftdata.GiftCategory;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.room.widget.BangAnimProgress;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.popup.PopupController;
import com.galmeto.kkcommon.task.ErrorCodeMapper;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatsEvents;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.main.NicknameDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;

@SuppressLint({"SimpleDateFormat", "ValidFragment"})
public class LiveRoomListFragment extends ListFragment implements
        MessageDispatcher.AppMessageListener {
    final String logTag = LiveRoomListFragment.class.getSimpleName();

    // Set in onAttach and again from getActivity in onCreateView; the listeners use it as the
    // context for starting screens.
    Activity hostActivity;
    private LiveRoomListAdapter roomAdapter;// 直播间 列表 适配器

    // Starts at 0, so the first onResume after the view exists always triggers a load; loadRooms
    // and ScrollListener move it forward.
    long autoRefreshTime;// 下次自动刷新时间
    private final int autoRefreshInterval = 0x2bf20;// 自动刷新的事件 180s 毫秒数

    private NicknameDialog nicknameDialog = null;
    // Starts true; cleared in onPause. While false, auto refresh ticks are dropped and load
    // failures give no toast.
    boolean resumed = true;
    // Set in onCreate so setUserVisibleHint does not report a page view before creation.
    private boolean created = false;

    private View rootView;
    PullToRefresh refreshLayout;
    ListView listView;
    BangAnimProgress loadingProgress;// 加载动画
    PopupController floatViewHelper;// 登录弹窗

    private String msgListenerKey;// 消息注册的key
    // Built in onCreateView, so it is bound to the main thread's Looper and its messages touch
    // views on that thread.
    private Handler uiHandler;

    public LiveRoomListFragment() {
        super();
        autoRefreshTime = 0;
    }

    // 刷新房间列表
    final void loadRooms() {
        // Order matters: the deadline is set first so a handler tick that arrives during the load
        // is not treated as overdue.
        DebugLog.logVerbose(logTag, ">>>>getRooms");

        /**
         * 刷新时间
         * */
        autoRefreshTime = System.currentTimeMillis() + autoRefreshInterval;

        /**
         * 显示加载动画
         * */
        if (!listView.isShown() || roomAdapter.getCount() <= 0)// 只要第一次刷新列表
        {
            DebugLog.logVerbose(logTag, "listview isnot show and show loading...");
            // The loading view is used only when there are no rows or the list is hidden, so a
            // refresh over existing rows leaves them on screen.
            Message msg = uiHandler.obtainMessage(1);
            msg.arg1 = R.string.getting_rooms;// 加载库房间列表
            uiHandler.sendMessage(msg);
        }

        /**
         * 发送拉取列表的请求
         * */
        roomAdapter.reloadData();

        // 未登录时自动登录
        DebugLog.logVerbose(logTag, ">>loginIfNeeded");

        // Log in only when no login is running and there is no token. Open-platform users are
        // signed in with their uid; everyone else with the saved account.
        if (!GameSettings.getInstance().isLoggingIn() && GameSettings.getInstance().getToken() == null) {
            DebugLog.logVerbose(logTag, "do login");

            if (GameSettings.getInstance().getOpenPlatform() != -1) {
                HttpManager.getInstance().enqueueLogin(GameSettings.getInstance().getOpenPlatform(), GameSettings.getInstance()
                        .getOpenPlatformUid());
            } else {
                HttpManager.getInstance().enqueueLogin(GameSettings.getInstance().getGuestAccount());
            }
        }

        // Categories are requested together with rooms, but only while the shared map is still
        // empty.
        loadCategoriesIfNeeded();

        // 设定下次自动刷新时间
        uiHandler.removeMessages(4);
        // Removing the pending tick first keeps at most one auto refresh message queued, even when
        // loadRooms runs several times within one interval.
        Message nMsg = uiHandler.obtainMessage(4);
        uiHandler.sendMessageDelayed(nMsg, autoRefreshInterval);
    }

    // Static, so every instance shares one cache that survives view recreation. Keyed by category
    // id. LinkedHashMap keeps the server's order for the list that CategoryClickListener builds
    // from values().
    static HashMap<Integer, GiftCategory> categoryMap = new LinkedHashMap<>();

    final void loadCategoriesIfNeeded() {
        DebugLog.logVerbose(logTag, ">>getCataMapsIfNeed");

        // Once any category is cached, no further request is sent.
        if (categoryMap.size() <= 0) {
            // 发送房间分类请求
            HttpManager.getInstance().enqueueGameCategory();
        }
    }

    // adapter的初始化
    private void initAdapter() {
        DebugLog.logVerbose(logTag, "initAdapter");

        // Runs from both onAttach and onCreateView. It takes effect only when both the activity
        // and the list exist and no adapter has been made yet, so the adapter and its three click
        // listeners are wired once.
        if (hostActivity != null && listView != null && roomAdapter == null) {
            roomAdapter = new LiveRoomListAdapter(hostActivity, listView);
            listView.setAdapter(roomAdapter);
            roomAdapter.setBannerClickListener(new LiveRoomListBannerClickListener(
                    this));
            roomAdapter.setRoomClickListener(new RoomNodeClickListener(this));
            roomAdapter.setRootClickListener(new CategoryClickListener(this));
        }
    }

    // 获取数据错误的显示
    private void showLoadError(int resId) {
        // Obtained from uiHandler and then dispatched directly, so the error view appears right
        // away on the calling thread rather than after queued messages.
        Message msg = uiHandler.obtainMessage(3);
        msg.what = 3;
        msg.arg1 = resId;
        uiHandler.dispatchMessage(msg);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        DebugLog.logVerbose(logTag, "onActivityCreated");

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        DebugLog.logVerbose(logTag, "onAttach");

        hostActivity = activity;
        // 初始化列表适配器
        initAdapter();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DebugLog.logDebug(logTag, "LiveRoom onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
    }

    // 创建view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        DebugLog.logVerbose(logTag, "onCreateView,view:"
                + rootView);

        // On recreation the cached view is reused. It must first be detached from its old parent,
        // because a View can only have one parent. Returning early also skips re-registering with
        // MessageDispatcher and creating a second handler.
        if (rootView != null) {
            if (rootView.getParent() != null)
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            return rootView;
        }

        rootView = inflater.inflate(R.layout.kk_live_room, container, false);

        // 设定刷新的样式与列表
        refreshLayout = (PullToRefresh) rootView
                .findViewById(R.id.refresh_root);
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
        loadingProgress = (BangAnimProgress) rootView
                .findViewById(R.id.loading_progress);
        loadingProgress.setOnClickListener(new RetryClickListener(this)); // 闪屏重试点击事件

        listView = (ListView) rootView.findViewById(android.R.id.list);
        listView.setFocusable(false);
        // Kept hidden until onMsg has received both list parts.
        listView.setVisibility(View.GONE);

        // 禁止将触摸事件分发给多个子视图
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Stops one touch from being split across several list rows on API 11 and later.
            listView.setMotionEventSplittingEnabled(false);
        }

        hostActivity = getActivity();
        initAdapter();

        listView.setOnScrollListener(new ScrollListener(this));

        floatViewHelper = new PopupController(rootView);

        // 注册消息
        msgListenerKey = MessageDispatcher.getInstance().register(this);

        uiHandler = new LiveRoomHandler(this);
        // The guest login popup is shown 15 s after the view is created, unless a successful login
        // removes this message first.
        uiHandler.sendEmptyMessageDelayed(5, 15000L);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.logDebug(logTag, "LiveRoom onDestroy");

        if (msgListenerKey != null) {
            MessageDispatcher.getInstance().unregister(msgListenerKey);

            msgListenerKey = null;
        }

        if (listView != null)
            listView.setAdapter(null);

        if (roomAdapter != null) {
            roomAdapter.release();
        }

        if (uiHandler != null) {
            // Drops pending auto refresh and popup messages so they cannot reach views after
            // destroy.
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroyView() {
        DebugLog.logInfo(logTag, "==>onDestroyView");

        super.onDestroyView();
    }

    // 处理消息回调
    @Override
    public void onMsg(AppMessage msg) {
        DebugLog.logVerbose(logTag, "onMsg->" + msg);

        switch (msg.getMessageType()) {
            // The list is made of two parts loaded separately, this one and the column list below.
            // Whichever part arrives second reveals the list.
            case 8234: { // 直播间列表
                if (msg.getResultCode() == 0) {
                    uiHandler.sendMessage(uiHandler
                            .obtainMessage(2));
                    roomAdapter.appendLivingData(msg.getLParam(), (ArrayList) msg.getData());
                    if (roomAdapter.isYmxkReceived()) {
                        loadingProgress.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        DebugLog.logVerbose(logTag,
                                " >>>>>>  onmsg : HTTP_GET_LIVING_ROOMS_HALL_LIST received and waitting for ListReceived...");
                    }
                } else {
                    DebugLog.logError(logTag, "HTTP_GET_LIVING_ROOMS_HALL_LIST failed : "
                            + msg.getResultCode());
                    // On failure with nothing shown, the full error view with the mapped message
                    // takes over. With rows already shown, there is only a toast, and only while
                    // resumed.
                    if (roomAdapter.getCount() <= 0) {
                        showLoadError(ErrorCodeMapper.getErrorStringId(msg.getResultCode()));
                    } else if (resumed) {
                        CommonUtil.showToastResId(hostActivity,
                                R.string.kk_load_failed);
                    }
                }
                break;
            }
            case -20010301: { // 栏目列表
                if (msg.getResultCode() == 0) {
                    uiHandler.sendMessage(uiHandler
                            .obtainMessage(2));
                    // Mirrors the living-list case with the roles reversed, so the two responses
                    // can arrive in either order.
                    roomAdapter.appendYmxkData((ArrayList) msg.getData());
                    if (roomAdapter.isLivingReceived()) {
                        loadingProgress.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        DebugLog.logVerbose(logTag,
                                " >>>>>> onmsg : HTTP_GET_LIST_YMXK received and waitting for LivingReceived...");
                    }
                } else {
                    DebugLog.logError(logTag, "HTTP_GET_LIST_YMXK failed : "
                            + msg.getResultCode());
                    if (roomAdapter.getCount() <= 0) {
                        showLoadError(ErrorCodeMapper.getErrorStringId(msg.getResultCode()));
                    } else if (resumed) {
                        CommonUtil.showToastResId(hostActivity,
                                R.string.kk_load_failed);
                    }
                }
                break;
            }

            case 10001013: { // 登录结果
                int resultCode = msg.getResultCode();
                if (resultCode == 0) {
                    // A successful login cancels the pending popup and closes one that is already
                    // shown.
                    uiHandler.removeMessages(5);
                    floatViewHelper.dismiss();
                    // Rooms are reloaded only if the list is not visible yet; a visible list
                    // already holds data.
                    if (listView.getVisibility() != View.VISIBLE) {
                        DebugLog.logInfo(logTag, "after the login and to get room list");
                        loadRooms();
                    } else {
                        DebugLog.logInfo(logTag, "the roomList is shown");
                    }

                } else {
                    DebugLog.logError(logTag, "login failed->" + resultCode);

                    // This code is only logged. Other failures act only while the list is hidden:
                    // 1030102 shows its message, opens UserLogin and finishes the host activity,
                    // and any other code shows the error view.
                    if (resultCode == 1070103) {
                        DebugLog.logVerbose(logTag, "msg:LOGIN_OPENPLATFORM_UUID_NOT_REG  and ignore");
                    } else if (listView.getVisibility() != View.VISIBLE) {
                        if (resultCode == 1030102) {
                            CommonUtil.showToastResId(hostActivity, ErrorCodeMapper.getErrorStringId(resultCode));
                            startActivity(new Intent(hostActivity, UserLogin.class));
                            hostActivity.finish();
                        } else {
                            showLoadError(ErrorCodeMapper.getErrorStringId(resultCode));
                        }
                    }
                }
            }
            break;

            case 10005002: { // 注册昵称结果
                // A nickname result is handled only while this fragment's dialog exists.
                if (nicknameDialog != null) {
                    nicknameDialog.resetLoading();
                    if (msg.getResultCode() == 0) {
                        CommonUtil.showToast(hostActivity, hostActivity
                                .getString(R.string.kk_register_nickname_ok));
                        nicknameDialog.dismiss();
                        // Cleared so a later onResume may open a new dialog if the nickname is
                        // still empty.
                        nicknameDialog = null;
                    } else {
                        if (CommonUtil.isActivityOnTop(hostActivity)) {
                            CommonUtil.showToast(hostActivity, getString(ErrorCodeMapper
                                    .getErrorStringId(msg.getResultCode())));
                        }
                    }
                }
            }
            break;
            case 10002006: { // 广告列表
                if (msg.getResultCode() == 0) {
                    if (msg.getData() != null) {
                        ArrayList adList = (ArrayList) msg.getData();
                        DebugLog.logInfo(logTag, "get ADlist size = " + adList.size());
                        roomAdapter.appendAdData(adList);
                        // The list is emptied as soon as appendAdData returns, so the adapter must
                        // take what it needs during that call.
                        adList.clear();
                    }
                } else {
                    DebugLog.logDebug(logTag, "get AdList failed : " + msg.getResultCode());
                }

                break;
            }

            case 20010304: // 获取分类列表的请求
                if (msg.getResultCode() == 0) {
                    // Each category is stored under its id; a repeated id replaces the value but
                    // keeps its first position. A failed request leaves the map as it was, and an
                    // empty map makes the next loadRooms or category tap ask again.
                    ArrayList<GiftCategory> cats = new ArrayList<>((Collection<GiftCategory>) msg
                            .getData());
                    for (GiftCategory gameCat : cats) {
                        categoryMap.put(gameCat.getId(), gameCat);
                    }
                }
                DebugLog.logInfo(logTag, "cataMap = " + categoryMap);
                break;
        }
    }

    @Override
    public void onPause() {
        DebugLog.logInfo(logTag, "==>onPause");
        // Cleared before the adapter is hidden so that handler ticks arriving from now on are
        // ignored.
        resumed = false;
        if (roomAdapter != null) {
            roomAdapter.onHide();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        DebugLog.logVerbose(logTag, "==>onResume");

        super.onResume();
        resumed = true;
        // Strictly after the deadline; with the initial 0, the first resume always loads, and a
        // resume within 180 s of a load does not.
        if (System.currentTimeMillis() > autoRefreshTime) {
            DebugLog.logVerbose(logTag, "onResume ==> refresh");

            loadRooms();
        }

        // The nickname dialog opens once a token exists but the nickname is still empty, and only
        // if no dialog is already open.
        if (nicknameDialog == null
                && !TextUtils.isEmpty(GameSettings.getInstance()
                .getToken())
                && TextUtils.isEmpty(GameSettings.getInstance()
                .getNickname())) {
            nicknameDialog = new NicknameDialog(hostActivity);
            nicknameDialog.show();
        }

        if (roomAdapter != null) {
            roomAdapter.onShow();
        }
    }

    @Override
    public void onStop() {
        DebugLog.logInfo(logTag, "==>onStop");

        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (created && isVisibleToUser)
            StatsEvents.reportPage(StatsEvents.eventCode1, StatsEvents.eventCode1100);
    }
}
