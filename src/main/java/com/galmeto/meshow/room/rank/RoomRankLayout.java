/*
 * Shows a room's ranking lists as a tabbed panel. Tab taps lead to the select*Tab methods, which
 * recolour the tabs and slide the indicator. Tab 0 then redisplays the shared static rankList; the
 * other tabs start a server request through rankRequester. Results arrive through onMessage, or
 * through the static setRankList for tab 0. Loading, empty and error states are posted as Messages
 * to the static RankHandler, which holds the layout only weakly. The views are inflated lazily by
 * initRoom or setVisibility(VISIBLE), the tab methods rely on them, and release tears the shared
 * static state down.
 */
package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.animation.DoneCallback;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.Refreshable;
import com.galmeto.meshow.room.http.EventBuffer;
import com.galmeto.meshow.room.http.HttpManager;
import com.galmeto.meshow.room.util.RoomDialogUtils;
import com.galmeto.kkcommon.task.ErrorCodeMapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements DoneCallback: onDone forwards to the adapter and then either reports a lost
 * connection or redisplays tab 0.
 */
public class RoomRankLayout extends RelativeLayout implements DoneCallback {
    /**
     * Log tag used both by onMessage and by RankHandler's failure and unknown-message logs.
     */
    static final String TAG = RoomRankLayout.class
            .getSimpleName();
    /**
     * 滑动指示器x坐标的起始位置
     */
    private static final int thirdItemMargin = (int) ((StoragePaths.screenShortSide / 3 - StoragePaths.density * 76.0F) / 2.0F);
    /**
     * Applies the same centring as thirdItemMargin, but within a quarter of the short side. With a
     * short side of 1080 px and density 3.0 this gives (270 − 228) / 2 = 21 px, against (360 −
     * 228) / 2 = 66 px for thirds. initViews picks one of the two by mode as the indicator's
     * initial left margin.
     */
    private static final int quarterItemMargin = (int) ((StoragePaths.screenShortSide / 4 - StoragePaths.density * 76.0F) / 2.0F);

    /**
     * 滑动指示器的宽（单个item的宽度）
     */
    private static final int itemWidth = (int) (60 * StoragePaths.density);


    /**
     * Shared by all instances. setRankList fills it, showList displays it only on tab 0, and
     * release clears it.
     */
    private static List<RoomNode> rankList = new ArrayList<RoomNode>();
    /**
     * Collects the ServerTasks started by requestRankByType and requestRankForRoom; release calls
     * flush on it.
     */
    EventBuffer rankRequester;
    /**
     * rootView also serves as the "views inflated" flag checked by initRoom, hide and
     * setVisibility.
     */
    private View rootView, indicator;
    /**
     * Notified by hide through notifyCallback; it may stay null, which notifyCallback tolerates.
     */
    private Refreshable callback;

    /**
     * 选中的排行榜类型
     */
    int rankType = 0;
    /**
     * Tab where the indicator currently rests. The select*Tab methods update it only after
     * moveIndicator has used it as the start of the slide.
     */
    private int selectedType;

    /**
     * Created in initViews and null before that, which is why onDone, hide and release check it.
     */
    private RankListAdapter adapter;

    /**
     * 排行榜tab 页显示模式
     */
    private int mode;

    /**
     * 模式为1时显示四个tab
     */
    private static final int NORMAL = 1;

    /**
     * Passed as the first argument to getRoomSetting; initRoom sets it to 0.
     */
    private int roomIndex;

    /**
     * Static and overwritten by every constructor. release sets it to null, after which every
     * method that posts UI messages does nothing.
     */
    private static RankHandler handler;

    private TextView tabAllText, tabOneText, tabTwoText, tabThreeText;

    /**
     * Read from resources in initViews. The select*Tab methods paint the chosen tab with
     * selectedColor and the other three with normalColor.
     */
    private int selectedColor, normalColor;
    private RelativeLayout.LayoutParams indicatorParams;

    /**
     * A negative value means no ranking: initRoom hides the layout and setVisibility skips
     * initialisation. It defaults to 0, so setVisibility(VISIBLE) can inflate the views even
     * before initRoom.
     */
    long roomId;

    Context context;

    /**
     * 排行榜列表
     */
    ListView rankListView;

    ProgressBar loadingBar;
    /**
     * Carries the loading, empty and error text, including the tappable retry link built by
     * RankHandler.
     */
    TextView emptyText;

    public RoomRankLayout(Context context) {
        super(context);
        this.context = context;
        rankRequester = new EventBuffer();
        // Overwriting the static handler here means setRankList and all later posts reach only the
        // most recently constructed layout.
        handler = new RankHandler(this);
    }

    public RoomRankLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        rankRequester = new EventBuffer();
        handler = new RankHandler(this);
    }

    public RoomRankLayout(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        rankRequester = new EventBuffer();
        handler = new RankHandler(this);
    }

    /**
     * 清空排序列表中自己以上所有人的贡献值，列表中没有自己时全部清空
     *
     * @param allRankList
     */
    private static List<RoomNode> clearContributionsAboveUser(List<RoomNode> allRankList) {
        // A null or empty list is returned unchanged.
        if (allRankList == null || allRankList.size() == 0) {
            return allRankList;
        }
        // Linear search for the current user's first entry; if none matches, i ends at size() and
        // is turned into -1 below.
        int i = 0;
        for (i = 0; i < allRankList.size(); i++) {
            if (allRankList.get(i).getUserId() == AppState.getInstance()
                    .getCurrentUserId()) {
                break;
            }
        }
        if (i >= allRankList.size()) {
            i = -1;
        }
        // Example: with the user at index 2 of five entries, entries 0 and 1 get contribution 0
        // and entries 2 to 4 keep theirs. With the user absent, all five are zeroed. The list is
        // changed in place and the same reference is returned.
        if (i < 0) {
            for (RoomNode tempNode : allRankList) {
                tempNode.setContribution(0);
            }
        } else {
            for (int j = 0; j < i; j++) {
                allRankList.get(j).setContribution(0);
            }
        }

        return allRankList;
    }

    /**
     * 移动indicator
     *
     * @param toType 目标类型
     */
    private void moveIndicator(int toType) {
        int fromX, toX;

        // A slide still running is cancelled so that the new animation starts from the fromX
        // computed below.
        if (indicator.getAnimation() != null
                && !indicator.getAnimation().hasEnded())
            indicator.getAnimation().cancel();

        // The track (short side minus itemWidth) is split into 4 steps in NORMAL mode, otherwise
        // 3, and x is step × tab. Example: a 1080 px short side at density 3.0 gives itemWidth 180
        // and steps of 900 / 3 = 300, so moving from tab 0 to tab 2 animates 0 → 600. fromX comes
        // from selectedType, so callers must update selectedType only after this call.
        if (mode == NORMAL) {
            fromX = (selectedType * (StoragePaths.screenShortSide - itemWidth)) / 4;
            toX = ((StoragePaths.screenShortSide - itemWidth) * toType) / 4;
        } else {
            fromX = (selectedType * (StoragePaths.screenShortSide - itemWidth)) / 3;
            toX = ((StoragePaths.screenShortSide - itemWidth) * toType) / 3;
        }

        // Offsets are relative to the indicator's laid-out position, which keeps the left margin
        // set in initViews. Fill-after holds the end offset once the 250 ms run is over, because a
        // TranslateAnimation does not move the view's layout.
        TranslateAnimation translateAnimation = new TranslateAnimation(fromX,
                toX, 0, 0);
        translateAnimation.setDuration(250);
        translateAnimation.setFillAfter(true);
        translateAnimation.setFillEnabled(true);
        indicator.startAnimation(translateAnimation);
    }

    /**
     * Static entry point. The elements are copied into the shared rankList, with null treated as
     * an empty list, and HANDLE_SHOWLIST is posted to whichever layout owns the static handler.
     * showList then displays the list only if that layout is on tab 0.
     */
    public static void setRankList(ArrayList<RoomNode> list) {
        if (list == null) {
            list = new ArrayList<RoomNode>();
        }

        if (rankList != null) {
            rankList.clear();
            rankList.addAll(list);
        }
        Message msg;
        if (handler != null) {
            msg = handler.obtainMessage(HANDLE_SHOWLIST);
            msg.arg1 = R.string.rank_list_empty;
            handler.sendMessage(msg);
        }
    }

    @Override
    public final void onDone() {
        // The adapter is told first. Then, with no connection, a network message is posted;
        // otherwise tab 0 is redisplayed and scrolled to the top, but only if the list is
        // currently hidden.
        if (adapter != null) {
            adapter.onDone();
        }
        // 刷新列表，连接类型0表示无网络
        if (CommonUtil.getConnectionType(context) == 0) {
            if (handler != null) {
                Message msg = handler.obtainMessage(HANDLE_NOTIFY);
                msg.arg1 = R.string.network_unavailable;
                handler.sendMessage(msg);
            }
        } else {
            if (rankListView.getVisibility() != View.VISIBLE
                    && rankType == 0)
                showList(true);
        }

    }

    /**
     * 通知列表刷新
     *
     * @param scrollToTop 列表滚动到最顶端
     */
    private void showList(boolean scrollToTop) {

        // rankListView is non-null only after initViews, which also creates adapter, loadingBar
        // and emptyText, so this check guards the calls below. The other tabs never display the
        // shared list.
        if (rankList != null && rankListView != null
                && rankType == 0) {

            // An empty shared list is reported as text through the handler rather than shown as an
            // empty ListView.
            if (rankList.size() == 0) {
                if (handler != null) {
                    Message msg = handler.obtainMessage(HANDLE_NOTIFY);
                    msg.arg1 = R.string.rank_list_empty;
                    handler.sendMessage(msg);
                }

            } else {
                adapter.addRankList(rankList);

                rankListView.setVisibility(View.VISIBLE);

                // HANDLE_SHOWLIST passes false, so a refresh from setRankList does not reset the
                // scroll; onDone and selectAllTab pass true.
                if (scrollToTop)
                    rankListView.setSelection(0);

                loadingBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 根据排行榜类型切换请求服务器获取排行榜数据
     */
    private void requestRankByType(int type) {
        // With no connection nothing is requested. Otherwise the loading state is posted before
        // the task is queued. Types 0 and 1 pass through as getRoomSetting's second argument. Any
        // other type shows loading without queuing a task, and a null task is simply not queued.
        if (handler != null) {
            Message msg = null;
            if (CommonUtil.getConnectionType(context) == 0) {
                msg = handler.obtainMessage(HANDLE_NOTIFY);
                msg.arg1 = R.string.network_unavailable;
                if (handler != null)
                    handler.sendMessage(msg);
            } else {
                msg = handler.obtainMessage(HANDLE_LOADING);
                msg.arg1 = R.string.loading;
                if (handler != null)
                    handler.sendMessage(msg);
                ServerTask task;
                switch (type) {
                    case 0:
                        task = HttpManager.getInstance().getRoomSetting(roomIndex, 0, 2);
                        if (task != null) {
                            rankRequester.add(task);
                        }
                        break;
                    case 1:
                        task = HttpManager.getInstance().getRoomSetting(roomIndex, 1, 2);
                        if (task != null) {
                            rankRequester.add(task);
                        }
                        break;
                }

            }
        }
    }

    /**
     * Returns the live shared list, not a copy, so callers see later setRankList and release
     * changes.
     */
    public static List<RoomNode> getRankList() {
        return rankList;
    }

    public final void initRoom(long roomId, int mode, int roomType) {
        this.roomId = roomId;
        // mode and roomIndex are reset to 0 whatever is passed in; the mode and roomType arguments
        // are not stored. As a result, initViews and moveIndicator take their non-NORMAL branches.
        this.mode = 0;
        this.roomIndex = 0;

        // super.setVisibility bypasses this class's override, so no tab selection or lazy init
        // runs for a negative roomId. Otherwise the views are inflated once, with rootView as the
        // guard.
        if (this.roomId < 0) {
            super.setVisibility(GONE);
        } else if (rootView == null) {
            initViews();
        }
    }

    private void initViews() {
        // With a null parent, the inflated root's layout_ attributes are ignored and addView gives
        // it default layout parameters.
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.room_rank_layout, null);
        addView(rootView);

        selectedColor = getResources().getColor(R.color.rank_tab_selected);
        normalColor = getResources().getColor(R.color.rank_tab_normal);

        // findViewById on this layout reaches views inside rootView because rootView was just
        // added as a child.
        ImageView closeBtn = (ImageView) findViewById(R.id.rank_close);
        closeBtn.setOnClickListener(new RoomRankCloseListener(this));

        // Starts hidden; showList or onMessage reveals it once data is ready.
        rankListView = (ListView) findViewById(R.id.rank_list);
        rankListView.setVisibility(GONE);

        adapter = new RankListAdapter(context);
        rankListView.setAdapter(adapter);
        adapter.setUserClickListener(new UserNameCardListener(this));


        tabAllText = (TextView) findViewById(R.id.rank_tab_all);
        tabOneText = (TextView) findViewById(R.id.rank_tab_one);
        tabTwoText = (TextView) findViewById(R.id.rank_tab_two);
        tabThreeText = (TextView) findViewById(R.id.rank_tab_three);
        tabAllText.setOnClickListener(new RoomRankRefreshListener(this));
        tabOneText.setOnClickListener(new RoomRankToggleListener(this));
        tabTwoText.setOnClickListener(new RoomRankReloadListener(this));
        tabThreeText.setOnClickListener(new RoomRankLoadListener(this));

        loadingBar = (ProgressBar) findViewById(R.id.rank_loading);
        emptyText = (TextView) findViewById(R.id.rank_empty_text);

        indicator = findViewById(R.id.rank_indicator);

        if (mode == NORMAL)
        {
            tabThreeText.setVisibility(View.VISIBLE);
            tabTwoText.setText(R.string.rank_tab_two_title);
            tabAllText.setText(R.string.rank_tab_all_title);
        }

        indicatorParams = (RelativeLayout.LayoutParams) indicator
                .getLayoutParams();
        // Sets the initial left margin for tab 0; moveIndicator's offsets are applied on top of
        // it.
        if (mode == NORMAL) {
            indicatorParams.leftMargin = quarterItemMargin;
        } else {
            indicatorParams.leftMargin = thirdItemMargin;
        }
        indicator.setLayoutParams(indicatorParams);
    }

    /**
     * hide calls this after the layout has been set to GONE.
     */
    final void notifyCallback() {
        if (callback != null) {
            callback.refresh();
        }
    }

	/* 按当前排行榜类型请求房间排行榜 */

    private void requestRankForRoom() {
        // Follows the same flow as requestRankByType, but the request is followUser(roomId,
        // rankType) with the tab just selected. The first result branch in onMessage drops replies
        // whose tag differs from the current rankType.
        if (handler != null) {
            Message msg = null;

            if (CommonUtil.getConnectionType(context) == 0) {
                msg = handler.obtainMessage(HANDLE_NOTIFY);
                msg.arg1 = R.string.network_unavailable;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            } else {
                msg = handler.obtainMessage(HANDLE_LOADING);
                msg.arg1 = R.string.loading;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
                ServerTask task = HttpManager.getInstance().followUser(roomId, rankType);
                if (task != null) {
                    rankRequester.add(task);
                }
            }
        }
    }

    /**
     * These are the what codes for RankHandler. arg1 carries a string resource id for the first
     * three, and HANDLE_SHOWLIST ignores arg1.
     */
    private static final int HANDLE_LOADING = 1;

    private static final int HANDLE_NOTIFY = 2;

    private static final int HANDLE_FAILED = 3;

    private static final int HANDLE_SHOWLIST = 4;

    static final class RankHandler extends Handler {
        /**
         * The weak reference keeps queued messages from holding a collected layout alive; messages
         * that arrive after the layout is collected are dropped.
         */
        private WeakReference<RoomRankLayout> layoutRef;

        /**
         * The no-argument Handler constructor binds to the Looper of the thread constructing the
         * layout, so the view updates below run on that thread.
         */
        public RankHandler(RoomRankLayout rankLayout) {
            layoutRef = new WeakReference<RoomRankLayout>(rankLayout);
        }

        /**
         * Overriding dispatchMessage rather than handleMessage sends every message, including any
         * posted Runnable, through this switch.
         */
        @Override
        public final void dispatchMessage(Message msg) {
            RoomRankLayout rankLayout = layoutRef.get();
            if (rankLayout == null)
                return;

            switch (msg.what) {
                // LOADING shows the spinner together with the text, NOTIFY shows the text only,
                // and both hide the list.
                case HANDLE_LOADING:
                    rankLayout.rankListView.setVisibility(View.GONE);
                    rankLayout.loadingBar.setVisibility(View.VISIBLE);
                    rankLayout.emptyText.setVisibility(View.VISIBLE);
                    rankLayout.emptyText.setText(msg.arg1);
                    break;
                case HANDLE_NOTIFY:
                    rankLayout.loadingBar.setVisibility(View.GONE);
                    rankLayout.rankListView.setVisibility(View.GONE);
                    rankLayout.emptyText.setVisibility(View.VISIBLE);
                    rankLayout.emptyText.setText(msg.arg1);
                    break;
                // FAILED appends the retry string to the error text and makes its tail tappable.
                // Example: error text of 10 chars plus retry text of 4 gives length 14, and the
                // span runs from adjustForLanguage(context, 14) up to 14.
                case HANDLE_FAILED:
                    rankLayout.rankListView.setVisibility(View.GONE);
                    rankLayout.loadingBar.setVisibility(View.GONE);
                    rankLayout.emptyText.setVisibility(View.VISIBLE);
                    String click = rankLayout.context
                            .getString(R.string.rank_retry);
                    String empty = rankLayout.context.getString(msg.arg1);
                    SpannableString ss = new SpannableString(empty + click);
                    int length = ss.length();
                    DebugLog.logInfo(RoomRankLayout.TAG, "length=" + length);
                    ClickableSpan clickSpan = new RoomRankLinkSpan(this, rankLayout);

                    ss.setSpan(
                            clickSpan,
                            RoomDialogUtils.adjustForLanguage(
                                    rankLayout.context, ss.length()),
                            ss.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // LinkMovementMethod is what lets the ClickableSpan receive taps inside the
                    // TextView.
                    rankLayout.emptyText.setText(ss);
                    rankLayout.emptyText
                            .setMovementMethod(LinkMovementMethod.getInstance());
                    break;
                case HANDLE_SHOWLIST:
                    rankLayout.showList(false);
                    break;
                default:
                    DebugLog.logError(RoomRankLayout.TAG,
                            "undefine msg type");
                    break;
            }
        }
    }

    public final void onMessage(AppMessage msg) {
        DebugLog.logInfo(TAG,
                "onMsg-" + msg.getMessageType());

        // Returns before initViews has run, or after release has nulled the handler.
        if (handler == null || loadingBar == null || rankListView == null
                || emptyText == null) {
            return;
        }

        Message uiMsg;
        switch (msg.getMessageType()) {
            // 排行榜数据返回，只处理当前选中类型的结果
            case 10003013: {
                // resultCode 0 means success. Any other code is mapped to an error string and
                // shown with the retry link.
                int resultCode = msg.getResultCode();
                // The local rankType is the response's string tag and shadows the field;
                // this.rankType is the selected tab.
                String rankType = msg.getHParamStr();

                if (resultCode == 0) {
                    if (rankType == null) {
                        DebugLog.logError(TAG,
                                "!!! onMsg,rankType == null");
                        int errorMsgId = ErrorCodeMapper.getErrorStringId(-1);
                        uiMsg = handler.obtainMessage(HANDLE_FAILED);
                        uiMsg.arg1 = errorMsgId;
                        if (handler != null) {
                            handler.sendMessage(uiMsg);
                        }
                        return;
                    }
                    int parsedRankType;
                    // A tag that fails to parse becomes -1, and a tag of "-1" is handled the same
                    // way: both show the error text for code -1.
                    try {
                        parsedRankType = Integer.parseInt(rankType);
                    } catch (Exception e) {
                        parsedRankType = -1;
                        e.printStackTrace();
                    }
                    if (parsedRankType == -1) {
                        int errorMsgId = ErrorCodeMapper.getErrorStringId(-1);
                        uiMsg = handler.obtainMessage(HANDLE_FAILED);
                        uiMsg.arg1 = errorMsgId;
                        if (handler != null) {
                            handler.sendMessage(uiMsg);
                        }
                        return;
                    }
                    // A late reply for a tab the user has already left is dropped, so it cannot
                    // replace the current tab's list.
                    if (parsedRankType != this.rankType) {
                        DebugLog.logError(TAG,
                                "not this mCurRankType->" + this.rankType
                                        + " and ignore");
                        return;
                    }

                    // A missing data object is shown as an empty list.
                    if (msg.getData() == null) {

                        uiMsg = handler
                                .obtainMessage(HANDLE_NOTIFY);
                        uiMsg.arg1 = R.string.rank_list_empty;
                        if (handler != null)
                            handler.sendMessage(uiMsg);
                        return;
                    }

                    @SuppressWarnings("unchecked")
                    ArrayList<RoomNode> allRankList = (ArrayList<RoomNode>) msg
                            .getData();

                    if (allRankList == null || allRankList.size() == 0) {

                        if (handler != null) {
                            uiMsg = handler
                                    .obtainMessage(HANDLE_NOTIFY);
                            handler.sendMessage(uiMsg);
                            uiMsg.arg1 = R.string.rank_list_empty;
                        }

                    } else {
                        // 类型3时清空自己以上所有人的贡献值
                        if (this.rankType == 3)
                            clearContributionsAboveUser(allRankList);

                        // The received list is handed to adapter.addRankList and then emptied. The
                        // list view, spinner and text are then switched directly here, not through
                        // the handler.
                        if (adapter != null) {
                            adapter.addRankList(allRankList);
                            allRankList.clear();
                            rankListView.setVisibility(View.VISIBLE);
                            rankListView.setSelection(0);
                            loadingBar.setVisibility(View.GONE);

                            emptyText.setVisibility(View.GONE);

                        }
                    }
                } else {
                    int errorMsgId = ErrorCodeMapper
                            .getErrorStringId(resultCode);
                    uiMsg = handler.obtainMessage(HANDLE_FAILED);
                    uiMsg.arg1 = errorMsgId;
                    if (handler != null) {
                        handler.sendMessage(uiMsg);
                    }

                }
            }
            break;
            // 排行榜数据返回
            case 10008003: {
                // Handled like the branch above, except that the parsed tag is only validated, not
                // compared with the current tab, so any successful reply with data replaces the
                // list.
                int resultCode = msg.getResultCode();
                String rankType = msg.getHParamStr();
                if (resultCode == 0) {
                    if (rankType == null) {
                        DebugLog.logError(TAG,
                                "!!! onMsg,rankType == null");
                        int errorMsgId = ErrorCodeMapper.getErrorStringId(-1);
                        uiMsg = handler.obtainMessage(HANDLE_FAILED);
                        uiMsg.arg1 = errorMsgId;
                        if (handler != null) {
                            handler.sendMessage(uiMsg);
                        }
                        return;
                    }
                    int parsedRankType;
                    try {
                        parsedRankType = Integer.parseInt(rankType);
                    } catch (Exception e) {
                        parsedRankType = -1;
                        e.printStackTrace();
                    }
                    if (parsedRankType == -1) {
                        int errorMsgId = ErrorCodeMapper.getErrorStringId(-1);
                        uiMsg = handler.obtainMessage(HANDLE_FAILED);
                        uiMsg.arg1 = errorMsgId;
                        if (handler != null) {
                            handler.sendMessage(uiMsg);
                        }
                        return;
                    }

                    if (msg.getData() == null) {

                        uiMsg = handler
                                .obtainMessage(HANDLE_NOTIFY);
                        uiMsg.arg1 = R.string.rank_list_empty;
                        if (handler != null)
                            handler.sendMessage(uiMsg);
                        return;
                    }
                    @SuppressWarnings("unchecked")
                    ArrayList<RoomNode> allRankList = (ArrayList<RoomNode>) msg
                            .getData();

                    if (allRankList == null || allRankList.size() == 0) {

                        uiMsg = handler
                                .obtainMessage(HANDLE_NOTIFY);
                        uiMsg.arg1 = R.string.rank_list_empty;
                        if (handler != null)
                            handler.sendMessage(uiMsg);

                    } else {
                        // 类型3时清空自己以上所有人的贡献值
                        if (this.rankType == 3)
                            clearContributionsAboveUser(allRankList);

                        if (adapter != null) {
                            adapter.addRankList(allRankList);
                            allRankList.clear();
                            rankListView.setVisibility(View.VISIBLE);
                            rankListView.setSelection(0);
                            loadingBar.setVisibility(View.GONE);

                            emptyText.setVisibility(View.GONE);

                        }
                    }
                } else {
                    int errorMsgId = ErrorCodeMapper
                            .getErrorStringId(resultCode);
                    uiMsg = handler.obtainMessage(HANDLE_FAILED);
                    uiMsg.arg1 = errorMsgId;
                    if (handler != null) {
                        handler.sendMessage(uiMsg);
                    }
                }

            }
            break;
        }
    }

    /* 设置隐藏时通知的回调 */
    public final void setCallback(Refreshable callback) {
        this.callback = callback;
    }

    /**
     * 隐藏控件，同时通知回调
     */
    public final void hide() {
        // Only an inflated, currently shown layout is hidden and reported to the callback, so
        // repeated calls notify once. The adapter is reset in every case.
        if (rootView != null && isShown()) {
            setVisibility(GONE);
            notifyCallback();
        }
        if (adapter != null) {
            adapter.init();
        }
    }

    public final void release() {
        // The list view drops the adapter before the adapter is released. The static handler's
        // queue is then cleared and the field nulled, which also silences every other instance
        // sharing it, and the shared list is emptied.
        if (rankListView != null) {
            rankListView.setAdapter(null);
        }
        if (adapter != null) {
            adapter.release();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (rankList != null) {
            rankList.clear();
        }

        // rankRequester is created in every constructor, so it is never null here.
        rankRequester.flush();

        context = null;
    }

    public final void selectAllTab() {
        // Returns at once when tab 0 is already selected, including while rankType still holds its
        // initial 0. In that state the list appears only through setRankList or onDone.
        if (rankType != 0) {
            tabAllText.setTextColor(selectedColor);
            tabOneText.setTextColor(normalColor);
            tabTwoText.setTextColor(normalColor);
            tabThreeText.setTextColor(normalColor);
            // rankType changes before moveIndicator and selectedType after it, so the slide runs
            // from the old tab to the new one. Tab 0 reuses the shared list instead of requesting.
            rankType = 0;
            moveIndicator(rankType);
            selectedType = rankType;
            showList(true);
        }
    }

    public final void selectOneTab() {
        if (rankType != 1) {
            tabAllText.setTextColor(normalColor);
            tabOneText.setTextColor(selectedColor);
            tabTwoText.setTextColor(normalColor);
            tabThreeText.setTextColor(normalColor);
            rankType = 1;
            moveIndicator(rankType);
            selectedType = rankType;
            // Tab 1 always fetches through requestRankForRoom, which sends rankType 1.
            requestRankForRoom();
        }
    }

    public final void selectTwoTab() {
        if (rankType != 2) {
            tabAllText.setTextColor(normalColor);
            tabOneText.setTextColor(normalColor);
            tabTwoText.setTextColor(selectedColor);
            tabThreeText.setTextColor(normalColor);
            rankType = 2;
            moveIndicator(rankType);
            selectedType = rankType;
            // In NORMAL mode tab 2 requests getRoomSetting type 0 and tab 3 requests type 1.
            // Otherwise both use requestRankForRoom with their own rankType.
            if (mode == NORMAL) {
                requestRankByType(0);
            } else {
                requestRankForRoom();
            }
        }
    }

    public final void selectThreeTab() {
        if (rankType != 3) {
            tabAllText.setTextColor(normalColor);
            tabOneText.setTextColor(normalColor);
            tabTwoText.setTextColor(normalColor);
            tabThreeText.setTextColor(selectedColor);
            rankType = 3;
            moveIndicator(rankType);
            selectedType = rankType;
            if (mode == NORMAL) {
                requestRankByType(1);
            } else {
                requestRankForRoom();
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {

        super.setVisibility(visibility);

        // Only a change to VISIBLE for a non-negative roomId initialises the views and resets to
        // tab 0; other values just pass to the superclass.
        if (visibility == View.VISIBLE && roomId >= 0) {
            if (rootView == null) {
                initViews();
            }

            selectAllTab();
            // The scroll reset applies even when selectAllTab returned early because tab 0 was
            // already selected.
            if (rankListView != null) {
                rankListView.setSelection(0);
            }
        }
    }
}
