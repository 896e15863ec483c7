/*
 * Shows one user's fans list or follows list, chosen by the functionTag extra (10003004 for fans,
 * 10003003 for follows), for the id in the userid extra. onCreate and onNewIntent read the extras,
 * set the title and post msgLoad to the handler when a network is present. Results arrive through
 * onMsg from MessageCenter, which feeds the adapter and posts msgRefresh, msgEmpty or msgError to
 * the handler. functionTag, userId, requestManager and dataCache are static, so every instance of
 * this screen shares them. The paused flag ties onMsg to the lifecycle callbacks.
 */
package com.galmeto.meshow.main;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.request.CommentRequest;
import com.galmeto.meshow.request.ErrorCodes;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.Logger;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.http.RequestManager;
import com.galmeto.meshow.util.http.RequestTask;

import java.util.ArrayList;

public class FansOrFollows extends ListActivity
		implements MessageListener {

	private TextView titleText;
	private String listenerId;
	/**
	 * Static, so the extras of the screen opened last overwrite this for every instance; onMsg
	 * filters results against it.
	 */
	static int functionTag;
	static long userId;
	ListView listView;
	ProgressBar progressBar;
	TextView errorInfo;
	PageChangeListener adapter;
	private Handler handler;
	/**
	 * These are the what codes posted to the handler; msgEmpty and msgError carry a string
	 * resource id in arg1.
	 */
	private final int msgLoad = 1;
	private final int msgError = 2;
	private final int msgEmpty = 3;
	private final int msgRefresh = 4;
	
	private boolean paused = false;
	
	static RequestManager requestManager;
	static RequestTask requestTask;
	final static int titleColor = Color.parseColor("#ff6c00");

	static CommentRequest dataCache = new CommentRequest();

	@Override
	public final void onMsg(com.galmeto.meshow.util.MessageEvent event)
	{
		Logger.debug("FansOrFollows", "onMsg->" + event.getType());
		// The token check comes before the paused check, so the alert is shown even while paused,
		// unless the activity is finishing.
		if(event.getResult() == 30001005){
			if(!isFinishing()){
				AppUtils.showAlertDialog(this, getString(R.string.app_name),getString(R.string.kk_error_http_invalid_token), false);
			}
			return;
		}
		// While paused is true, results are dropped. onPause sets it, and onResume or onNewIntent
		// clears it.
		if (paused)
			return;

		switch (event.getType())
		{
 
		case 10003004:
			// fans results only count while the fans page is shown
			if (functionTag != 10003004)
				return;
		// The fans case falls through to here. Results only count for the page being shown.
		case 10003003:
			if (event.getType() != functionTag)
				return;
			// Events with any extra attached are ignored here.
			if (event.getExtra() != null)
				return;
		
			int result = event.getResult();
			if (result == 0) {
				ArrayList fansOrfollowsList = (ArrayList)event.getData();
				
				Logger.info("FansOrFollows", "get fans size=" + (fansOrfollowsList == null ? 0 : fansOrfollowsList.size()));
				// && binds tighter than ||, so this branch runs when the list has items, or
				// whenever a load-more is in progress even if the list is empty; for example an
				// empty first page goes to the else branch, but an empty later page is still
				// passed to addData.
				if (fansOrfollowsList != null && fansOrfollowsList.size() != 0  || adapter.isLoadingMore())
				{
					adapter.setTotalCount(event.getCount());
					adapter.addData(fansOrfollowsList);
					if(handler!=null){
						handler.sendEmptyMessage(msgRefresh);
					}
					// The event's list is emptied right after addData, so the adapter must not
					// keep this same list object.
					fansOrfollowsList.clear();
				}else{
					// The list is empty: let the handler show the empty message.
					Message msg = handler.obtainMessage(msgEmpty);
					msg.what = msgEmpty;
					// For any other functionTag arg1 stays 0.
					if(functionTag == 10003004){
						msg.arg1= R.string.kk_no_fans;
					}else if(functionTag == 10003003){
						msg.arg1= R.string.kk_no_follows;
					}
					if(handler!=null){
						handler.sendMessage(msg);
					}
				}
				break;
				
			}

			Logger.error("FansOrFollows", "get fans failed->" + result);
			int resId = ErrorCodes.getErrorMessageResId(result);

			// A failure during load-more only stops the load-more and shows a toast, keeping the
			// rows already shown; otherwise the handler gets msgError with the message resource in
			// arg1.
			if (adapter.isLoadingMore())
			{
				adapter.stopLoadingMore();
				AppUtils.showToast(this, getString(resId));
			}else{
				int msgType = msgError;
				Message msg = handler.obtainMessage(msgType);
				msg.what = msgType;
				msg.arg1 = resId;
				if(handler!=null){
					handler.sendMessage(msg);
				}
			}
			break;
		case 202:
			// On a successful 202 event the rows are redrawn.
			if (adapter != null && event.getResult() == 0) {
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Logger.info("FansOrFollows", "fansorfollows oncreate...");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_my_fans);

		titleText = (TextView) this.findViewById(R.id.kk_title_text);

		((ImageView) findViewById(R.id.left_bt)).setImageResource(R.drawable.kk_title_back);
		((ImageView) findViewById(R.id.left_bt)).setOnClickListener(new TabClickListener(this));

		findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);

		listView = getListView();
		adapter = new PageChangeListener(this, 1);
		listView.setAdapter(adapter);
		progressBar = (ProgressBar)findViewById(R.id.progress);
		errorInfo = (TextView)findViewById(R.id.error_info);

		// Registered before the extras are checked, so onDestroy must unregister even when the
		// screen returns early.
		listenerId = MessageCenter.getInstance().register(this);
		handler = new RefreshListener3(FansOrFollows.this);
		
		functionTag = getIntent().getIntExtra("functionTag", -1);
		userId = getIntent().getLongExtra("userid", -1);
		
		Logger.info("FansOrFollows", "mUserId=" + userId + " , functionTag->" + functionTag);
		// -1 is the default when an extra is missing; the screen then stays empty and nothing is
		// loaded.
		if (userId == -1 || functionTag == -1)
		{
			AppUtils.showMessage(this, R.string.kk_no_this_user);
			return;
		}
		
		Logger.info("FansOrFollows", "functionTag->" + functionTag);
		
		// Here "mine" is derived by comparing with the session's user id, whereas onNewIntent
		// reads it from an extra.
		boolean mine=userId == UserSession.getInstance().getUserId();

		if(functionTag == 10003004){
			if(mine)
				titleText.setText(R.string.kk_my_fans_title);
			else
				titleText.setText(R.string.kk_friend_fans);
		}else if(functionTag == 10003003){
			if(mine)
				titleText.setText(R.string.kk_my_follows_title);
			else
				titleText.setText(R.string.kk_friend_follows);
		}
		//show the error message
		int errorMsg = -1;
		// A network type of 0 shows the no-network text in place of the list and skips loading.
		if( AppUtils.getNetworkType(this)==0){errorMsg=R.string.kk_error_no_network;}
		if(errorMsg!=-1){
			listView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			errorInfo.setVisibility(View.VISIBLE);
			errorInfo.setText(errorMsg);
			return;
		}
		handler.sendEmptyMessage(msgLoad);

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// requestManager is static, so this cancels the queued requests for all instances, not
		// just this one.
		if (requestManager != null)
		{
			requestManager.getRequestQueue().cancelAll();
			requestManager = null;
		}

		MessageCenter.getInstance().unregister(listenerId);
		listenerId = null;

		if (adapter != null)
			adapter.destroy();
		adapter = null;

		if (listView != null)
			listView.setAdapter(null);
		listView = null;
		progressBar = null;
		errorInfo=null;
		handler = null;

		// dataCache is a single static object, so releasing it here affects every instance of this
		// screen.
		dataCache.release();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);

		// Loading rows are skipped; any other row opens NameCard for that row's user id.
		if (!adapter.isLoadingItem(position)){
			long userId = adapter.getUserId(position);
			
			
			Intent intent =  new Intent(FansOrFollows.this,NameCard.class);
			intent.putExtra("userid", userId);
			startActivity(intent);
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		Logger.info("FansOrFollows", "fansorfollows onNewIntent...");

		paused = false;
		// While functionTag is 0, neither list case in onMsg matches, so results for the old page
		// are dropped while the adapter is cleared.
		functionTag = 0;
		if (adapter != null)
		{
			adapter.clear();
		}
		functionTag = intent.getIntExtra("functionTag", -1);
		userId = intent.getLongExtra("userid", -1);
		
		Logger.info("FansOrFollows", "mUserId=" + userId + " , functionTag->" + functionTag);
		if (userId == -1 || functionTag == -1)
		{
			AppUtils.showMessage(this, R.string.kk_no_this_user);
			return;
		}

		Logger.info("FansOrFollows", "functionTag->" + functionTag);
		
		// Defaults to false, so without the extra the friend titles are shown.
		boolean mine = intent.getBooleanExtra("mine", false);
		if(functionTag == 10003004){
			if(mine)
				titleText.setText(R.string.kk_my_fans_title);
			else
				titleText.setText(R.string.kk_friend_fans);
		}else if(functionTag == 10003003){
			if(mine)
				titleText.setText(R.string.kk_my_follows_title);
			else
				titleText.setText(R.string.kk_friend_follows);
		}
		//show the error message
		int errorMsg = -1;
		if( AppUtils.getNetworkType(this)==0){errorMsg=R.string.kk_error_no_network;}
		if(errorMsg!=-1){
			listView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			errorInfo.setVisibility(View.VISIBLE);
			errorInfo.setText(errorMsg);
			return;
		}
		handler.sendEmptyMessage(msgLoad);
	}

	@Override
	protected void onPause()
	{
		// Set before super.onPause so that results arriving from then on are dropped.
		paused = true;
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		paused = false;
		
		if (adapter != null)
			adapter.resume();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		
		// The adapter is told to stop here and to resume in onResume.
		if (adapter != null)
			adapter.stop();
	}

}
