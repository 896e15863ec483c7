/*
 * Shows one category's rooms as a paged list with pull-to-refresh, retry and load-more. Pages of
 * pageSize rooms are requested through TaskManager. RequestCallback turns each reply into a
 * message for GameCateHandler, which updates the adapter and switches between the list, the empty
 * view and the loading or error view. Refresh and retry clear the adapter and reload from offset
 * 0, while load-more asks for a later offset.
 */
package com.galmeto.meshow.main.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.game.room.giftdata.GiftCategory;
import com.galmeto.game.room.widget.BangAnimProgress;
import com.galmeto.kkcommon.request.TaskManager;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatsEvents;
import com.galmeto.meshow.game.request.RoomInfoRequest;
import com.galmeto.meshow.main.liveroom.PullToRefresh;

public class GameCateActivity extends Activity {

	final static String TAG = GameCateActivity.class.getSimpleName();
	
	private TextView title;
	private View maskView;
	
	private GiftCategory cate;
	
	PullToRefresh pullToRefresh;
	BangAnimProgress loadingProgress;
	ListView roomList;
	
	View noDataView;
	
	RoomListAdapter adapter;

	/**
	 * Number of rooms asked for in each request, whatever the start offset.
	 */
	private final int pageSize=20;
	
	public GameCateActivity(){
	
	}

	/**
	 * Queues a request for up to pageSize rooms of the current category beginning at offset start.
	 * The reply arrives through RequestCallback, not here, and cate must already be set from the
	 * intent.
	 */
	final void loadRooms(int start) {
		TaskManager.getInstance().addTask(new RoomInfoRequest(cate.getId(), start, pageSize, new RequestCallback(this)));
	}

	
	/**
	 * Built during construction with the no-argument Handler constructor, so it runs on the looper
	 * of the thread creating the activity, the main thread. RequestCallback posts results here.
	 */
	Handler handler = new GameCateHandler(this);

	
	public void onBack(View v){
	    StatsEvents.reportPage(StatsEvents.GAME_PAGE, StatsEvents.EVENT_BACK);
		finish();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		DebugLog.logVerbose(TAG, "onConfigurationChanged = " + newConfig);
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_activity_game_cate);

		title=(TextView)findViewById(R.id.title);
		
		maskView=findViewById(R.id.maskview);
		noDataView = findViewById(R.id.section_no_data);
		pullToRefresh= (PullToRefresh)findViewById(R.id.pulltorefresh);
		loadingProgress = (BangAnimProgress)findViewById(R.id.loading_progress);
		roomList = (ListView)findViewById(R.id.popularity);
		Intent lastIntent = getIntent();
		maskView.setVisibility(View.GONE);
		// The serializable extra is the single category whose rooms are listed.
		if(lastIntent.hasExtra("cateList"))
			cate = (GiftCategory) lastIntent.getSerializableExtra("cateList");
		
		title.setText(lastIntent.getStringExtra("title"));
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		
		int tabWidth = (metrics.widthPixels-CommonUtil.dpToPx(this, 39.0F))/4; 
		
		DebugLog.logVerbose(TAG, "tabWidth:"+tabWidth);
		
		// The empty view starts hidden, and only the handler shows it once an empty first page
		// comes back.
		noDataView.setVisibility(View.GONE);
		adapter = new RoomListAdapter(this);
		roomList.setAdapter(adapter);
		adapter.setLoadMoreListener(new GameCateItemListener(this));
		loadingProgress.setRetryListener(new RefreshClickListener(this));

		pullToRefresh.setOnRefreshListener(new RefreshListener(this));
		
		// First page at offset 0; the list stays empty until GameCateHandler gets the reply.
		loadRooms(0);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatsEvents.reportPage(StatsEvents.GAME_PAGE, StatsEvents.EVENT_RESUME);
	}
	


}
