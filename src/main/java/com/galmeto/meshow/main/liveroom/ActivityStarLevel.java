/*
 * Shows four tabs of room lists, each a ViewPager page with its own RoomListAdapter, plus a cursor
 * under the tab titles and an animated news flag in the title bar. onCreate builds the pages and
 * requests all four parts through loadRank. Results come back as events to onMessage, which picks
 * the tab by the part id in the event's extra, fills or fails that tab's adapter, and passes the
 * part id to the handler. Tabs map to part ids 0→24, 1→28, 2→25, 3→26. onDestroy unregisters the
 * listener, releases the adapters and drops pending handler messages.
 */
package com.galmeto.meshow.main.liveroom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.request.ErrorCodes;
import com.galmeto.meshow.request.RankService;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.Logger;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.StatKeys;
import com.galmeto.meshow.util.image.ImageCacheFactory;
import com.galmeto.meshow.util.image.ImageConfig;
import com.galmeto.kkcommon.util.image.ImageFetcher;
import com.galmeto.meshow.util.image.ImageLoadListeners;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.meshow.widget.AnimProgressBar;
import com.galmeto.statistics.Statistics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ActivityStarLevel extends Activity implements MessageListener {

	final String tag = ActivityTag.class.getSimpleName();
	/**
	 * Each tab n has its own list view, pull-to-refresh view and adapter, numbered 0 to 3 in tab
	 * order; the part id each adapter serves is set in onCreate.
	 */
	ListView listView0;
	private PullToRefresh refresh0;
	RoomListAdapter adapter0;
	ListView listView1;
	private PullToRefresh refresh1;
	RoomListAdapter adapter1;
	ListView listView2;
	private PullToRefresh refresh2;
	RoomListAdapter adapter2;
	ListView listView3;
	private PullToRefresh refresh3;
	RoomListAdapter adapter3;
	
	private String listenerId;
	private ImageLoader imageLoader;
	private ImageConfig imageConfig;
	
	AnimationDrawable newsFlagAnim;
	private ImageView newsFlag;
	private ImageView newFlag;
	private ImageView rightButton;
	
	ViewPager viewPager;
	private List pages;
	ImageView cursor;
	TextView starLevel0,starLevel1,starLevel2,starLevel3;
	/**
	 * animOffset is the cursor's x under tab 0 and tabOffset1 to tabOffset3 its x under tabs 1 to
	 * 3, all in pixels and computed in onCreate.
	 */
	float animOffset = 0, tabOffset1, tabOffset2,tabOffset3;

	/**
	 * Created last in onCreate and set to null in onDestroy after its pending messages are
	 * removed.
	 */
	private Handler handler;
	View loadingView0;
	View loadingView1;
	View loadingView2;
	View loadingView3;
	
	AnimProgressBar progress0;
	AnimProgressBar progress1;
	AnimProgressBar progress2;
	AnimProgressBar progress3;

	/**
	 * what codes sent to the handler for the loading, loaded and failed states.
	 */
	private final int msgLoading = 1;
	private final int msgDone = 2;
	private final int msgError = 3;

	private final int tabIndex0 = 0;
	private final int tabIndex1 = 1;
	private final int tabIndex2 = 2;
	private final int tabIndex3 = 3;

	/**
	 * Index of the selected tab, 0 to 3, starting on the first tab.
	 */
	int currentTab = 0;

	/**
	 * One item click listener shared by all four adapters.
	 */
	private View.OnClickListener starLevelClickListener = new StarLevelClickListener(this);

	/**
	 * Asks the rank service for one part's room list; it uses no activity state, and onMessage
	 * handles events whose extra carries the part id.
	 */
	static void loadRank(int partId) {
		RankService.getInstance().requestRank(partId);
	}

	/**
	 * Reports a failure for one part, with arg1 as the load-failed string resource and arg2 as the
	 * part id. dispatchMessage runs the handler's handleMessage at once on the calling thread
	 * instead of queuing the message.
	 */
	private void dispatchLoadError(int partId) {
		Message message = handler.obtainMessage(msgError);
		message.what = msgError;
		message.arg1 = R.string.kk_load_failed;
		message.arg2 = partId;

		handler.dispatchMessage(message);
	}

	/**
	 * Shows the animated news flag in place of the right title button when a signed-in user with
	 * news notifications on has unread news (news > 0), and swaps back otherwise. Each branch acts
	 * only when the flag's visibility changes, so repeated calls in the same state neither re-post
	 * the runnable nor stop the animation again.
	 */
	private void updateNewsFlag(int news) {
		if (!UserSession.getInstance().isGuest() && news > 0 && UserSession.getInstance().isNewsNotifyEnabled()) {
			if (newsFlag.getVisibility() != View.VISIBLE) {
				newsFlag.setVisibility(View.VISIBLE);
				rightButton.setVisibility(View.GONE);
				// The runnable is posted to the flag's message queue, so it runs after this call
				// returns.
				newsFlag.post(new LoadRunnable(this));
			}
		} else {
			if (newsFlag.getVisibility() == View.VISIBLE) {
				newsFlag.setVisibility(View.GONE);
				rightButton.setVisibility(View.VISIBLE);
				newsFlagAnim.stop();
			}
		}
	}
	/**
	 * Handles two event types. 10002002 carries one part's room list: the part id as a string in
	 * the extra, the result code in rc, the rooms in data and the count passed to setTotalCount.
	 * 2007 carries the unread news count.
	 */
	@SuppressLint("SimpleDateFormat") @Override
	public final void onMessage(MessageEvent event) {
		Logger.verbose(tag, "onMsg->" + event.getMsgType());
		Logger.verbose(tag, "listRc->" + event.getRc());
		switch (event.getMsgType()) {
		// room list of one part loaded
		case 10002002: {
			// type stays -1 when the extra is null or not a number, and then none of the tab
			// branches below matches.
			int type = -1;
			if (null != event.getExtra()) {
				try {
					type = Integer.valueOf(event.getExtra());
					// A part id of zero or less ends handling; this break leaves the switch, not
					// only the try.
					if (type <= 0) {
						break;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

			int rc = event.getRc();
			// rc 0 means success; any other code is turned into a message string by ErrorCodes.
			if (rc == 0) {
				ArrayList list = (ArrayList) event.getData();
				Logger.debug(tag, "get room list size = " + list.size());

				int page = event.getCount();
				if (type == 24) {
					// The last-update text changes only when a pull-to-refresh is in progress, and
					// is formatted as 24-hour HH:mm, for example 14:05.
					if (adapter0.isRefreshing()) {
						String lastUpdate = new SimpleDateFormat("HH:mm").format(Long.valueOf(System.currentTimeMillis()));
						refresh0.setLastUpdateText(getString(R.string.last_update, lastUpdate));
					}
					adapter0.setTotalCount(page);
					adapter0.setRooms(list);
				}else if (type == 28) {
					if (adapter1.isRefreshing()) {
						String lastUpdate = new SimpleDateFormat("HH:mm").format(Long.valueOf(System.currentTimeMillis()));
						refresh1.setLastUpdateText(getString(R.string.last_update, lastUpdate));
					}
					adapter1.setTotalCount(page);
					adapter1.setRooms(list);
				}else if (type == 25) {
					if (adapter2.isRefreshing()) {
						String lastUpdate = new SimpleDateFormat("HH:mm").format(Long.valueOf(System.currentTimeMillis()));
						refresh2.setLastUpdateText(getString(R.string.last_update, lastUpdate));
					}
					adapter2.setTotalCount(page);
					adapter2.setRooms(list);
				}else if (type == 26) {
					if (adapter3.isRefreshing()) {
						String lastUpdate = new SimpleDateFormat("HH:mm").format(Long.valueOf(System.currentTimeMillis()));
						refresh3.setLastUpdateText(getString(R.string.last_update, lastUpdate));
					}
					adapter3.setTotalCount(page);
					adapter3.setRooms(list);
				}
				

				// Once the adapter has its rooms, the handler gets arg2 set to the part id, which
				// is -1 when the extra was missing or unreadable.
				Message message = handler.obtainMessage(msgDone);
				message.what = msgDone;
				message.arg2 = type;

				handler.dispatchMessage(message);

				list.clear();
			} else {
				Logger.error(tag, "load room list error->" + rc);
				Logger.error(tag, "load error type-> " + type);

				// Failure handling depends on what the tab was doing. A failed load-more is
				// reported to the adapter and the mapped error text shown. A failed pull shows a
				// toast. A first load puts the tab in its error state through dispatchLoadError.
				int errMsg = ErrorCodes.getMessageId(rc);
				if (type == 24) {
					if (adapter0.isLoadingMore()) {
						adapter0.onLoadMoreFailed();
						AppUtils.showMessage(ActivityStarLevel.this, getString(errMsg));
					} else if (adapter0.isRefreshing()) {
						AppUtils.showToast(ActivityStarLevel.this, R.string.kk_load_failed);
					}else {
						
						dispatchLoadError(type);

					}
					// setRooms(null) runs on every failure path, and the last-update text is set
					// even though the load failed; exceptions from the formatting or string lookup
					// are only printed.
					adapter0.setRooms(null);
					try {
						String lastUpdate = new SimpleDateFormat("HH:mm").format(Long.valueOf(System.currentTimeMillis()));
						refresh0.setLastUpdateText(getString(R.string.last_update, lastUpdate));
					} catch (NullPointerException npe) {
						npe.printStackTrace();
					} catch (IllegalArgumentException iae) {
						iae.printStackTrace();
					}
					
				}else if (type == 28) {
					// Tab 1 (part 28), and below it tabs 2 and 3 (parts 25 and 26), repeat the tab
					// 0 steps with their own adapter and refresh view.
					if (adapter1.isLoadingMore()) {
						adapter1.onLoadMoreFailed();
						AppUtils.showMessage(ActivityStarLevel.this, getString(errMsg));
					} else if (adapter1.isRefreshing()) {
						AppUtils.showToast(ActivityStarLevel.this, R.string.kk_load_failed);
					}else {
						
						dispatchLoadError(type);
						
					}
					adapter1.setRooms(null);
					try {
						String lastUpdate = new SimpleDateFormat("HH:mm").format(Long.valueOf(System.currentTimeMillis()));
						refresh1.setLastUpdateText(getString(R.string.last_update, lastUpdate));
					} catch (NullPointerException npe) {
						npe.printStackTrace();
					} catch (IllegalArgumentException iae) {
						iae.printStackTrace();
					}
					
				}else if (type == 25) {
					if (adapter2.isLoadingMore()) {
						adapter2.onLoadMoreFailed();
						AppUtils.showMessage(ActivityStarLevel.this, getString(errMsg));
					} else if (adapter2.isRefreshing()) {
						AppUtils.showToast(ActivityStarLevel.this, R.string.kk_load_failed);
					}else {
						
						dispatchLoadError(type);
						
					}
					adapter2.setRooms(null);
					try {
						String lastUpdate = new SimpleDateFormat("HH:mm").format(Long.valueOf(System.currentTimeMillis()));
						refresh2.setLastUpdateText(getString(R.string.last_update, lastUpdate));
					} catch (NullPointerException npe) {
						npe.printStackTrace();
					} catch (IllegalArgumentException iae) {
						iae.printStackTrace();
					}
					
				}else if (type == 26) {
					if (adapter3.isLoadingMore()) {
						adapter3.onLoadMoreFailed();
						AppUtils.showMessage(ActivityStarLevel.this, getString(errMsg));
					} else if (adapter3.isRefreshing()) {
						AppUtils.showToast(ActivityStarLevel.this, R.string.kk_load_failed);
					}else {
						
						dispatchLoadError(type);
						
					}
					adapter3.setRooms(null);
					try {
						String lastUpdate = new SimpleDateFormat("HH:mm").format(Long.valueOf(System.currentTimeMillis()));
						refresh3.setLastUpdateText(getString(R.string.last_update, lastUpdate));
					} catch (NullPointerException npe) {
						npe.printStackTrace();
					} catch (IllegalArgumentException iae) {
						iae.printStackTrace();
					}
					
				}
			}
			break;
		}

		// unread news count
		case 2007:
			// The unread count comes in the event's count field.
			updateNewsFlag(event.getCount());
			break;
		}
	}

	/**
	 * Views are looked up only after setContentView, and each page's views are found inside its
	 * own inflated layout. The four loadRank requests are sent only after every adapter and
	 * refresh view exists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.kk_starlevel);
		// Registered before the rank requests go out; the returned id is kept so onDestroy can
		// unregister.
		listenerId = MessageCenter.getInstance().addListener(this);
		
		//title
		TextView mTitle = (TextView) findViewById(R.id.kk_title_text);
		mTitle.setText(R.string.starlevel);
		ImageView backButton = (ImageView) findViewById(R.id.left_bt);
		backButton.setOnClickListener(new BackClickListener(this));
		rightButton = (ImageView) findViewById(R.id.right_bt);
		rightButton.setOnClickListener(new RightClickListener(this));
		newsFlag = (ImageView) findViewById(R.id.news_flag);
		newFlag = (ImageView) findViewById(R.id.new_flag);
		// The flag's drawable must be an AnimationDrawable for this cast; updateNewsFlag stops it
		// when the flag is hidden.
		newsFlagAnim = (AnimationDrawable) newsFlag.getDrawable();

		newsFlag.setOnClickListener(new NewsFlagClickListener(this));
		
		//tabs
		starLevel0 = (TextView)findViewById(R.id.starlevel_0);
		starLevel1 = (TextView)findViewById(R.id.starlevel_1);
		starLevel2 = (TextView)findViewById(R.id.starlevel_2);
		starLevel3 = (TextView)findViewById(R.id.starlevel_3);
		
		// The second argument is the tab index each title selects.
		starLevel0.setOnClickListener(new TabClickListener(this, 0));
		starLevel1.setOnClickListener(new TabClickListener(this, 1));
		starLevel2.setOnClickListener(new TabClickListener(this, 2));
		starLevel3.setOnClickListener(new TabClickListener(this, 3));
		
		//动画
		cursor =(ImageView)findViewById(R.id.cursor);
		// Each tab owns a quarter of the screen width and its title is taken as 45dp wide.
		// animOffset centres the cursor in tab 0, and each later tab adds 2*animOffset +
		// textWidth. Example: width 720px at density 2 gives textWidth 90, animOffset (180 - 90) /
		// 2 = 45, and tab offsets 225, 405 and 585.
		float textWidth = 45 * AppState.density;
		animOffset = ((AppState.screenWidth / 4) - textWidth ) / 2;
		
		Logger.debug(tag, "miXAnimationOffset==" + animOffset);
		tabOffset1 =  animOffset * 3 + textWidth;
		tabOffset2 = animOffset * 5 + textWidth * 2;
		tabOffset3 = animOffset * 7 + textWidth * 3;
		
		// A 1 ms translation with fillAfter places the cursor under tab 0 almost at once and holds
		// it there after the animation ends.
		Animation anim = new TranslateAnimation(0, animOffset , 0, 0);
        anim.setFillAfter(true);
        anim.setDuration(1);
        cursor.startAnimation(anim);
        cursor.setVisibility(View.VISIBLE);
        
		//viewpager
		viewPager = (ViewPager)findViewById(R.id.viewPager);

		LayoutInflater inflater = getLayoutInflater();
		pages = new ArrayList();
		// All four pages inflate the same layout, so every page holds a loading_view, listview and
		// pulltotefresh with the same ids. The lookups below are made on each page view to keep
		// them apart.
		pages.add(inflater.inflate(R.layout.kk_starlevel_list, null));
		pages.add(inflater.inflate(R.layout.kk_starlevel_list, null));
		pages.add(inflater.inflate(R.layout.kk_starlevel_list, null));
		pages.add(inflater.inflate(R.layout.kk_starlevel_list, null));

		StarLevelPagerAdapter pagerAdapter = new StarLevelPagerAdapter(this, pages);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		
		View v0 = (View)pages.get(0);
        //progress
		loadingView0 = v0.findViewById(R.id.loading_view);
		// Each page starts with its loading view shown and its list hidden until a result arrives.
		loadingView0.setVisibility(View.VISIBLE);
		progress0 = (AnimProgressBar)loadingView0.findViewById(R.id.progress);
        
		// list view
		listView0 = (ListView) v0.findViewById(R.id.listview);
		listView0.setVisibility(View.GONE);
		
		// The adapter takes the list it fills, the part id (24 for tab 0) and 0 as the last value,
		// where LiveRoomActivity passes 1.
		adapter0 = new RoomListAdapter(ActivityStarLevel.this, listView0, 24, 0);
		adapter0.setOnItemClickListener(starLevelClickListener);
		listView0.setAdapter(adapter0);

		// pulldown gesture
		refresh0 = (PullToRefresh) v0.findViewById(R.id.pulltotefresh);
		// Each page gets its own refresh listener class, one per tab.
		refresh0.setOnRefreshListener(new RefreshListener0(this));
		//second
		View v1 = (View)pages.get(1);
        //progress
		loadingView1 = v1.findViewById(R.id.loading_view);
		loadingView1.setVisibility(View.VISIBLE);
		progress1 = (AnimProgressBar)loadingView1.findViewById(R.id.progress);
        
		// list view
		listView1 = (ListView) v1.findViewById(R.id.listview);
		listView1.setVisibility(View.GONE);
		
		adapter1 = new RoomListAdapter(ActivityStarLevel.this, listView1, 28, 0);
		adapter1.setOnItemClickListener(starLevelClickListener);
		listView1.setAdapter(adapter1);

		// pulldown gesture
		refresh1 = (PullToRefresh) v1.findViewById(R.id.pulltotefresh);
		refresh1.setOnRefreshListener(new RefreshListener1(this));
		//three
		View v2 = (View)pages.get(2);
        //progress
        loadingView2 = v2.findViewById(R.id.loading_view);
        loadingView2.setVisibility(View.VISIBLE);
        progress2 = (AnimProgressBar)loadingView2.findViewById(R.id.progress);
        
		// list view
		listView2 = (ListView) v2.findViewById(R.id.listview);
		listView2.setVisibility(View.GONE);
		adapter2 = new RoomListAdapter(ActivityStarLevel.this, listView2, 25, 0);
		adapter2.setOnItemClickListener(starLevelClickListener);
		listView2.setAdapter(adapter2);

		// pulldown gesture
		refresh2 = (PullToRefresh) v2.findViewById(R.id.pulltotefresh);
		refresh2.setOnRefreshListener(new RefreshListener2(this));
		//four
		View v3 = (View)pages.get(3);
        //progress
		loadingView3 = v3.findViewById(R.id.loading_view);
		loadingView3.setVisibility(View.VISIBLE);
		progress3 = (AnimProgressBar)loadingView3.findViewById(R.id.progress);
        
		// list view
		listView3 = (ListView) v3.findViewById(R.id.listview);
		listView3.setVisibility(View.GONE);
		adapter3 = new RoomListAdapter(ActivityStarLevel.this, listView3, 26, 0);
		adapter3.setOnItemClickListener(starLevelClickListener);
		listView3.setAdapter(adapter3);

		// pulldown gesture
		refresh3 = (PullToRefresh) v3.findViewById(R.id.pulltotefresh);
		refresh3.setOnRefreshListener(new RefreshListener3(this));

		// load data
		loadRank(24);
		loadRank(28);
		loadRank(25);
		loadRank(26);

		// Image cache and fetcher; the fetcher is built with the display width and 30 times the
		// screen density.
		imageConfig = new ImageConfig("picture");
		imageConfig.cache = ImageCacheFactory.create(getApplicationContext());
		imageLoader = new ImageFetcher(getApplicationContext(), getWindowManager().getDefaultDisplay().getWidth(),
				(int) (30 * AppState.density));
		imageLoader.setImageCache(ImageLoadListeners.create(getApplicationContext(), imageConfig));

		// Created after the requests are sent; both the success and failure paths in onMessage
		// send to it.
		handler = new StarLevelHandler(this);
	}

	/**
	 * Unregisters from the message center first, then detaches each list from its adapter before
	 * releasing that adapter. Last, it drops queued handler messages for all three codes.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		MessageCenter.getInstance().removeListener(listenerId);
		listenerId = null;
		
		//list
		if (null != listView0) {
			listView0.setAdapter(null);
		}
		listView0 = null;
		if( null != adapter0){
			adapter0.release();
		}
		adapter0 = null;
		//second list
		if (null != listView1) {
			listView1.setAdapter(null);
		}
		listView1 = null;
		if( null != adapter1){
			adapter1.release();
		}
		adapter1 = null;
		//three list
		if (null != listView2) {
			listView2.setAdapter(null);
		}
		listView2 = null;
		if( null != adapter2){
			adapter2.release();
		}
		adapter2 = null;
		//four list
		if (null != listView3) {
			listView3.setAdapter(null);
		}
		listView3 = null;
		if( null != adapter3){
			adapter3.release();
		}
		adapter3 = null;
		if (null != handler) {
			handler.removeMessages(msgLoading);
			handler.removeMessages(msgDone);
			handler.removeMessages(msgError);

			handler = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Rechecks the news flag from the session's stored count, not only on 2007 events, then
		// records a resume event for this page.
		updateNewsFlag(UserSession.getInstance().getNewsCount());


		/**
		 * Statistics tool
		 */
		Statistics.onEvent(StatKeys.PAGE_STAR_LEVEL, StatKeys.EVENT_RESUME);

	}
	
}
