/*
 * Shows four swipeable pages of live-room lists, one per list code 24, 28, 25 and 26, each with
 * its own RoomListAdapter, pull-to-refresh and loading view. onCreate builds the pages, tab labels
 * and sliding cursor, registers with MessageDispatcher and requests all four lists through
 * loadRoomList. Room-list results reach onMsg as message type 10002002, whose header string
 * carries the list code. On success rooms are appended and StarLevelHandler is told to show the
 * list; on failure the code reports a load-more or refresh error, or asks the handler for a retry
 * view. PageChangeListener keeps currentTab, tab colours and cursor in step with the pager, and
 * onDestroy unregisters and releases everything.
 */
package com.galmeto.meshow.main.meshow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.game.room.widget.BangAnimProgress;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.task.ErrorCodeMapper;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.SizedImageLoader;
import com.galmeto.meshow.main.liveroom.PullToRefresh;
import com.galmeto.meshow.main.liveroom.RoomListAdapter;
import com.galmeto.meshow.room.http.HttpManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements AppMessageListener so MessageDispatcher can deliver results to onMsg once onCreate
 * has registered this instance.
 */
public class StarLevelActivity extends Activity implements MessageDispatcher.AppMessageListener {
    /**
     * Log tag, also read by StarLevelHandler for its error log, which is why it is not private.
     */
    final String tag = StarLevelActivity.class.getSimpleName();
    /**
     * Key returned by MessageDispatcher.register in onCreate; onDestroy passes it back to
     * unregister this listener.
     */
    private String registrationId;

    /**
     * Built at the end of onCreate from the display width and 30 dp; onDestroy clears its image
     * cache.
     */
    private SizedImageLoader imageLoader;

    private ViewPager viewPager;
    /**
     * Fixed list of the four inflated page views; its order ties pager position to list code: 0 to
     * 24, 1 to 28, 2 to 25, 3 to 26.
     */
    private List<View> pageViews;

    /**
     * Underline moved sideways by TranslateAnimation with fillAfter, so its visible position is
     * the end point of the last animation, not its layout position.
     */
    private ImageView cursorView;

    private TextView purpleCrownTabLabel, crownTabLabel, diamondTabLabel, redHeartTabLabel;

    /**
     * Pager position the cursor currently sits under; onPageSelected reads it to pick the
     * animation start and then updates it. Starting at 0 matches the cursor placed at
     * purpleCrownTabOffset in onCreate.
     */
    private int currentTab = 0;
    /**
     * X positions in pixels of the cursor under each of the four tabs, computed once in onCreate.
     */
    private float purpleCrownTabOffset = 0, crownTabOffset = 0, diamondTabOffset = 0, redHeartTabOffset = 0;

    /**
     * StarLevelHandler created in onCreate; the activity calls its dispatchMessage directly, so
     * page view changes happen immediately on the calling thread rather than through the message
     * queue.
     */
    private Handler handler;

    /**
     * Views of page 0 (list code 24). These page fields are package-private because
     * StarLevelHandler toggles them directly; the list stays hidden until a successful load.
     */
    ListView purpleCrownListView;
    RoomListAdapter purpleCrownAdapter;
    View purpleCrownLoadingView;
    BangAnimProgress purpleCrownProgressBar;
    private PullToRefresh purpleCrownPullToRefresh;

    /**
     * Views of page 1 (list code 28), used the same way as the page 0 fields.
     */
    ListView crownListView;
    RoomListAdapter crownAdapter;
    View crownLoadingView;
    BangAnimProgress crownProgressBar;
    private PullToRefresh crownPullToRefresh;

    /**
     * Views of page 2 (list code 25), used the same way as the page 0 fields.
     */
    ListView diamondListView;
    RoomListAdapter diamondAdapter;
    View diamondLoadingView;
    BangAnimProgress diamondProgressBar;
    private PullToRefresh diamondPullToRefresh;

    /**
     * Views of page 3 (list code 26), used the same way as the page 0 fields.
     */
    ListView redHeartListView;
    RoomListAdapter redHeartAdapter;
    View redHeartLoadingView;
    BangAnimProgress redHeartProgressBar;
    private PullToRefresh redHeartPullToRefresh;

    /**
     * Message codes for StarLevelHandler; their values must stay equal to its case labels 1, 2 and
     * 3.
     */
    private final int msgLoading = 1;
    private final int msgLoaded = 2;
    private final int msgError = 3;

    /**
     * Pager positions of the four tabs. Being final with constant initialisers makes them constant
     * expressions, which onPageSelected needs for its case labels.
     */
    private final int purpleCrownTabIndex = 0;
    private final int crownTabIndex = 1;
    private final int diamondTabIndex = 2;
    private final int redHeartTabIndex = 3;

    /**
     * One listener shared by all four adapters for taps on room items.
     */
    private View.OnClickListener itemClickListener = new RoomEnterClickListener(this);

    /**
     * Static so the retry listeners, which hold only a list code, can re-request a list. Nothing
     * is returned here; onMsg handles room-list results for the same codes.
     */
    static void loadRoomList(int index) {
        HttpManager.getInstance().getLiveRoomList(index, 0);
    }
    
    /**
     * Switches one page to its retry view. arg1 is the string shown by the progress view and arg2
     * the list code; because StarLevelHandler overrides dispatchMessage, the change runs at once
     * on the calling thread.
     */
    private void sendLoadFailed(int resid, int index) {
    	Message msg = handler.obtainMessage(msgError);
        msg.what = msgError;
        msg.arg1 = R.string.kk_load_failed;
        msg.arg2 = index;
        handler.dispatchMessage(msg);
    }

    /**
     * Builds the screen in a fixed order: register for messages, set up tabs and cursor, create
     * the four pages with their adapters, select the starting page, request all four lists, then
     * create the image loader and handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_starlevel);
        // Registered before any request is sent, so results for the four lists can reach onMsg.
        registrationId = MessageDispatcher.getInstance().register(this);
        // Optional start page from the intent, 0 (the first tab) when absent; expected to be 0 to
        // 3.
        int tabpos = getIntent().getIntExtra("tabpos", 0);
        ((TextView)findViewById(R.id.kk_title_text)).setText(R.string.starlevel);
        ((ImageView) findViewById(R.id.left_bt)).setOnClickListener(new FinishClickListener(this));
        findViewById(R.id.right_bt).setVisibility(View.GONE);

        purpleCrownTabLabel = (TextView) findViewById(R.id.starlevel_0);
        crownTabLabel = (TextView) findViewById(R.id.starlevel_1);
        diamondTabLabel = (TextView) findViewById(R.id.starlevel_2);
        redHeartTabLabel = (TextView) findViewById(R.id.starlevel_3);

        // Each label index equals its page position, so tapping a label selects the matching page.
        purpleCrownTabLabel.setOnClickListener(new TabClickListener(0));
        crownTabLabel.setOnClickListener(new TabClickListener(1));
        diamondTabLabel.setOnClickListener(new TabClickListener(2));
        redHeartTabLabel.setOnClickListener(new TabClickListener(3));

        cursorView = (ImageView) findViewById(R.id.cursor);
        // Cursor width of 45 dp converted to pixels.
        float iWidth = 45 * StoragePaths.density;
        // Margin that centres the cursor in the first quarter of the short screen side. Example: a
        // short side of 1080 px and density 3 give iWidth 135 and quarter 270, so the offset is
        // (270 - 135) / 2 = 67.5.
        purpleCrownTabOffset = (StoragePaths.screenShortSide/4 - iWidth)/2;/** 获取偏移位置 **/
        DebugLog.logInfo(tag, "miXAnimationOffset=="+purpleCrownTabOffset);
        // Each later offset is one more quarter along: a quarter equals two margins plus iWidth,
        // so tab k sits at 2k+1 margins plus k widths. With the numbers above this gives 337.5,
        // 607.5 and 877.5.
        crownTabOffset = purpleCrownTabOffset*3 + iWidth;
        diamondTabOffset = purpleCrownTabOffset*5 + iWidth*2;
        redHeartTabOffset = purpleCrownTabOffset*7 + iWidth*3;
        // A 1 ms animation with fillAfter puts the cursor under tab 0 at once, matching currentTab
        // = 0; the cursor is only ever translated to its offsets, never laid out there.
        TranslateAnimation animation = new TranslateAnimation(0, purpleCrownTabOffset, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(1);
        cursorView.startAnimation(animation);
        cursorView.setVisibility(View.VISIBLE);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pageViews = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();
        // Four copies of the same page layout, inflated without a parent; TabPagerAdapter adds
        // them to the pager when it needs them.
        pageViews.add(inflater.inflate(R.layout.kk_starlevel_list, null));
        pageViews.add(inflater.inflate(R.layout.kk_starlevel_list, null));
        pageViews.add(inflater.inflate(R.layout.kk_starlevel_list, null));
        pageViews.add(inflater.inflate(R.layout.kk_starlevel_list, null));
        // The page listener is set before setCurrentItem(tabpos) below, so a non-zero start page
        // goes through onPageSelected and moves the cursor and label colour.
        viewPager.setAdapter(new TabPagerAdapter(pageViews));
        viewPager.setOnPageChangeListener(new PageChangeListener());

        View purpleCrownPage = pageViews.get(0);
        purpleCrownListView = (ListView) purpleCrownPage.findViewById(R.id.listview);
        // List hidden and loading view shown until StarLevelHandler receives msgLoaded for code
        // 24.
        purpleCrownListView.setVisibility(View.GONE);
        // Code 24 here matches the loadRoomList request and the onMsg branch for this page.
        purpleCrownAdapter = new RoomListAdapter(this, purpleCrownListView, 24, 0);
        purpleCrownAdapter.setItemClickListener(itemClickListener);
        purpleCrownListView.setAdapter(purpleCrownAdapter);
        purpleCrownPullToRefresh = (PullToRefresh) purpleCrownPage.findViewById(R.id.pulltotefresh);
        purpleCrownPullToRefresh.setOnRefreshListener(new PurpleCrownRefreshListener(this));
        purpleCrownLoadingView = purpleCrownPage.findViewById(R.id.loading_view);
        purpleCrownLoadingView.setVisibility(View.VISIBLE);
        purpleCrownProgressBar = (BangAnimProgress) purpleCrownLoadingView.findViewById(R.id.progress);

        View crownPage = pageViews.get(1);
        crownListView = (ListView) crownPage.findViewById(R.id.listview);
        crownListView.setVisibility(View.GONE);
        // Page 1 repeats the page 0 setup with code 28.
        crownAdapter = new RoomListAdapter(this, crownListView, 28, 0);
        crownAdapter.setItemClickListener(itemClickListener);
        crownListView.setAdapter(crownAdapter);
        crownPullToRefresh = (PullToRefresh) crownPage.findViewById(R.id.pulltotefresh);
        crownPullToRefresh.setOnRefreshListener(new CrownRefreshListener(this));
        crownLoadingView = crownPage.findViewById(R.id.loading_view);
        crownLoadingView.setVisibility(View.VISIBLE);
        crownProgressBar = (BangAnimProgress) crownLoadingView.findViewById(R.id.progress);

        View diamondPage = pageViews.get(2);
        diamondListView = (ListView) diamondPage.findViewById(R.id.listview);
        diamondListView.setVisibility(View.GONE);
        // Page 2 repeats the page 0 setup with code 25.
        diamondAdapter = new RoomListAdapter(this, diamondListView, 25, 0);
        diamondAdapter.setItemClickListener(itemClickListener);
        diamondListView.setAdapter(diamondAdapter);
        diamondPullToRefresh = (PullToRefresh) diamondPage.findViewById(R.id.pulltotefresh);
        diamondPullToRefresh.setOnRefreshListener(new DiamondRefreshListener(this));
        diamondLoadingView = diamondPage.findViewById(R.id.loading_view);
        diamondLoadingView.setVisibility(View.VISIBLE);
        diamondProgressBar = (BangAnimProgress) diamondLoadingView.findViewById(R.id.progress);

        View redHeartPage = pageViews.get(3);
        redHeartListView = (ListView) redHeartPage.findViewById(R.id.listview);
        redHeartListView.setVisibility(View.GONE);
        // Page 3 repeats the page 0 setup with code 26.
        redHeartAdapter = new RoomListAdapter(this, redHeartListView, 26, 0);
        redHeartAdapter.setItemClickListener(itemClickListener);
        redHeartListView.setAdapter(redHeartAdapter);
        redHeartPullToRefresh = (PullToRefresh) redHeartPage.findViewById(R.id.pulltotefresh);
        redHeartPullToRefresh.setOnRefreshListener(new RedHeartRefreshListener(this));
        redHeartLoadingView = redHeartPage.findViewById(R.id.loading_view);
        redHeartLoadingView.setVisibility(View.VISIBLE);
        redHeartProgressBar = (BangAnimProgress) redHeartLoadingView.findViewById(R.id.progress);

        // Selects the start page only after all four pages exist; when tabpos is 0 the item does
        // not change and onPageSelected is not called.
        viewPager.setCurrentItem(tabpos);

        // Requests all four lists together; onMsg tells their results apart by list code, not by
        // arrival order.
        loadRoomList(24);
        loadRoomList(28);
        loadRoomList(25);
        loadRoomList(26);

        imageLoader = new SizedImageLoader(getApplicationContext(), getWindowManager().getDefaultDisplay().getWidth(), (int) (30 * StoragePaths.density));
        // Handler used by onMsg and sendLoadFailed to switch each page between loading, list and
        // retry views.
        handler = new StarLevelHandler(this);
    }

	/**
	 * Tears down in order: stop receiving messages, detach and release each adapter, drop queued
	 * handler messages, then clear the image cache. Each reference is set to null after use, with
	 * null checks on the views, adapters, handler and loader.
	 */
	@Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered first so no onMsg call arrives while adapters and the handler are being
        // cleared.
        MessageDispatcher.getInstance().unregister(registrationId);
        registrationId = null;

        if (null != purpleCrownListView) {
            // Adapter detached from its list before release, so the list no longer asks the
            // released adapter for rows.
            purpleCrownListView.setAdapter(null);
        }
        purpleCrownListView = null;
        if (null != purpleCrownAdapter)
            purpleCrownAdapter.release();
        purpleCrownAdapter = null;

        if (null != crownListView) {
            crownListView.setAdapter(null);
        }
        crownListView = null;
        if (null != crownAdapter)
            crownAdapter.release();
        crownAdapter = null;

        if (null != diamondListView) {
            diamondListView.setAdapter(null);
        }
        diamondListView = null;
        if (null != diamondAdapter)
            diamondAdapter.release();
        diamondAdapter = null;

        if (null != redHeartListView) {
            redHeartListView.setAdapter(null);
        }
        redHeartListView = null;
        if (null != redHeartAdapter)
            redHeartAdapter.release();
        redHeartAdapter = null;

        if (null != handler) {
            // Drops any still-queued messages with the three codes before the reference is
            // cleared.
            handler.removeMessages(msgLoading);
            handler.removeMessages(msgLoaded);
            handler.removeMessages(msgError);
            handler = null;
        }

        if (null != imageLoader) {
            if (null != imageLoader.getImageCache())
                imageLoader.getImageCache().clearCache();
            imageLoader = null;
        }
    }

    /**
     * Handles room-list results (type 10002002) and ignores every other type. The list code from
     * the header string picks which page to update, and the result code picks the success or
     * failure path.
     */
    @SuppressLint("SimpleDateFormat")
	@Override
    public void onMsg(AppMessage msg) {
        DebugLog.logVerbose(tag, "onMsg->" + msg.getMessageType());
        DebugLog.logVerbose(tag, "listRc->" + msg.getResultCode());
        switch (msg.getMessageType()) {
            case 10002002: {
                int index;
                // Parsing examples: "24" gives 24 and goes on; "0" or a negative value leaves the
                // switch via break with nothing updated; null or non-numeric text becomes -1,
                // which matches no page, so only logging and a msgLoaded with arg2 -1 follow, and
                // StarLevelHandler changes nothing for that code.
                if (null != msg.getHParamStr()) {
                    try {
                        index = Integer.valueOf(msg.getHParamStr());
                        if (index <= 0) {
                            break;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        index = -1;
                    }
                } else {
                    index = -1;
                }
                // Result code 0 means success; any other value is mapped to an error string below.
                int rc = msg.getResultCode();
                if (rc == 0) {
                    // On success getData holds the rooms and getLParam the total room count for
                    // this list.
                    ArrayList roomList = (ArrayList) msg.getData();
                    DebugLog.logInfo(tag, "get room list size = "+roomList.size());
                    int totalCount = msg.getLParam();
                    if (index == 24) {
                        // When this result answers a pull-to-refresh, the refresh header is closed
                        // before the rooms are appended.
                        if (purpleCrownAdapter.isRefreshing()) {
                            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                            String date = formatter.format(System.currentTimeMillis());
                            getString(R.string.last_update, date);
                            purpleCrownPullToRefresh.finishRefresh();
                        }
                        purpleCrownAdapter.setTotalRoomCount(totalCount);// 添加总的房间数
                        purpleCrownAdapter.appendRooms(roomList);
                    } else if (index == 28) {
                        if (crownAdapter.isRefreshing()) {
                            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                            String date = formatter.format(System.currentTimeMillis());
                            getString(R.string.last_update, date);
                            crownPullToRefresh.finishRefresh();
                        }
                        crownAdapter.setTotalRoomCount(totalCount);// 添加总的房间数
                        crownAdapter.appendRooms(roomList);
                    } else if (index == 25) {
                        if (diamondAdapter.isRefreshing()) {
                            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                            String date = formatter.format(System.currentTimeMillis());
                            getString(R.string.last_update, date);
                            diamondPullToRefresh.finishRefresh();
                        }
                        diamondAdapter.setTotalRoomCount(totalCount);// 添加总的房间数
                        diamondAdapter.appendRooms(roomList);
                    } else if (index == 26) {
                        if (redHeartAdapter.isRefreshing()) {
                            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                            String date = formatter.format(System.currentTimeMillis());
                            getString(R.string.last_update, date);
                            redHeartPullToRefresh.finishRefresh();
                        }
                        redHeartAdapter.setTotalRoomCount(totalCount);// 添加总的房间数
                        redHeartAdapter.appendRooms(roomList);
                    }
                    // Sent for every successful result, so StarLevelHandler hides the loading view
                    // and shows the list for this code.
                    Message mg = handler.obtainMessage(msgLoaded);
                    mg.what = msgLoaded;
                    mg.arg2 = index;
                    handler.dispatchMessage(mg);
                    roomList.clear();
                } else {
                    DebugLog.logError(tag, "load room list error->" + rc);
                    DebugLog.logError(tag, "load error type-> " + index);
                    // The mapped error text is shown only for a failed load-more; the other two
                    // cases use the generic load-failed string.
                    int resId = ErrorCodeMapper.getErrorStringId(rc);
                    if (index == 24) {
                        // Three failure cases, checked in this order: during a load-more the
                        // adapter is told it failed and a toast shows the mapped error; during a
                        // refresh only a toast appears; otherwise the page switches to the retry
                        // view.
                        if (purpleCrownAdapter.isLoadingMore()) {
                            purpleCrownAdapter.onLoadMoreFailed();
                            CommonUtil.showToast(this, getString(resId));
                        } else if (purpleCrownAdapter.isRefreshing()) {
                        	CommonUtil.showToastResId(this, R.string.kk_load_failed);
                        } else {
                            sendLoadFailed(R.string.kk_load_failed, index);
                        }
                        purpleCrownAdapter.appendRooms((ArrayList) null);
                        // Closing the refresh header is guarded: a NullPointerException or
                        // IllegalArgumentException is printed and swallowed, so onMsg returns
                        // normally even if that call throws.
                        try {
                            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                            String date = formatter.format(System.currentTimeMillis());
                            getString(R.string.last_update, date);
                            purpleCrownPullToRefresh.finishRefresh();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    } else if (index == 28) {
                        if (crownAdapter.isLoadingMore()) {
                            crownAdapter.onLoadMoreFailed();
                            CommonUtil.showToast(this, getString(resId));
                        } else if (crownAdapter.isRefreshing()) {
                        	CommonUtil.showToastResId(this, R.string.kk_load_failed);
                        } else {
                            sendLoadFailed(R.string.kk_load_failed, index);
                        }
                        crownAdapter.appendRooms((ArrayList) null);
                        try {
                            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                            String date = formatter.format(System.currentTimeMillis());
                            getString(R.string.last_update, date);
                            crownPullToRefresh.finishRefresh();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    } else if (index == 25) {
                        if (diamondAdapter.isLoadingMore()) {
                        	diamondAdapter.onLoadMoreFailed();
                            CommonUtil.showToast(this, getString(resId));
                        } else if (diamondAdapter.isRefreshing()) {
                        	CommonUtil.showToastResId(this, R.string.kk_load_failed);
                        } else {
                        	sendLoadFailed(R.string.kk_load_failed, index);
                        }
                        diamondAdapter.appendRooms((ArrayList) null);
                        try {
                            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                            String date = formatter.format(System.currentTimeMillis());
                            getString(R.string.last_update, date);
                            diamondPullToRefresh.finishRefresh();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    } else if (index == 26) {
                        if (redHeartAdapter.isLoadingMore()) {
                        	redHeartAdapter.onLoadMoreFailed();
                            CommonUtil.showToast(this, getString(resId));
                        } else if (redHeartAdapter.isRefreshing()) {
                        	CommonUtil.showToastResId(this, R.string.kk_load_failed);
                        } else {
                        	sendLoadFailed(R.string.kk_load_failed, index);
                        }
                        redHeartAdapter.appendRooms((ArrayList) null);
                        try {
                            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                            String date = formatter.format(System.currentTimeMillis());
                            getString(R.string.last_update, date);
                            redHeartPullToRefresh.finishRefresh();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }

                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Keeps the tab strip in step with the pager: on each page change it recolours the labels and
     * slides the cursor from the old tab's offset to the new one. Scroll callbacks are ignored, so
     * the cursor moves only once a page is selected.
     */
    public final class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public final void onPageScrollStateChanged(int state) { }
        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

        @Override
        public final void onPageSelected(int position) {
            // Selecting the page that is already current changes nothing.
            if(position != currentTab){
                Animation animation = null;
                // All labels are reset to gray first, then the selected one turns orange in its
                // case.
                purpleCrownTabLabel.setTextColor(getResources().getColor(R.color.kk_room_text_gray));
                crownTabLabel.setTextColor(getResources().getColor(R.color.kk_room_text_gray));
                diamondTabLabel.setTextColor(getResources().getColor(R.color.kk_room_text_gray));
                redHeartTabLabel.setTextColor(getResources().getColor(R.color.kk_room_text_gray));
                // Pages are 0 to 3 and currentTab differs from position, so exactly one branch
                // builds the animation.
                switch (position) {
                    case purpleCrownTabIndex:
                        if(currentTab==crownTabIndex){
                            animation = new TranslateAnimation(crownTabOffset, purpleCrownTabOffset, 0, 0);
                        }else if(currentTab==diamondTabIndex){
                            animation = new TranslateAnimation(diamondTabOffset, purpleCrownTabOffset, 0, 0);
                        }else if(currentTab==redHeartTabIndex){
                            animation = new TranslateAnimation(redHeartTabOffset, purpleCrownTabOffset, 0, 0);
                        }
                        purpleCrownTabLabel.setTextColor(getResources().getColor(R.color.kk_standard_orange));
                        break;
                    case crownTabIndex:
                        if(currentTab==purpleCrownTabIndex){
                            animation = new TranslateAnimation(purpleCrownTabOffset, crownTabOffset, 0, 0);
                        }else if(currentTab==diamondTabIndex){
                            animation = new TranslateAnimation(diamondTabOffset, crownTabOffset, 0, 0);
                        }else if(currentTab==redHeartTabIndex){
                            animation = new TranslateAnimation(redHeartTabOffset, crownTabOffset, 0, 0);
                        }
                        crownTabLabel.setTextColor(getResources().getColor(R.color.kk_standard_orange));
                        break;
                    case diamondTabIndex:
                        if(currentTab==purpleCrownTabIndex){
                            // Example: moving from tab 0 to tab 2 with the numbers from onCreate
                            // slides x from 67.5 to 607.5 px.
                            animation = new TranslateAnimation(purpleCrownTabOffset, diamondTabOffset, 0, 0);
                        }else if(currentTab==crownTabIndex){
                            animation = new TranslateAnimation(crownTabOffset, diamondTabOffset, 0, 0);
                        }else if(currentTab==redHeartTabIndex){
                            animation = new TranslateAnimation(redHeartTabOffset, diamondTabOffset, 0, 0);
                        }
                        diamondTabLabel.setTextColor(getResources().getColor(R.color.kk_standard_orange));
                        break;
                    case redHeartTabIndex:
                        if(currentTab==purpleCrownTabIndex){
                            animation = new TranslateAnimation(purpleCrownTabOffset, redHeartTabOffset, 0, 0);
                        }else if(currentTab==crownTabIndex){
                            animation = new TranslateAnimation(crownTabOffset, redHeartTabOffset, 0, 0);
                        }else if(currentTab==diamondTabIndex){
                            animation = new TranslateAnimation(diamondTabOffset, redHeartTabOffset, 0, 0);
                        }
                        redHeartTabLabel.setTextColor(getResources().getColor(R.color.kk_standard_orange));
                        break;
                    default:
                        break;
                }
                // Updated only after the animation is built, because the branches above read the
                // previous tab.
                currentTab = position;
                animation.setFillAfter(true);// True:图片停在动画结束位置
                // 300 ms slide; the next slide starts from this tab's offset because the cursor
                // stays where this one ends.
                animation.setDuration(300);
                cursorView.startAnimation(animation);
            }
        }
    }

    /**
     * Serves the fixed page views from the list. Each view is its own page key, so instantiateItem
     * returns the view and isViewFromObject compares by identity. Views stay in the list when
     * removed from the pager, so a page and its adapter survive being swiped away and re-added. No
     * pager state is saved or restored.
     */
    public final class TabPagerAdapter extends PagerAdapter {

        public List<View> pages;
        public TabPagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public final void destroyItem(View view, int position, Object object) {
            ((ViewPager) view).removeView(pages.get(position));
        }

        @Override
        public final void finishUpdate(View view) { }

        @Override
        public final int getCount() {
            return pages.size();
        }

        @Override
        public final Object instantiateItem(View view, int position) {
            ((ViewPager) view).addView(pages.get(position), 0);
            return pages.get(position);
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public final void restoreState(Parcelable parcelable, ClassLoader classloader) {	}

        @Override
        public final Parcelable saveState() {
            return null;
        }

        @Override
        public final void startUpdate(View view) { }
    }

    /**
     * Only moves the pager; label colours and the cursor then follow through
     * PageChangeListener.onPageSelected, so tapping the current tab changes nothing.
     */
    public final class TabClickListener implements View.OnClickListener {

        private int tabIndex = 0;

        public TabClickListener(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        @Override
        public final void onClick(View v) {
            viewPager.setCurrentItem(tabIndex);
        }
    }
}
