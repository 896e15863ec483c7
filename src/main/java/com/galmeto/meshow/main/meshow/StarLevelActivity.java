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
 * Screen with four tabs of room lists in a ViewPager. Each tab is tied to one list index: tab 0
 * uses 24, tab 1 uses 28, tab 2 uses 25 and tab 3 uses 26. The same index routes replies in onMsg
 * and view changes in StarLevelHandler.
 */
public class StarLevelActivity extends Activity implements MessageDispatcher.AppMessageListener {
    final String tag = StarLevelActivity.class.getSimpleName();
    private String registrationId;

    private SizedImageLoader imageLoader;

    private ViewPager viewPager;
    private List<View> pageViews;

    private ImageView cursorView;

    private TextView tabLabel0, tabLabel1, tabLabel2, tabLabel3;

    private int currentTab = 0;
    private float tabOffset0 = 0, tabOffset1 = 0, tabOffset2 = 0, tabOffset3 = 0;

    private Handler handler;

    /**
     * The per-tab views and adapters are package-private because StarLevelHandler reads them
     * directly.
     */
    ListView listView0;
    RoomListAdapter adapter0;
    View loadingView0;
    BangAnimProgress progressBar0;
    private PullToRefresh pullToRefresh0;

    ListView listView1;
    RoomListAdapter adapter1;
    View loadingView1;
    BangAnimProgress progressBar1;
    private PullToRefresh pullToRefresh1;

    ListView listView2;
    RoomListAdapter adapter2;
    View loadingView2;
    BangAnimProgress progressBar2;
    private PullToRefresh pullToRefresh2;

    ListView listView3;
    RoomListAdapter adapter3;
    View loadingView3;
    BangAnimProgress progressBar3;
    private PullToRefresh pullToRefresh3;

    /**
     * These values must match case 1, 2 and 3 in StarLevelHandler.dispatchMessage.
     */
    private final int msgLoading = 1;
    private final int msgLoaded = 2;
    private final int msgError = 3;

    private final int tabIndex0 = 0;
    private final int tabIndex1 = 1;
    private final int tabIndex2 = 2;
    private final int tabIndex3 = 3;

    /**
     * One listener instance is shared by all four adapters.
     */
    private View.OnClickListener itemClickListener = new RoomEnterClickListener(this);

    /**
     * Requests a room list for one of the indexes 24, 28, 25 or 26. It is static so the retry
     * listeners can call it with only the index.
     */
    static void loadRoomList(int index) {
        HttpManager.getInstance().getLiveRoomList(index, 0);
    }
    
    /**
     * Runs the handler's failure branch at once on the calling thread, not through the message
     * queue. arg2 carries the list index, which picks the tab that shows the retry view.
     */
    private void sendLoadFailed(int resid, int index) {
    	Message msg = handler.obtainMessage(msgError);
        msg.what = msgError;
        msg.arg1 = R.string.kk_load_failed;
        msg.arg2 = index;
        handler.dispatchMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_starlevel);
        // The returned id is needed to unregister in onDestroy.
        registrationId = MessageDispatcher.getInstance().register(this);
        // The value must be a page index from 0 to 3. It defaults to the first tab.
        int tabpos = getIntent().getIntExtra("tabpos", 0);
        ((TextView)findViewById(R.id.kk_title_text)).setText(R.string.starlevel);
        ((ImageView) findViewById(R.id.left_bt)).setOnClickListener(new FinishClickListener(this));
        findViewById(R.id.right_bt).setVisibility(View.GONE);

        tabLabel0 = (TextView) findViewById(R.id.starlevel_0);
        tabLabel1 = (TextView) findViewById(R.id.starlevel_1);
        tabLabel2 = (TextView) findViewById(R.id.starlevel_2);
        tabLabel3 = (TextView) findViewById(R.id.starlevel_3);

        tabLabel0.setOnClickListener(new TabClickListener(0));
        tabLabel1.setOnClickListener(new TabClickListener(1));
        tabLabel2.setOnClickListener(new TabClickListener(2));
        tabLabel3.setOnClickListener(new TabClickListener(3));

        cursorView = (ImageView) findViewById(R.id.cursor);
        // The cursor image is taken as 45 dp wide, converted to pixels.
        float iWidth = 45 * StoragePaths.density;
        // This centres the cursor inside the first quarter of the short screen side. Example:
        // short side 1080 and density 3 give a width of 135, a quarter of 270, and an offset of
        // (270 - 135) / 2 = 67.5.
        tabOffset0 = (float)((StoragePaths.screenShortSide/4 - iWidth)/2);/** 获取偏移位置 **/
        DebugLog.logInfo(tag, "miXAnimationOffset=="+tabOffset0);
        // Each later offset is one quarter further along. With the numbers above, tab 1 is 67.5*3
        // + 135 = 337.5, which is 270 + 67.5.
        tabOffset1 = (float)(tabOffset0*3 + iWidth);
        tabOffset2 = (float)(tabOffset0*5 + iWidth*2);
        tabOffset3 = (float)(tabOffset0*7 + iWidth*3);
        // A 1 ms animation with fill-after snaps the cursor to tab 0 at start. This agrees with
        // currentTab starting at 0, so the first page change slides from the right place.
        TranslateAnimation animation = new TranslateAnimation(0, tabOffset0, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(1);
        cursorView.startAnimation(animation);
        cursorView.setVisibility(View.VISIBLE);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pageViews = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();
        pageViews.add(inflater.inflate(R.layout.kk_starlevel_list, null));
        pageViews.add(inflater.inflate(R.layout.kk_starlevel_list, null));
        pageViews.add(inflater.inflate(R.layout.kk_starlevel_list, null));
        pageViews.add(inflater.inflate(R.layout.kk_starlevel_list, null));
        viewPager.setAdapter(new TabPagerAdapter(pageViews));
        viewPager.setOnPageChangeListener(new PageChangeListener());

        View itemView1 = pageViews.get(0);
        listView0 = (ListView) itemView1.findViewById(R.id.listview);
        listView0.setVisibility(View.GONE);
        // The third argument is the same list index this tab requests and matches in onMsg.
        adapter0 = new RoomListAdapter(this, listView0, 24, 0);
        adapter0.setItemClickListener(itemClickListener);
        listView0.setAdapter(adapter0);
        pullToRefresh0 = (PullToRefresh) itemView1.findViewById(R.id.pulltotefresh);
        pullToRefresh0.setOnRefreshListener(new FirstRefreshListener(this));
        loadingView0 = itemView1.findViewById(R.id.loading_view);
        loadingView0.setVisibility(View.VISIBLE);
        progressBar0 = (BangAnimProgress) loadingView0.findViewById(R.id.progress);

        View itemView2 = pageViews.get(1);
        listView1 = (ListView) itemView2.findViewById(R.id.listview);
        listView1.setVisibility(View.GONE);
        adapter1 = new RoomListAdapter(this, listView1, 28, 0);
        adapter1.setItemClickListener(itemClickListener);
        listView1.setAdapter(adapter1);
        pullToRefresh1 = (PullToRefresh) itemView2.findViewById(R.id.pulltotefresh);
        pullToRefresh1.setOnRefreshListener(new SecondRefreshListener(this));
        loadingView1 = itemView2.findViewById(R.id.loading_view);
        loadingView1.setVisibility(View.VISIBLE);
        progressBar1 = (BangAnimProgress) loadingView1.findViewById(R.id.progress);

        View itemView3 = pageViews.get(2);
        listView2 = (ListView) itemView3.findViewById(R.id.listview);
        listView2.setVisibility(View.GONE);
        adapter2 = new RoomListAdapter(this, listView2, 25, 0);
        adapter2.setItemClickListener(itemClickListener);
        listView2.setAdapter(adapter2);
        pullToRefresh2 = (PullToRefresh) itemView3.findViewById(R.id.pulltotefresh);
        pullToRefresh2.setOnRefreshListener(new ThirdRefreshListener(this));
        loadingView2 = itemView3.findViewById(R.id.loading_view);
        loadingView2.setVisibility(View.VISIBLE);
        progressBar2 = (BangAnimProgress) loadingView2.findViewById(R.id.progress);

        View itemView4 = pageViews.get(3);
        listView3 = (ListView) itemView4.findViewById(R.id.listview);
        listView3.setVisibility(View.GONE);
        adapter3 = new RoomListAdapter(this, listView3, 26, 0);
        adapter3.setItemClickListener(itemClickListener);
        listView3.setAdapter(adapter3);
        pullToRefresh3 = (PullToRefresh) itemView4.findViewById(R.id.pulltotefresh);
        pullToRefresh3.setOnRefreshListener(new FourthRefreshListener(this));
        loadingView3 = itemView4.findViewById(R.id.loading_view);
        loadingView3.setVisibility(View.VISIBLE);
        progressBar3 = (BangAnimProgress) loadingView3.findViewById(R.id.progress);

        // If tabpos is not 0, the page change moves the cursor and label colour through
        // PageChangeListener.
        viewPager.setCurrentItem(tabpos);

        // All four lists are requested up front, in tab order, by their list indexes.
        loadRoomList(24);
        loadRoomList(28);
        loadRoomList(25);
        loadRoomList(26);

        imageLoader = new SizedImageLoader(getApplicationContext(), getWindowManager().getDefaultDisplay().getWidth(), (int) (30 * StoragePaths.density));
        handler = new StarLevelHandler(this);
    }

	@Override
    public void onDestroy() {
        super.onDestroy();
        // Unregister first, because onMsg dereferences the adapters and pull-to-refresh views that
        // are released below.
        MessageDispatcher.getInstance().unregister(registrationId);
        registrationId = null;

        if (null != listView0) {
            listView0.setAdapter(null);
        }
        listView0 = null;
        if (null != adapter0)
            adapter0.release();
        adapter0 = null;

        if (null != listView1) {
            listView1.setAdapter(null);
        }
        listView1 = null;
        if (null != adapter1)
            adapter1.release();
        adapter1 = null;

        if (null != listView2) {
            listView2.setAdapter(null);
        }
        listView2 = null;
        if (null != adapter2)
            adapter2.release();
        adapter2 = null;

        if (null != listView3) {
            listView3.setAdapter(null);
        }
        listView3 = null;
        if (null != adapter3)
            adapter3.release();
        adapter3 = null;

        // Drops any queued handler messages before the reference is released.
        if (null != handler) {
            handler.removeMessages(msgLoading);
            handler.removeMessages(msgLoaded);
            handler.removeMessages(msgError);
            handler = null;
        }

        // The image cache may be null, so it is checked before it is cleared.
        if (null != imageLoader) {
            if (null != imageLoader.getImageCache())
                imageLoader.getImageCache().clearCache();
            imageLoader = null;
        }
    }

    @SuppressLint("SimpleDateFormat")
	@Override
    public void onMsg(AppMessage msg) {
        DebugLog.logVerbose(tag, "onMsg->" + msg.getMessageType());
        DebugLog.logVerbose(tag, "listRc->" + msg.getResultCode());
        switch (msg.getMessageType()) {
            // Room-list reply. The list index arrives as a string in hParamStr.
            case 10002002: {
                int index;
                // A missing or non-numeric index becomes -1. It matches no tab below, so only the
                // shared steps run, and StarLevelHandler ignores arg2 = -1.
                if (null != msg.getHParamStr()) {
                    try {
                        index = Integer.valueOf(msg.getHParamStr());
                        // This break leaves the whole switch: a numeric index of zero or less
                        // drops the message entirely.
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
                int rc = msg.getResultCode();
                // A result code of 0 is success. Any other code goes to the failure branch.
                if (rc == 0) {
                    ArrayList roomList = (ArrayList) msg.getData();
                    DebugLog.logInfo(tag, "get room list size = "+roomList.size());
                    int totalCount = msg.getLParam();
                    if (index == 24) {
                        // A pull-to-refresh that is in progress is closed before the new rooms are
                        // appended.
                        if (adapter0.isRefreshing()) {
                            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                            String date = formatter.format(System.currentTimeMillis());
                            getString(R.string.last_update, date);
                            pullToRefresh0.finishRefresh();
                        }
                        adapter0.setTotalRoomCount(totalCount);// 添加总的房间数
                        adapter0.appendRooms(roomList);
                    } else if (index == 28) {
                        if (adapter1.isRefreshing()) {
                            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                            String date = formatter.format(System.currentTimeMillis());
                            getString(R.string.last_update, date);
                            pullToRefresh1.finishRefresh();
                        }
                        adapter1.setTotalRoomCount(totalCount);// 添加总的房间数
                        adapter1.appendRooms(roomList);
                    } else if (index == 25) {
                        if (adapter2.isRefreshing()) {
                            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                            String date = formatter.format(System.currentTimeMillis());
                            getString(R.string.last_update, date);
                            pullToRefresh2.finishRefresh();
                        }
                        adapter2.setTotalRoomCount(totalCount);// 添加总的房间数
                        adapter2.appendRooms(roomList);
                    } else if (index == 26) {
                        if (adapter3.isRefreshing()) {
                            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                            String date = formatter.format(System.currentTimeMillis());
                            getString(R.string.last_update, date);
                            pullToRefresh3.finishRefresh();
                        }
                        adapter3.setTotalRoomCount(totalCount);// 添加总的房间数
                        adapter3.appendRooms(roomList);
                    }
                    // Sent after appendRooms, so the list view is shown only once it holds the new
                    // rooms.
                    Message mg = handler.obtainMessage(msgLoaded);
                    mg.what = msgLoaded;
                    mg.arg2 = index;
                    handler.dispatchMessage(mg);
                    roomList.clear();
                } else {
                    // On failure the reaction depends on what the adapter was doing. A load-more
                    // failure toasts the mapped error. A failed refresh toasts a generic message.
                    // Any other failure replaces the list with the retry view.
                    DebugLog.logError(tag, "load room list error->" + rc);
                    DebugLog.logError(tag, "load error type-> " + index);
                    // The mapped error string is used only for the load-more toast.
                    int resId = ErrorCodeMapper.getErrorStringId(rc);
                    if (index == 24) {
                        if (adapter0.isLoadingMore()) {
                            adapter0.onLoadMoreFailed();
                            CommonUtil.showToast(this, getString(resId));
                        } else if (adapter0.isRefreshing()) {
                        	CommonUtil.showToastResId(this, R.string.kk_load_failed);
                        } else {
                            sendLoadFailed(R.string.kk_load_failed, index);
                        }
                        adapter0.appendRooms((ArrayList) null);
                        // Closing the refresh is done in a try block; NullPointerException and
                        // IllegalArgumentException are only printed.
                        try {
                            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                            String date = formatter.format(System.currentTimeMillis());
                            getString(R.string.last_update, date);
                            pullToRefresh0.finishRefresh();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    } else if (index == 28) {
                        if (adapter1.isLoadingMore()) {
                            adapter1.onLoadMoreFailed();
                            CommonUtil.showToast(this, getString(resId));
                        } else if (adapter1.isRefreshing()) {
                        	CommonUtil.showToastResId(this, R.string.kk_load_failed);
                        } else {
                            sendLoadFailed(R.string.kk_load_failed, index);
                        }
                        adapter1.appendRooms((ArrayList) null);
                        try {
                            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                            String date = formatter.format(System.currentTimeMillis());
                            getString(R.string.last_update, date);
                            pullToRefresh1.finishRefresh();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    } else if (index == 25) {
                        if (adapter2.isLoadingMore()) {
                        	adapter2.onLoadMoreFailed();
                            CommonUtil.showToast(this, getString(resId));
                        } else if (adapter2.isRefreshing()) {
                        	CommonUtil.showToastResId(this, R.string.kk_load_failed);
                        } else {
                        	sendLoadFailed(R.string.kk_load_failed, index);
                        }
                        adapter2.appendRooms((ArrayList) null);
                        try {
                            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                            String date = formatter.format(System.currentTimeMillis());
                            getString(R.string.last_update, date);
                            pullToRefresh2.finishRefresh();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    } else if (index == 26) {
                        if (adapter3.isLoadingMore()) {
                        	adapter3.onLoadMoreFailed();
                            CommonUtil.showToast(this, getString(resId));
                        } else if (adapter3.isRefreshing()) {
                        	CommonUtil.showToastResId(this, R.string.kk_load_failed);
                        } else {
                        	sendLoadFailed(R.string.kk_load_failed, index);
                        }
                        adapter3.appendRooms((ArrayList) null);
                        try {
                            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                            String date = formatter.format(System.currentTimeMillis());
                            getString(R.string.last_update, date);
                            pullToRefresh3.finishRefresh();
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

    public final class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public final void onPageScrollStateChanged(int state) { }
        @Override
        public final void onPageScrolled(int arg0, float arg1, int arg2) { }

        @Override
        public final void onPageSelected(int posintion) {
            // Reselecting the current page does nothing, so the cursor is not re-animated.
            if(posintion != currentTab){
                Animation animation = null;
                tabLabel0.setTextColor(getResources().getColor(R.color.kk_room_text_gray));
                tabLabel1.setTextColor(getResources().getColor(R.color.kk_room_text_gray));
                tabLabel2.setTextColor(getResources().getColor(R.color.kk_room_text_gray));
                tabLabel3.setTextColor(getResources().getColor(R.color.kk_room_text_gray));
                // Pages are 0 to 3 and currentTab differs from posintion, so exactly one branch
                // builds the animation.
                switch (posintion) {
                    case 0:
                        if(currentTab==1){
                            animation = new TranslateAnimation(tabOffset1, tabOffset0, 0, 0);
                        }else if(currentTab==2){
                            animation = new TranslateAnimation(tabOffset2, tabOffset0, 0, 0);
                        }else if(currentTab==3){
                            animation = new TranslateAnimation(tabOffset3, tabOffset0, 0, 0);
                        }
                        tabLabel0.setTextColor(getResources().getColor(R.color.kk_standard_orange));
                        break;
                    case 1:
                        if(currentTab==0){
                            animation = new TranslateAnimation(tabOffset0, tabOffset1, 0, 0);
                        }else if(currentTab==2){
                            animation = new TranslateAnimation(tabOffset2, tabOffset1, 0, 0);
                        }else if(currentTab==3){
                            animation = new TranslateAnimation(tabOffset3, tabOffset1, 0, 0);
                        }
                        tabLabel1.setTextColor(getResources().getColor(R.color.kk_standard_orange));
                        break;
                    case 2:
                        if(currentTab==0){
                            animation = new TranslateAnimation(tabOffset0, tabOffset2, 0, 0);
                        }else if(currentTab==1){
                            animation = new TranslateAnimation(tabOffset1, tabOffset2, 0, 0);
                        }else if(currentTab==3){
                            animation = new TranslateAnimation(tabOffset3, tabOffset2, 0, 0);
                        }
                        tabLabel2.setTextColor(getResources().getColor(R.color.kk_standard_orange));
                        break;
                    case 3:
                        if(currentTab==0){
                            animation = new TranslateAnimation(tabOffset0, tabOffset3, 0, 0);
                        }else if(currentTab==1){
                            animation = new TranslateAnimation(tabOffset1, tabOffset3, 0, 0);
                        }else if(currentTab==2){
                            animation = new TranslateAnimation(tabOffset2, tabOffset3, 0, 0);
                        }
                        tabLabel3.setTextColor(getResources().getColor(R.color.kk_standard_orange));
                        break;
                    default:
                        break;
                }
                // Updated before the animation starts so the next change slides from this tab's
                // offset.
                currentTab = posintion;
                animation.setFillAfter(true);// True:图片停在动画结束位置
                // 300 ms slide between tab offsets, measured from the cursor's layout position.
                animation.setDuration(300);
                cursorView.startAnimation(animation);
            }
        }
    }

    /**
     * Serves the four views inflated in onCreate. Pages are added to and removed from the pager,
     * never recreated.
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

        /**
         * Returns the page view itself as the key, which isViewFromObject relies on.
         */
        @Override
        public final Object instantiateItem(View view, int position) {
            ((ViewPager) view).addView(pages.get(position), 0);
            return pages.get(position);
        }

        /**
         * Identity comparison works because instantiateItem returns the view as its key.
         */
        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public final void restoreState(Parcelable parcelable, ClassLoader classloader) {	}

        /**
         * No pager state is saved, so restoreState has nothing to read.
         */
        @Override
        public final Parcelable saveState() {
            return null;
        }

        @Override
        public final void startUpdate(View view) { }
    }

    /**
     * Selecting a page here also triggers onPageSelected, which moves the cursor and recolours the
     * labels.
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
