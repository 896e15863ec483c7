/*
 * Lets the user pick an area from a city list. onCreate registers with MessageCenter, sets up the
 * title bar and the list, then calls loadCities, which shows the progress bar and sends the list
 * request through hallRequest. The answer, event 10002036, reaches onMessage and is passed on to
 * AreaHandler: as MSG_LOAD_SUCCESS with the event's object, or as MSG_LOAD_FAILED. onDestroy
 * unregisters, detaches the adapter and releases the request.
 */
package com.galmeto.meshow.area;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.meshow.request.CommentList;
import com.galmeto.meshow.request.CommentRequest;
import com.galmeto.meshow.request.RankService;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.Logger;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.StatKeys;
import com.galmeto.meshow.widget.AnimProgressBar;
import com.galmeto.statistics.Statistics;

import java.util.Calendar;

/**
 * 大厅-地区选择页面
 */
public class AreaSelectActivity extends Activity implements MessageListener {
	private final String TAG = AreaSelectActivity.class.getSimpleName();
	
	CityAdapter cityAdapter;
	ListView cityList;
	AnimProgressBar progressBar;
	
	private final int MSG_LOAD_SUCCESS = 22; 
	private final int MSG_LOAD_FAILED = 23;
	/**
	 * Sends the list request; onDestroy releases it.
	 */
	private CommentRequest hallRequest = new CommentRequest();
	
	/**
	 * Built while the activity is constructed on the main thread, so the messages that onMessage
	 * posts are handled on that thread.
	 */
	private Handler handler = new AreaHandler(this);
	

	@Override
	public void onBackPressed() {
		this.finish();
		// overridePendingTransition comes right after finish, so the exit uses these animations.
		this.overridePendingTransition(R.anim.kk_stay_here, R.anim.kk_out_to_right);
		Statistics.onEvent(StatKeys.EVENT_TYPE_BACK, StatKeys.AREA_SELECT_BACK);
	}
	
	
	/**
	 * Shared by the back button and the city rows.
	 */
	public View.OnClickListener clickListener = new AreaClickListener(this);

	
	
	/**
	 * Shows resId as the failure text and lets a tap retry through AreaRetryListener.
	 */
	public void animateProgress(final int resId) {
		progressBar.showFailed(resId);
		progressBar.setRetryListener(new AreaRetryListener(this));
	}
	
	final void loadCities() {
		progressBar.showLoading();
		// A network type of 0 stops the load. The failure view with retry only appears when the
		// list has no rows, so cities already shown stay; the toast shows either way.
		if (AppUtils.getNetworkType(this) == 0) {
			if (cityAdapter.getCount() <= 0) {
				animateProgress(R.string.kk_load_failed);
			}
			AppUtils.showToast(this, R.string.kk_error_no_network);
			return;
		}
		Calendar cal = Calendar.getInstance();
		CommentList val = RankService.getInstance().getCommentList();
		
		// When getCommentList returns null, nothing is sent and the bar keeps showing loading.
		if (val != null){
			hallRequest.request(val);
		}
	}
	

	@Override
	public final void onMessage(MessageEvent event) {
		 Logger.debug(TAG, "onMsg->" + event.getType());
			int rc = event.getRc();
			int msgType = event.getType();
			Logger.debug(TAG, "rc->" + rc);
			Message message = null;
			switch (msgType) {
			case 10002036:
				if (rc == 0) {
					// obj carries the event's object; both arg values are 0.
					message = handler.obtainMessage(MSG_LOAD_SUCCESS,
							0,
							0,
							event.getObject());
					handler.sendMessage(message);
				}else {
					message = handler.obtainMessage(MSG_LOAD_FAILED);
					handler.sendMessage(message);
				}
				break;
			default:
				break;
			}	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cacheKey = MessageCenter.getInstance().register(this);
		setContentView(R.layout.kk_hall_city_select);
		
		TextView centreTitle = (TextView) findViewById(R.id.kk_title_text);
		centreTitle.setText(R.string.areaselecttitle);
		ImageView back = (ImageView) findViewById(R.id.left_bt);
		back.setImageResource(R.drawable.kk_title_back);
		back.setOnClickListener(clickListener);
		View selectArea = findViewById(R.id.right_bt);
		// INVISIBLE, not GONE, so the title bar keeps its layout.
		selectArea.setVisibility(View.INVISIBLE);
		
		progressBar = (AnimProgressBar) findViewById(R.id.progressbar);
		
		cityAdapter = new CityAdapter(this);
		cityAdapter.setOnItemClickListener(clickListener);
		cityList = (ListView) findViewById(R.id.citylist);
		cityList.setAdapter(cityAdapter);
		
		// Runs after the adapter is set, because it reads the adapter's row count.
		loadCities();
		
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Statistics.onEvent(StatKeys.EVENT_TYPE_SHOW, StatKeys.AREA_SELECT_SHOW);
    }

	
	String cacheKey;
	@Override
	public void onDestroy() {
		if (cacheKey != null) {
			MessageCenter.getInstance().unregister(cacheKey);
		}
		if (cityList != null)
		{
			cityList.setAdapter(null);
		}
		super.onDestroy();
		
		hallRequest.release();
		
	}

}
