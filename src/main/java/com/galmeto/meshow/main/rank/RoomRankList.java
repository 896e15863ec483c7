/*
 * Shows a room's rank list for today, this week, this month or all time, chosen by four tabs. The
 * today list is not requested here: setRankList puts it into the static cachedRankList, and
 * showRankList draws it from there. The other three tabs send a request through RankService and
 * draw the answer that arrives in onMessage as event 10003013. Status is posted as numbered
 * messages to the static messageHandler; each instance installs its ownHandler there in onCreate
 * and onResume, and clears it in onDestroy only if it still holds its own.
 */
package com.galmeto.meshow.main.rank;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.request.CommentRequest;
import com.galmeto.meshow.request.ErrorCodes;
import com.galmeto.meshow.request.RankService;
import com.galmeto.meshow.request.CommentList;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.Logger;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 房间内排行榜页面
 *
 */
public class RoomRankList extends ListActivity implements MessageListener {
    final String logTag = RoomRankList.class.getSimpleName();
    private String listenerId;
    /**
     * Read from the intent in onCreate and again in onNewIntent; requests for the week, month and
     * all lists are built with it.
     */
    long userId; // 用户ID
    /**
     * Static, so setRankList, which has no instance, can post to the page.
     */
    private static Handler messageHandler;
    private Handler ownHandler; // the handler this instance created
    ProgressBar progressBar;
    TextView errorInfoView; // 错误信息
    ListView rankListView; // 排行榜

    // 内部变量
    private RoomRankAdapter rankAdapter; // 排行榜adapter
    /**
     * Set true on create and resume, and false by deactivate; onPause sends its event only while
     * it is true.
     */
    boolean isActive; // 这个房间是否是当前可见的
    private TextView todayTab, weekTab, monthTab, allTab; // 今日/本周/本月/全部
    /**
     * The tab the indicator last moved to; moveIndicator reads it as the start, so it is updated
     * after each move.
     */
    private int tabPosition; // 位置
    /**
     * Left margin that centres a span of 60 density units in one quarter of the screen; e.g. a
     * width of 1080 and a density of 3 give (270 - 180) / 2 = 45.
     */
    private static final int indicatorOffset = (int) ((AppState.screenWidth / 4 - 60 * AppState.density) / 2f);
    private View tabIndicatorView; // tab的指示器
    private RelativeLayout.LayoutParams indicatorParams;
    private int highlightColor; // tab栏高亮颜色
    private int normalColor = Color.parseColor("#626262");// 非选中的tab栏颜色

    private final int rankTypeToday = 1;
    private final int rankTypeWeek = 2;
    private final int rankTypeMonth = 3;
    int curRankType = 0; // 房间排行的类型，0：今日，1：本周，2：本月，3：全部，默认为当日
    /**
     * Today's list, shared by all instances and replaced by setRankList; it is cleared on a new
     * intent and on destroy.
     */
    private static List cachedRankList = new ArrayList();


    /**
     * The week, month and all requests are added to this queue; onDestroy clears it.
     */
    CommentRequest rankDataLoader = new CommentRequest();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_room_rank_list);

        highlightColor = getResources().getColor(R.color.kk_room_light_color);

        isActive = true;

        // -1 is the default when no id is supplied, and any negative id finishes the page.
        userId = getIntent().getLongExtra(
                "com.galmeto.meshow.main.rank.RoomRankList.userId", -1);
        if (userId < 0) {
            finish();
        }

        TextView viewTitle = (TextView) findViewById(R.id.kk_title_text);
        viewTitle.setText(R.string.kk_room_rank_title);

        ImageView backView = (ImageView) findViewById(R.id.left_bt);
        backView.setImageResource(R.drawable.kk_title_back);
        backView.setOnClickListener(new RoomBackListener(this));
        findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);

        // rank list
        rankListView = getListView();
        rankListView.setVisibility(View.GONE);
        rankAdapter = new RoomRankAdapter(this);
        rankListView.setAdapter(rankAdapter);
        rankAdapter.setListener(new RoomAdapterListener(this));

        todayTab = (TextView) findViewById(R.id.rank_tab_today);
        weekTab = (TextView) findViewById(R.id.rank_tab_week);
        monthTab = (TextView) findViewById(R.id.rank_tab_month);
        allTab = (TextView) findViewById(R.id.rank_tab_all);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        errorInfoView = (TextView) findViewById(R.id.error_info);
        tabIndicatorView = findViewById(R.id.tab_room_idx_view);

        // The indicator starts over the first (today) quarter, and tab moves animate from there.
        indicatorParams = (RelativeLayout.LayoutParams) tabIndicatorView
                .getLayoutParams();
        indicatorParams.leftMargin = indicatorOffset;
        tabIndicatorView.setLayoutParams(indicatorParams);

        listenerId = MessageCenter.getInstance().addListener(this);
        // Static handler, shared with setRankList; each onCreate replaces it and onDestroy clears
        // it only while it is still this instance's own.
        ownHandler = new RoomRankHandler(this);
        messageHandler = ownHandler;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        // Another page may have replaced or cleared the shared handler; this page takes it back.
        messageHandler = ownHandler;

        if (null != rankAdapter) {
            rankAdapter.refresh();
        }
        // On resume, a hidden today list is drawn again from the cache.
        reloadIfNeeded();
    }

    /**
     * Today (0) is drawn from the cached list instead of being requested; choosing the tab that is
     * already current does nothing.
     */
    public void onTodayTabClick(View view) {
        if (curRankType != 0) {
            todayTab.setTextColor(highlightColor);
            weekTab.setTextColor(normalColor);
            monthTab.setTextColor(normalColor);
            allTab.setTextColor(normalColor);
            curRankType = 0;
            // moveIndicator must run before tabPosition changes, because it reads the old
            // position.
            moveIndicator(curRankType);// tab index changing
            tabPosition = curRankType;
            showRankList(true);
        }
    }

    // 重新加载
    private void reloadIfNeeded() {
        // A network type of 0 counts as no connection, and message 2 with the no-network text is
        // posted.
        if (AppUtils.getNetworkType(this) == 0) {
            if (messageHandler != null) {
                final Message msgNoNetwork = messageHandler.obtainMessage(2);
                msgNoNetwork.arg1 = R.string.kk_error_no_network;
                messageHandler.sendMessage(msgNoNetwork);
            }
        } else {
            // Only the today tab is restored here, and only when its list is hidden; the other
            // tabs keep what they show.
            if (rankListView.getVisibility() != View.VISIBLE && curRankType == 0) {
                showRankList(true);
            }
        }
    }

    /**
     * The week (1), month and all tabs send a new request, and the answer is drawn in onMessage.
     */
    public void onWeekTabClick(View view) {
        if (curRankType != 1) {
            todayTab.setTextColor(normalColor);
            weekTab.setTextColor(highlightColor);
            monthTab.setTextColor(normalColor);
            allTab.setTextColor(normalColor);
            curRankType = 1;
            moveIndicator(curRankType);// tab index changing
            tabPosition = curRankType;
            loadRankData();
        }
    }

    public void onMonthTabClick(View view) {
        if (curRankType != 2) {
            todayTab.setTextColor(normalColor);
            weekTab.setTextColor(normalColor);
            monthTab.setTextColor(highlightColor);
            allTab.setTextColor(normalColor);
            curRankType = 2;
            moveIndicator(curRankType);// tab index changing
            tabPosition = curRankType;
            loadRankData();
        }
    }

    public void onAllTabClick(View view) {
        if (curRankType != 3) {
            todayTab.setTextColor(normalColor);
            weekTab.setTextColor(normalColor);
            monthTab.setTextColor(normalColor);
            allTab.setTextColor(highlightColor);
            curRankType = 3;
            moveIndicator(curRankType);// tab index changing
            tabPosition = curRankType;
            loadRankData();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The old room's today list is dropped before the new id is read, so a reload cannot show
        // it for the new room; with an empty cache, showRankList posts no data.
        if (null != cachedRankList) {
            cachedRankList.clear();
        }
        userId = intent.getLongExtra(
                "com.galmeto.meshow.main.rank.RoomRankList.userId", -1);
        reloadIfNeeded();

        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Event 2000 is sent only when leaving while active, not when the page is finishing.
        if (!isFinishing() && isActive) {
            MessageEvent event = new MessageEvent(
                    2000, 0, 0,
                    null, null, null);
            MessageCenter.getInstance().sendMessage(event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageCenter.getInstance().removeListener(listenerId);
        listenerId = null;

        todayTab = null;
        weekTab = null;
        progressBar = null;
        errorInfoView = null;
        if (rankListView != null) {
            rankListView.setAdapter(null);
        }
        rankListView = null;
        if (rankAdapter != null) {
            rankAdapter.release();
        }
        rankAdapter = null;
        if (messageHandler == ownHandler) {
            messageHandler = null;
        }
        ownHandler = null;

        // The static cache is emptied, so the next page starts without this room's list until
        // setRankList fills it again.
        if (null != cachedRankList) {
            cachedRankList.clear();
        }
        rankDataLoader.clear();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // stopLoading is a static call, made only while this page still has an adapter.
        if (null != rankAdapter) {
            RoomRankAdapter.stopLoading();
        }
    }

    /**
     * Slides the indicator from tabPosition's quarter to position's quarter; e.g. with a width of
     * 1080, moving from today (0) to month (2) animates x from 0 to 540.
     */
    private void moveIndicator(int position) {
        if (tabIndicatorView.getAnimation() != null
                && !tabIndicatorView.getAnimation().hasEnded()) {
            tabIndicatorView.getAnimation().cancel();
        }

        int nowOft = position * AppState.screenWidth / 4;
        int lastOft = tabPosition * AppState.screenWidth / 4;
        TranslateAnimation anim = new TranslateAnimation(lastOft, nowOft, 0, 0);
        anim.setDuration(250);
        // Fill-after holds the end point, because the margin itself stays fixed.
        anim.setFillAfter(true);
        anim.setFillEnabled(true);
        tabIndicatorView.startAnimation(anim);
    }

    /**
     * 更新缓存的今日排行榜数据
     */
    public static void setRankList(ArrayList rankList) {
        // The previous list is emptied before the field is replaced, and a null argument becomes a
        // new empty list.
        if (null != cachedRankList) {
            cachedRankList.clear();
        }
        cachedRankList = (rankList == null) ? new ArrayList() : rankList;
        // With no handler the list is only stored; it is drawn when a page next resumes on the
        // today tab with a hidden list.
        if (null != messageHandler) {
            final Message msg = messageHandler.obtainMessage(4);
            msg.arg1 = R.string.kk_no_data;
            // Message 4 is posted only when none is already pending, so many quick updates send a
            // single message.
            if (!messageHandler.hasMessages(msg.what)) {
                messageHandler.sendMessage(msg);
            }
        }
    }

    /**
     * show rank list
     */
    @SuppressWarnings("unchecked")
    private void showRankList(boolean scrollToTop) {
        // Only the today tab draws from the cache, and only while the list view exists (it is
        // nulled in onDestroy).
        if (null != cachedRankList && null != rankListView
                && 0 == curRankType) {
            // An empty cache posts message 2 with the no-data text and leaves the list hidden.
            if (cachedRankList.size() == 0) {
                final Message msgNoInfo = messageHandler.obtainMessage(2);
                msgNoInfo.arg1 = R.string.kk_no_data;
                if (messageHandler != null) {
                    messageHandler.sendMessage(msgNoInfo);
                }
            } else {
                rankAdapter.setData(cachedRankList);
                rankListView.setVisibility(View.VISIBLE);
                // showRankListKeepPosition passes false, which keeps the current scroll position.
                if (scrollToTop) {
                    rankListView.setSelection(0);
                }
                progressBar.setVisibility(View.GONE);
                errorInfoView.setVisibility(View.GONE);
            }
        }
    }

    private void loadRankData() {
        // Without a handler nothing is sent, not even the request.
        if (messageHandler != null) {
            if (AppUtils.getNetworkType(this) == 0) {
                final Message msgNoNetwork = messageHandler.obtainMessage(2);
                msgNoNetwork.arg1 = R.string.kk_error_no_network;
                if (messageHandler != null) {
                    messageHandler.sendMessage(msgNoNetwork);
                }
            } else {
                final Message msgLoading = messageHandler.obtainMessage(1);
                msgLoading.arg1 = R.string.kk_loading;
                if (messageHandler != null) {
                    messageHandler.sendMessage(msgLoading);
                }

                // curRankType, which is 1 to 3 on this path, is sent as the rank type; today is
                // never requested this way.
                CommentList triple = RankService.getInstance().createRoomRankRequest(userId, curRankType);
                if (triple != null) {
                    rankDataLoader.add(triple);
                }
            }
        }

    }

    /**
     * 显示缓存的排行榜，不滚动到顶部
     */
    static void showRankListKeepPosition(RoomRankList list) {
        list.showRankList(false);
    }

    /**
     * Always returns false; its only effect is to mark the page inactive, so onPause sends no
     * event 2000.
     */
    static boolean deactivate(RoomRankList list) {
        list.isActive = false;
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onMessage(final MessageEvent event) {
        Logger.info(logTag, "onMsg-" + event.getType());
        // Result 30001005 on any event type shows the invalid-token alert, unless the page is
        // finishing.
        if (event.getResult() == 30001005) {
            if (!isFinishing())
                AppUtils.showAlertDialog(RoomRankList.this,
                        getString(R.string.app_name),
                        getString(R.string.kk_error_http_invalid_token), false);
        } else {
            switch (event.getType()) {
                // Unlike the family list, this answer is matched only by rank type, because there
                // is no separate time value.
                case 10003013: {
                    int result = event.getResult();
                    String rankType = event.getStringParam();
                    if (result == 0) {
                        if (rankType == null) {
                            Logger.warn(logTag, "!!! onMsg,rankType == null");
                            int error = ErrorCodes.getErrorStringId(-1);
                            final Message msgError = messageHandler.obtainMessage(3);
                            msgError.arg1 = error;
                            if (messageHandler != null) {
                                messageHandler.sendMessage(msgError);
                            }
                            break;
                        } else {
                            int rankTypeInt = -1;
                            try {
                                rankTypeInt = Integer.parseInt(rankType);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A type that cannot be parsed (kept at -1) is an error; an answer for
                            // a tab the user has left is ignored so it cannot replace the current
                            // list.
                            if (rankTypeInt == -1) {
                                int error = ErrorCodes.getErrorStringId(-1);
                                final Message msgError = messageHandler.obtainMessage(3);
                                msgError.arg1 = error;
                                if (messageHandler != null) {
                                    messageHandler.sendMessage(msgError);
                                }
                                break;
                            } else if (rankTypeInt != curRankType) {
                                Logger.warn(logTag, "not this mCurRankType->" + curRankType + " and ignore");
                                break;
                            }

                            // A null payload posts no data and stops before the cast.
                            if (null == event.getData()) {
                                final Message msgNoInfo = messageHandler.obtainMessage(2);
                                msgNoInfo.arg1 = R.string.kk_no_data;
                                if (messageHandler != null) {
                                    messageHandler.sendMessage(msgNoInfo);
                                }
                                break;
                            }
                            ArrayList<Map<String, Object>> triple = (ArrayList<Map<String, Object>>) event
                                    .getData();

                            if (triple == null || triple.size() == 0) {
                                final Message msgNoInfo = messageHandler.obtainMessage(2);
                                msgNoInfo.arg1 = R.string.kk_no_data;
                                if (messageHandler != null) {
                                    messageHandler.sendMessage(msgNoInfo);
                                }
                            } else {
                                // Once the rows are set, the list is shown from the top and the
                                // progress bar and message text are hidden.
                                rankAdapter.setData(triple);
                                triple.clear();
                                rankListView.setVisibility(View.VISIBLE);
                                rankListView.setSelection(0);
                                progressBar.setVisibility(View.GONE);
                                errorInfoView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // A non-zero result is mapped to an error string id and posted as message
                        // 3.
                        int error = ErrorCodes.getErrorStringId(result);
                        final Message msgError = messageHandler.obtainMessage(3);
                        msgError.arg1 = error;
                        if (messageHandler != null) {
                            messageHandler.sendMessage(msgError);
                        }
                    }
                }
                break;
            }
        }
    }
}
