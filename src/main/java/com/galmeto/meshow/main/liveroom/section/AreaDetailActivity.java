/*
 * Loads the live rooms of the area held in AppState into a RoomListAdapter, and reloads them on
 * pull-to-refresh or after a retry. loadData checks the connection, clears the rooms if the area
 * has changed, and calls the adapter's beginRefresh and loadUserRooms. The reply arrives in onMsg
 * as message type 10002037. onMsg ends any pull refresh, then passes the room list (what 23) or a
 * failure (what 24) to DetailHandler, which updates the adapter and the BangAnimProgress loading
 * view. The dispatcher registration made in onCreate is released in onDestroy.
 */
package com.galmeto.meshow.main.liveroom.section;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.game.room.widget.BangAnimProgress;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.main.liveroom.PullToRefresh;
import com.galmeto.meshow.main.liveroom.RoomListAdapter;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists live rooms of the city picked in AreaSelectActivity. Results arrive through MessageDispatcher and are
 * passed to DetailHandler, which updates the list and loading view.
 */
public class AreaDetailActivity extends Activity implements MessageDispatcher.AppMessageListener{

	/**
	 * Area state seen at the last load. 0 means nothing has been loaded yet, so the first load
	 * never clears rooms.
	 */
	private int lastCityId = 0;
	
	/**
	 * Key returned by register; onDestroy needs it to unregister. It stays null if onCreate never
	 * ran.
	 */
	private String subscriptionKey;
	
	private PullToRefresh pullToRefresh ;
	
	private ListView listView ;
	
	private DetailHandler handler = new DetailHandler(this);
	
	private BangAnimProgress loadingProgress;
	
	RoomListAdapter adapter;
	
	/**
	 * Does nothing until onCreate has created the adapter. With no connection (type 0), the error
	 * view appears only when the list is empty; otherwise only a toast shows, so rooms already
	 * loaded stay visible.
	 */
	public final void loadData() {

		if(adapter != null){
	    	if (CommonUtil.getConnectionType(this) == 0) {
	    		if(adapter.getCount()<=0 )
			    {	
	    			this.showLoadError(R.string.kk_load_failed);
				}
	    		CommonUtil.showToastResId(this, R.string.kk_error_no_network);
	    	}else {
	    		// Drops rooms from an earlier area so that two areas never mix in one list. For
	    		// example, lastCityId 5 with area state 7 clears the list, while lastCityId 0
	    		// keeps it.
	    		if(this.lastCityId != 0 && this.lastCityId != AppState.getInstance().getAreaState()){
		    		this.adapter.clearRooms();
		    	}
		    	this.lastCityId = AppState.getInstance().getAreaState();
				// The full loading view is shown only when nothing is listed; a refresh over
				// existing rooms leaves them on screen.
				if(this.adapter.getCount()<=0 && loadingProgress != null){
					loadingProgress.showLoading();
				}
				this.adapter.beginRefresh();
				this.adapter.loadUserRooms(0, 20);
	    	}
		}
	}

	/**
	 * Switches the loading view to its failed state with message rid and attaches a retry listener
	 * that runs loadData again.
	 */
	public final void showLoadError(int rid) {
		loadingProgress.showLoadFailed(rid);
		loadingProgress.setRetryClickListener(new RetryClickListener(this));
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_hall_popularity_layout);
		// Registered before loadData runs below, so onMsg is in place for the reply.
		this.subscriptionKey = MessageDispatcher.getInstance().register(this);
		TextView textView = (TextView)findViewById(R.id.kk_title_text);
		textView.setText(AppState.getInstance().getCityName());
		
		 
		ImageView leftbt = (ImageView) findViewById(R.id.left_bt);
		leftbt.setOnClickListener(new FinishClickListener(this));

		this.pullToRefresh = (PullToRefresh) this.findViewById(R.id.pulltorefresh);
		this.listView = (ListView)this.findViewById(R.id.popularity);
    	this.adapter = new RoomListAdapter( this , this.listView , 17 , 2 );
		this.listView.setAdapter(this.adapter);
		this.adapter.setItemClickListener(new OpenRoomClickListener(this));
		// setMotionEventSplittingEnabled exists only from API level 11, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			listView.setMotionEventSplittingEnabled(false);// 屏蔽多点触控
		}
	       
		// Must be assigned before loadData, because the no-network branch reaches showLoadError,
		// which uses it without a null check.
		loadingProgress = (BangAnimProgress) this.findViewById(R.id.loading_progress);
		AppState.getInstance().getCityId();
		this.loadData();
		this.pullToRefresh.setOnRefreshListener(new RefreshListener(this));
	}

	/**
	 * Moves list updates from onMsg onto the looper of the thread that built the activity. It
	 * holds the activity only weakly, so a message still queued after the activity is gone does
	 * nothing.
	 */
	private static final class DetailHandler extends Handler{

		private WeakReference<AreaDetailActivity> activityRef;

		public DetailHandler(AreaDetailActivity host) {
			activityRef = new WeakReference<AreaDetailActivity>(host);
		}

		public final void dispatchMessage(Message msg) {

			AreaDetailActivity host = activityRef.get();
			if(host == null || host.adapter == null){
				return;
			}
			
			switch(msg.what){
				// Room list from onMsg: obj is the list and arg2 is the total room count taken
				// from the message's LParam.
				case  23:
					ArrayList rooms = (ArrayList) msg.obj;

					// An empty page shows the no-data state and leaves any rooms already in the
					// adapter untouched.
					if (rooms.size() > 0) {
						
						int maxSize = msg.arg2;

						host.adapter.setTotalRoomCount(maxSize);
						host.adapter.appendRooms(rooms);
						host.loadingProgress.hide();

					} else {
						host.loadingProgress.showNoData(R.string.kk_get_hall_list_info_tips);
					}
					
					break;
					
				// Failure: with an empty list the error view with retry appears; otherwise a toast
				// shows, and a pending load-more is reported as failed so the adapter can leave
				// that state.
				case  24:
					if (host.adapter.getCount() <= 0) {
						host.showLoadError(R.string.kk_get_hall_list_fail_tips);
					} else {
						CommonUtil.showToastResId(host,R.string.kk_get_hall_list_fail_tips);
						if (host.adapter.isLoadingMore()) {
							host.adapter.onLoadMoreFailed();
						}
					}
					break;
			}
		}
	}
	
	/**
	 * Unregisters only if onCreate got a key, so that the dispatcher stops calling onMsg on this
	 * finished activity.
	 */
	public void onDestroy() {
		super.onDestroy();
		if(this.subscriptionKey != null){
			MessageDispatcher.getInstance().unregister(this.subscriptionKey);
		}
	}

	@Override
	public void onMsg(AppMessage msg) {
		int rc = msg.getResultCode();
		
		switch (msg.getMessageType()) {
			case 10002037: {

				// Pull refresh is ended whether the request succeeded or failed, but only when the
				// adapter is in its refreshing state.
				if (this.adapter != null && this.adapter.isRefreshing()) {
					String time = new SimpleDateFormat("HH:mm", Locale.US).format(System.currentTimeMillis());
					getString(R.string.last_update, time);
					this.pullToRefresh.finishRefresh();
				}

				if (rc == 0) {
					Object list = msg.getData();
					// Goes through the handler so that the adapter and views are touched only on
					// its looper. LParam becomes arg2 and the data becomes obj.
					Message msgHandler = handler.obtainMessage(23, 0, msg.getLParam(), list);
					handler.sendMessage(msgHandler);
				} else {
					Message msgHandler = handler.obtainMessage(24);
					handler.sendMessage(msgHandler);
				}
			}
			break;
		}
	}

	public void onResume() {
		super.onResume();
	}

}
