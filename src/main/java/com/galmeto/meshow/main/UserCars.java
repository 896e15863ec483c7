/*
 * Shows the cars of the user whose id comes in the userId extra. onCreate registers with
 * MessageCenter and, when the session reports a network, posts msgLoad and asks the adapter to
 * load the cars. The result comes back to onMessage as event 10005013, which fills the list, shows
 * a no-car text, or posts msgError to the handler. onPause sends event 2000 unless the activity is
 * finishing, and onDestroy undoes the registration and drops the handler.
 */
package com.galmeto.meshow.main;

import android.app.ListActivity;
import android.content.Intent;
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
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;

import java.util.ArrayList;

public class UserCars extends ListActivity
		implements MessageListener
{
	//Activity's tag
	final String tag = UserCars.class.getSimpleName();
	
	ListView listView;
	CarsAdapter adapter;
	ProgressBar progressBar;
	TextView errorInfo;
	
	
	private Handler handler;
	private final int msgLoad = 1;
	private final int msgError = 3;
	
	
	
	long userId;
	
	private String listenerId;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.kk_my_props);
		
		//show the title text
		((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_room_grab_park_view_cars);
		((ImageView) findViewById(R.id.left_bt)).setImageResource(R.drawable.kk_title_back);
		((ImageView) findViewById(R.id.left_bt)).setOnClickListener(new UserCarsBackClickListener(this));
		
		findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
		
		//read the user id
		Intent intent = getIntent();
		// The key is "userId", unlike the lowercase "userid" that FansOrFollows reads.
		userId = intent.getLongExtra("userId",-1);
		
		// A missing id only shows a message; onCreate still goes on to register and, with a
		// network, calls loadCars with -1.
		if(userId == -1){
			AppUtils.showMessage(this, R.string.kk_no_data);
		}
		
		listenerId = MessageCenter.getInstance().register(this);
		handler = new UserCarsHandler(this); 
		
		//initialize the list and adapter
		listView = this.getListView();
		adapter = new CarsAdapter(this, this);
		listView.setAdapter(adapter);
		
		//bind the progressBar and errorInfo
		progressBar = (ProgressBar)findViewById(R.id.progress);
		errorInfo = (TextView)findViewById(R.id.error_info);	
		
		//Check network status
		if(UserSession.getInstance().getNetworkInfo() == null){
			//No Network 

			listView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			errorInfo.setVisibility(View.VISIBLE);
			errorInfo.setText(R.string.kk_error_no_network);
			return;
		}else{
			//Have network.
			handler.sendEmptyMessage(msgLoad);
			adapter.loadCars(userId);
		}
		
	}
	

	/**
	 * Releases the listener, the adapter and the pending messages.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		MessageCenter.getInstance().unregister(listenerId);
		listenerId = null;
		listView.setAdapter(null);
		progressBar = null;
		errorInfo = null;
		adapter.destroy();
		// Pending messages are removed before the handler reference is dropped, so a queued
		// msgLoad or msgError is not delivered after destroy.
		handler.removeMessages(msgLoad);
		handler.removeMessages(msgError);
		handler = null;
		// dataManager is a per-instance field, so this release does not touch other instances.
		dataManager.release();
	}
	
	/**
	 * Handles the car list results from the message center.
	 */
	@Override
	public final void onMessage(MessageEvent message){
		
		// Check token error
		if (message.getResult() == 30001005)
		{
			if (!isFinishing())
			{
				AppUtils.showAlertDialog(this, getString(R.string.app_name), getString(R.string.kk_error_http_invalid_token), false);
			}
			return;
		}
		
		switch(message.getType()){
		case 10005013:
			int result = message.getResult();
			
			// A non-zero result is turned into a message resource and sent to the handler in arg1
			// of msgError.
			if(result != 0){
				
				Logger.error(tag, "get my props failed->" + result);
				int errorMsg = ErrorCodes.getErrorMessageResId(result);
				Message msg = handler.obtainMessage(msgError);
				msg.arg1 = errorMsg;
				handler.sendMessage(msg);
				
			}else{
				
				// A success without an ArrayList payload is shown as a load failure.
				if(message.getData() == null || !(message.getData() instanceof ArrayList<?>)){

					Message msg = handler.obtainMessage(msgError);
					msg.arg1 = R.string.kk_load_failed;
					handler.sendMessage(msg);

					return;
				}
				
				ArrayList list = (ArrayList)message.getData();
				
				if(list.size() == 0){
					listView.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					errorInfo.setVisibility(View.VISIBLE);
					errorInfo.setText(R.string.kk_room_grab_park_view_cars_no_car);
				}else{
					listView.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					errorInfo.setVisibility(View.GONE);
					adapter.setData(list);
					// The event's list is emptied after setData, so the adapter must not keep this
					// same list object.
					list.clear();
				}
				
			}
			break;
		}
	}
	

	@Override
	protected void onPause()
	{
		super.onPause();

		if (!isFinishing())
		{

			// Sent only when the activity is not finishing, so a pause caused by closing the
			// screen sends no event.
			MessageEvent msg = new MessageEvent(2000, 0, 0, null, null, null);
			MessageCenter.getInstance().sendMessage(msg);
		}
	}
	
	
	/**
	 * Declared last but still created when the activity is constructed, before onCreate runs.
	 */
	CommentRequest dataManager = new CommentRequest();
}
