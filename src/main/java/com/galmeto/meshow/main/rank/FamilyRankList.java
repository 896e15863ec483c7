/*
 * Shows a family's rank list in two kinds, star (type 0) and wealth (type 1), and each kind keeps
 * its own today/week/month/all time choice. The select*Tab methods and the static switchTo*Rank
 * methods update the stored time for the current kind, slide the tab indicator and call
 * loadRankData. loadRankData queues a request built by RankService, and the answer comes back
 * later in onMessage as event 10008003. onMessage drops answers whose kind or time no longer match
 * the current selection, so only the latest choice fills the list. Loading, no-network, no-data
 * and error states are posted as numbered messages to the static messageHandler, which onResume
 * takes back for this page.
 */
package com.galmeto.meshow.main.rank;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.game.main.rank.UserRankAdapter;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.request.CommentRequest;
import com.galmeto.meshow.request.ErrorCodes;
import com.galmeto.meshow.request.RankService;
import com.galmeto.meshow.request.CommentList;
import com.galmeto.meshow.room.poplayout.PopLayoutHelper;
import com.galmeto.meshow.room.poplayout.PopupPosition;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.Logger;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;

import java.util.ArrayList;

/**
 * 家族排行榜页面
 */
public class FamilyRankList extends Activity implements MessageListener {
    final String logTag = FamilyRankList.class.getSimpleName();
    /**
     * Id returned by MessageCenter.addListener in onCreate; onDestroy passes it back to
     * removeListener.
     */
    private String listenerId;
    ProgressBar progressBar;
    TextView errorInfoView; // 错误信息
    /**
     * Read in onCreate, where a negative value finishes the page; every rank request is built with
     * it.
     */
    private int familyId; // 家族ID

    private View titleClickView;
    private View titleItemView;
    View contentLayout;

    ListView rankListView; // 排行榜
    private UserRankAdapter rankAdapter; // 排行榜adapter
    PopLayoutHelper popLayoutManager;

    private TextView todayTextView, weekTextView, monthTextView, allTextView; // 今日/本周/本月/全部
    View tabIndicatorView; // 标签指示器

    // 周，月的的请求类型
    private final int weekTimeType = 1;
    private final int monthTimeType = 2;
    private final int allTimeType = 3;
    // 排行的类型，默认为明星
    int curRankType = 0;

    // 排行榜查询的时间类型，0为当天，1为本周，2为本月，3为 全部
    int richRankTime = 0; // 财富
    /**
     * The two kinds keep separate time values, so switching kinds brings back that kind's last
     * time tab.
     */
    int starRankTime = 0; // 明星

    /**
     * Left margin that centres a span of 45 density units inside one quarter of the screen; e.g. a
     * width of 1080 and a density of 3 give (270 - 135) / 2 = 67.5, which is cast to 67.
     */
    final int indicatorOffset = (int) ((AppState.screenWidth / 4 - 45 * AppState.density) / 2f);
    private RelativeLayout.LayoutParams indicatorParams;
    /**
     * Only element 0 is read: it is the time tab the indicator last moved to. moveIndicator uses
     * it as the start of the animation, so it must be written after moveIndicator runs.
     */
    private int tabPosition[] = new int[2];
    /**
     * Set by switchToStarRank and switchToRichRank so that the select*Tab methods reload even when
     * the chosen time equals the stored one; loadRankData clears it.
     */
    boolean forceReload = false;

    /**
     * Static, so all open instances share one handler; onResume and onDestroy compare the
     * handler's page reference with this page before replacing or clearing it.
     */
    static Handler messageHandler;


    @SuppressWarnings("rawtypes")
    private CommentRequest rankDataLoader = new CommentRequest();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.kk_rank_family_list, null);
        setContentView(rootView);

        // The extra is read as a long and falls back to an int under the same key, so either type
        // works; -1 means neither was supplied.
        familyId = (int) getIntent().getLongExtra("com.galmeto.meshow.main.rank.FamilyRankList.familyId", getIntent().getIntExtra("com.galmeto.meshow.main.rank.FamilyRankList.familyId", -1));
        if (familyId < 0) {
            finish();
        }
        Logger.debug(logTag, "miFamilyId->" + familyId);

        popLayoutManager = new PopLayoutHelper(rootView);

        TextView viewTitle = (TextView) findViewById(R.id.kk_click_text);
        viewTitle.setOnClickListener(new ClickTextListener(this));
        viewTitle.setText(R.string.tab_title_family_startop);

        ImageView backView = (ImageView) findViewById(R.id.left_bt);
        backView.setImageResource(R.drawable.kk_title_back);
        backView.setOnClickListener(new BackClickListener(this));

        titleClickView = findViewById(R.id.kk_click_text);
        titleItemView = findViewById(R.id.title_click_item);

        // rank list
        contentLayout = findViewById(R.id.r_layout);
        tabIndicatorView = findViewById(R.id.tab1_idxview);
        rankListView = (ListView) rootView.findViewById(R.id.rank_list);
        rankListView.setVisibility(View.GONE);
        tabIndicatorView.setVisibility(View.VISIBLE);

        rankAdapter = new UserRankAdapter(this);
        rankListView.setAdapter(rankAdapter);

        // setMotionEventSplittingEnabled exists only from API 11; turning it off keeps a second
        // finger from sending touches to another row at the same time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            rankListView.setMotionEventSplittingEnabled(false);
        }

        // The indicator starts over the first (today) quarter; later moves are TranslateAnimations
        // from this margin, not margin changes.
        indicatorParams = (RelativeLayout.LayoutParams) tabIndicatorView.getLayoutParams();
        indicatorParams.leftMargin = indicatorOffset;
        tabIndicatorView.setLayoutParams(indicatorParams);

        titleClickView.setOnClickListener(new TitleClickListener(this, viewTitle));
        titleItemView.setOnClickListener(new TitleItemClickListener(this, viewTitle));

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        errorInfoView = (TextView) rootView.findViewById(R.id.error_info);
        todayTextView = (TextView) rootView.findViewById(R.id.today_text);
        todayTextView.setOnClickListener(new TodayTabListener(this));
        weekTextView = (TextView) rootView.findViewById(R.id.week_text);
        weekTextView.setOnClickListener(new WeekTabListener(this));
        monthTextView = (TextView) rootView.findViewById(R.id.month_text);
        monthTextView.setOnClickListener(new MonthTabListener(this));
        allTextView = (TextView) rootView.findViewById(R.id.all_text);
        allTextView.setOnClickListener(new AllTabListener(this));

        contentLayout.setVisibility(View.VISIBLE);
        // From here on onMessage can receive answers to requests; the id is kept so onDestroy can
        // remove the listener.
        listenerId = MessageCenter.getInstance().addListener(this);
        messageHandler = new FamilyRankHandler(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering comes first, so onMessage no longer runs against the views that are nulled
        // below.
        MessageCenter.getInstance().removeListener(listenerId);
        listenerId = null;

        progressBar = null;
        errorInfoView = null;
        tabIndicatorView = null;

        if (rankListView != null) {
            rankListView.setAdapter(null);
            rankListView = null;
        }
        if (rankAdapter != null) {
            rankAdapter.release();
            rankAdapter = null;
        }
        // Cleared only while it is still this page's own; another open page may have replaced it.
        if (messageHandler instanceof FamilyRankHandler && ((FamilyRankHandler) messageHandler).list == this) {
            messageHandler = null;
        }
        rankDataLoader.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Another page may have replaced or cleared the shared handler; this page takes it back.
        if (!(messageHandler instanceof FamilyRankHandler) || ((FamilyRankHandler) messageHandler).list != this) {
            messageHandler = new FamilyRankHandler(this);
        }
        if (null != rankAdapter) {
            rankAdapter.onShow();
        }

        // A network type of 0 is treated as no connection: message 2 with the no-network text is
        // posted instead of a load.
        if (AppUtils.getNetworkType(this) == 0) {
            Message msg = messageHandler.obtainMessage(2);
            msg.arg1 = R.string.kk_error_no_network;
            if (messageHandler != null) {
                messageHandler.sendMessage(msg);
            }
        } else {
            // Only a page whose list is still hidden loads again: this covers the first show and a
            // load that ended in an error or no data. A filled list is kept as it is.
            if (rankListView.getVisibility() != View.VISIBLE) {
                Message msgLoading = messageHandler.obtainMessage(1);
                msgLoading.what = 1;
                msgLoading.arg1 = R.string.kk_loading;
                if (messageHandler != null) {
                    messageHandler.sendMessage(msgLoading);
                }
                loadRankData();
            }
        }
    }

    /**
     * 选择"全部"
     */
    final void selectAllTab() {
        // Returns early when the current kind already has the all-time value, unless forceReload
        // is set; e.g. starRankTime 3 with forceReload false does nothing.
        if (curRankType == 0) {
            if (starRankTime == allTimeType && !forceReload) {
                return;
            }
            starRankTime = allTimeType;

        } else {
            if (richRankTime == allTimeType && !forceReload) {
                return;
            }
            richRankTime = allTimeType;
        }

        // tab ui changing
        if (curRankType == 0) {
            // moveIndicator runs before tabPosition[0] is updated because it reads the old value
            // as the animation's start; the time value 0 to 3 doubles as the tab index.
            moveIndicator(starRankTime);
            tabPosition[0] = starRankTime;
        } else {
            moveIndicator(richRankTime);
            tabPosition[0] = richRankTime;
        }
        // The chosen tab gets the highlight colour and the other three get grey.
        todayTextView.setTextColor(Color.parseColor("#626262"));
        weekTextView.setTextColor(Color.parseColor("#626262"));
        monthTextView.setTextColor(Color.parseColor("#626262"));
        allTextView.setTextColor(Color.parseColor("#ff2c75"));
        // remove select background
        allTextView.setBackgroundDrawable(null);
        weekTextView.setBackgroundDrawable(null);
        monthTextView.setBackgroundDrawable(null);
        todayTextView.setBackgroundDrawable(null);
        // Hides the list and queues the request; the result arrives later in onMessage.
        loadRankData(); // rank data loading
    }

    /**
     * 选择本月
     */
    final void selectMonthTab() {
        // Same flow as selectAllTab, with time type 2.
        if (curRankType == 0) {
            if (starRankTime == monthTimeType && !forceReload) {
                return;
            }
            starRankTime = monthTimeType;

        } else {
            if (richRankTime == monthTimeType && !forceReload) {
                return;
            }
            richRankTime = monthTimeType;
        }

        // tab ui changing
        if (curRankType == 0) {
            moveIndicator(starRankTime);
            tabPosition[0] = starRankTime;
        } else {
            moveIndicator(richRankTime);
            tabPosition[0] = richRankTime;
        }
        todayTextView.setTextColor(Color.parseColor("#626262"));
        weekTextView.setTextColor(Color.parseColor("#626262"));
        monthTextView.setTextColor(Color.parseColor("#ff2c75"));
        allTextView.setTextColor(Color.parseColor("#626262"));
        // remove select background
        monthTextView.setBackgroundDrawable(null);
        weekTextView.setBackgroundDrawable(null);
        todayTextView.setBackgroundDrawable(null);
        allTextView.setBackgroundDrawable(null);
        loadRankData(); // rank data loading
    }

    /**
     * 选择"本周"
     */
    final void selectWeekTab() {
        // Same flow with time type 1; here the backgrounds are cleared before the colours are set,
        // which gives the same result.
        if (curRankType == 0) {
            if (starRankTime == weekTimeType && !forceReload) {
                return;
            }
            starRankTime = weekTimeType;

        } else {
            if (richRankTime == weekTimeType && !forceReload) {
                return;
            }
            richRankTime = weekTimeType;
        }

        // tab ui changing
        if (curRankType == 0) {
            moveIndicator(starRankTime);
            tabPosition[0] = starRankTime;
        } else {
            moveIndicator(richRankTime);
            tabPosition[0] = richRankTime;
        }
        weekTextView.setBackgroundDrawable(null);
        todayTextView.setBackgroundDrawable(null);
        monthTextView.setBackgroundDrawable(null);
        allTextView.setBackgroundDrawable(null);
        todayTextView.setTextColor(Color.parseColor("#626262"));
        weekTextView.setTextColor(Color.parseColor("#ff2c75"));
        monthTextView.setTextColor(Color.parseColor("#626262"));
        allTextView.setTextColor(Color.parseColor("#626262"));
        loadRankData(); // rank data loading
    }

    /**
     * 选择'今日'
     */
    final void selectTodayTab() {
        // Time type 0 is written as a literal; it matches the starting value of both time fields.
        if (curRankType == 0) {
            if (starRankTime == 0 && !forceReload) {
                return;
            }
            starRankTime = 0;
        } else {
            if (richRankTime == 0 && !forceReload) {
                return;
            }
            richRankTime = 0;
        }
        // tab ui changing
        if (curRankType == 0) {
            moveIndicator(starRankTime);
            tabPosition[0] = starRankTime;
        } else {
            moveIndicator(richRankTime);
            tabPosition[0] = richRankTime;
        }
        todayTextView.setBackgroundDrawable(null);
        weekTextView.setBackgroundDrawable(null);
        monthTextView.setBackgroundDrawable(null);
        allTextView.setBackgroundDrawable(null);
        todayTextView.setTextColor(Color.parseColor("#ff2c75"));
        weekTextView.setTextColor(Color.parseColor("#626262"));
        monthTextView.setTextColor(Color.parseColor("#626262"));
        allTextView.setTextColor(Color.parseColor("#626262"));
        loadRankData(); // rank data loading
    }

    /**
     * Slides the indicator from the quarter stored in tabPosition[0] to the quarter at position;
     * e.g. with a width of 1080, moving from week (1) to all (3) animates x from 270 to 810.
     */
    private void moveIndicator(int position) {
        // A slide that is still running is cancelled first, so two animations don't compete.
        if (tabIndicatorView.getAnimation() != null
                && !tabIndicatorView.getAnimation().hasEnded()) {
            tabIndicatorView.getAnimation().cancel();
        }
        int nowOft = position * AppState.screenWidth / 4;
        int lastOft = tabPosition[0] * AppState.screenWidth / 4;
        TranslateAnimation anim = new TranslateAnimation(lastOft, nowOft, 0, 0);
        anim.setDuration(250);
        // Fill-after keeps the indicator at the end point, because the layout margin itself never
        // changes.
        anim.setFillAfter(true);
        anim.setFillEnabled(true);
        tabIndicatorView.startAnimation(anim);
    }

    /**
     * 弹出排行榜类型选择框
     */
    static void showRankTypePopup(FamilyRankList list, TextView titleView, View anchorView) {
        PopupPosition popup = new PopupPosition(list, (byte) 0);
        // 未设置位置时居中显示在标题栏下方
        if (popup.getX() < 0 || popup.getY() < 0) {
            int x = (int) (AppState.screenWidth - 152.0F * AppState.density) / 2;
            int y = (int) (AppState.statusBarHeight + 39.0F * AppState.density);
            popup.setX(x);
            popup.setY(y);
        }
        // The selection listener is given the page, the title view and the anchor view passed in
        // here.
        popup.setOnSelectListener(new RankTypeSelectListener(list, titleView, anchorView));
        list.popLayoutManager.setPopup(popup);
        list.popLayoutManager.show();
    }

    /**
     * 加载排行榜数据
     */
    final void loadRankData() {
        // Clearing forceReload here means a forced reload happens only once per kind switch.
        forceReload = false;
        // The list stays hidden until onMessage receives a matching, non-empty answer.
        rankListView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        errorInfoView.setVisibility(View.VISIBLE);
        errorInfoView.setText(R.string.kk_loading);

        // With no network, message 3 with the connection-closed text is posted and no request is
        // made.
        if (AppUtils.getNetworkType(this) == 0) {
            final Message msgNoNetwork = messageHandler.obtainMessage(3);
            msgNoNetwork.arg1 = R.string.kk_connect_close;
            if (messageHandler != null) {
                messageHandler.sendMessage(msgNoNetwork);
            }
        } else {
            // Each kind sends its own stored time type; a kind other than 0 or 1 sends nothing and
            // leaves the loading text up.
            if (curRankType == 0) {
                contentLayout.setVisibility(View.VISIBLE);

                CommentList triple = RankService.getInstance().createFamilyRankRequest(familyId, curRankType, starRankTime);
                // A null request from RankService is skipped rather than queued.
                if (triple != null) {
                    rankDataLoader.add(triple);
                }
                Logger.info(logTag, "getData>>>>> 明星 mCurRankType="
                        + curRankType + ",mCurStarRankTime=" + starRankTime);
            } else if (curRankType == 1) {
                contentLayout.setVisibility(View.VISIBLE);

                CommentList triple = RankService.getInstance().createFamilyRankRequest(familyId, curRankType, richRankTime);
                if (triple != null) {
                    rankDataLoader.add(triple);
                }
                Logger.info(logTag, "getData>>>>> 财富 mCurRankType="
                        + curRankType + ",mCurRichRankTime=" + richRankTime);
            }
        }
    }

    /**
     * 重置明星榜和财富榜的时间类型
     */
    static void resetRankTimes(FamilyRankList list) {
        // Only the stored values change; the indicator, the tab colours and the data stay as they
        // are until a tab is selected.
        list.richRankTime = 0;
        list.starRankTime = 0;
    }

    /**
     * 切换到明星榜
     */
    static void switchToStarRank(FamilyRankList list) {
        // Does nothing if the star kind is already chosen.
        if (list.curRankType != 0) {
            // Makes the select*Tab call below reload even though the star time type has not
            // changed.
            list.forceReload = true;
            list.curRankType = 0;
            list.contentLayout.setVisibility(View.VISIBLE);
            list.tabIndicatorView.setVisibility(View.VISIBLE);
            // With no network the kind is still switched but nothing loads; forceReload stays
            // true, so the next tab selection reloads even for the same time.
            if (AppUtils.getNetworkType(list) == 0) {
                Message msgNoNetwork = messageHandler.obtainMessage(2);
                msgNoNetwork.arg1 = R.string.kk_error_no_network;
                if (messageHandler != null) {
                    messageHandler.sendMessage(msgNoNetwork);
                }
            } else {
                Message msgLoading = messageHandler.obtainMessage(1);
                msgLoading.arg1 = R.string.kk_loading;
                if (messageHandler != null) {
                    messageHandler.sendMessage(msgLoading);
                }
                // Selects the star kind's own remembered time tab again; a value outside 0 to 3
                // loads nothing.
                switch (list.starRankTime) {
                    case 0:
                        list.selectTodayTab();
                        break;
                    case 1:
                        list.selectWeekTab();
                        break;
                    case 2:
                        list.selectMonthTab();
                        break;
                    case 3:
                        list.selectAllTab();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 切换到财富榜
     */
    static void switchToRichRank(FamilyRankList list) {
        // Mirror of switchToStarRank for the wealth kind (1); the tab to select comes from
        // richRankTime.
        if (list.curRankType != 1) {
            list.forceReload = true;
            list.curRankType = 1;
            list.contentLayout.setVisibility(View.VISIBLE);
            list.tabIndicatorView.setVisibility(View.VISIBLE);
            if (AppUtils.getNetworkType(list) == 0) {
                Message msgNoNetwork = messageHandler.obtainMessage(2);
                msgNoNetwork.arg1 = R.string.kk_error_no_network;
                if (messageHandler != null) {
                    messageHandler.sendMessage(msgNoNetwork);
                }
            } else {
                Message msgLoading = messageHandler.obtainMessage(1);
                msgLoading.arg1 = R.string.kk_loading;
                if (messageHandler != null) {
                    messageHandler.sendMessage(msgLoading);
                }
                switch (list.richRankTime) {
                    case 0:
                        list.selectTodayTab();
                        break;
                    case 1:
                        list.selectWeekTab();
                        break;
                    case 2:
                        list.selectMonthTab();
                        break;
                    case 3:
                        list.selectAllTab();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onMessage(final MessageEvent event) {
        Logger.info(logTag, "onMsg-" + event.getType());
        // Only event 10008003 is handled; other event types are just logged.
        switch (event.getType()) {
            case 10008003: {
                int result = event.getResult();
                String rankType = event.getStringParam();
                // Result 0 means success; any other code is mapped to a string id by ErrorCodes
                // and posted as message 3.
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
                        // A type string that fails to parse keeps -1 and is treated as an error,
                        // in the same way as a time of -1.
                        int rankTypeInt = -1;
                        try {
                            rankTypeInt = Integer.parseInt(rankType);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        int rankTime = event.getIntParam();
                        if (rankTypeInt == -1 || rankTime == -1) {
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

                        // The same check applies to time: e.g. the star kind on week (1) ignores a
                        // late answer for today (0).
                        if (1 == curRankType) {// 财富
                            if (rankTime != richRankTime) {
                                Logger.warn(logTag, "not this rankTime->" + rankTime + " and ignore");
                                break;
                            }
                        } else {// 明星
                            if (rankTime != starRankTime) {
                                Logger.warn(logTag, "not this rankTime->" + rankTime + " and ignore");
                                break;
                            }
                        }

                        ArrayList<RoomNode> triple = (ArrayList<RoomNode>) event
                                .getData();

                        // A null or empty list posts message 2 with the no-data text, and the list
                        // stays hidden.
                        if ((event.getData() == null) || triple.size() == 0) {
                            final Message msgNoInfo = messageHandler.obtainMessage(2);
                            msgNoInfo.arg1 = R.string.kk_no_data;
                            if (messageHandler != null) {
                                messageHandler.sendMessage(msgNoInfo);
                            }
                        } else {
                            // The extra value is passed only when present; otherwise setExtra is
                            // not called at all.
                            if (null != event.getExtraValue()) {
                                rankAdapter.setExtra(event.getExtraValue());
                            }
                            rankAdapter.setRankList(triple, rankTypeInt);
                            triple.clear();
                            rankListView.setVisibility(View.VISIBLE);
                            // Every new list starts scrolled to the top.
                            rankListView.setSelection(0);
                            // The progress bar becomes INVISIBLE here rather than GONE, so it
                            // keeps its layout space.
                            progressBar.setVisibility(View.INVISIBLE);
                            errorInfoView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    int error = ErrorCodes.getErrorStringId(result);
                    final Message msgNoInfo = messageHandler.obtainMessage(3);
                    msgNoInfo.arg1 = error;
                    if (messageHandler != null) {
                        messageHandler.sendMessage(msgNoInfo);
                    }
                }
            }
            break;
        }
    }
}
