/*
 * Shows the list of cities with their room counts, and opens the room list for a city. loadCities
 * checks the connection and queues a server task from HttpManager in an EventBuffer, which is
 * flushed in onDestroy. The reply arrives in onMsg as type 10002036 and is posted to
 * SelectHandler. SelectHandler fills CityAdapter or switches the progress view to its no-data or
 * error state. OpenDetailClickListener, handed to the adapter, closes this screen and starts
 * AreaDetailActivity.
 */
package com.galmeto.meshow.main.liveroom.section;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.game.room.widget.BangAnimProgress;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.area.QueryState;
import com.galmeto.meshow.room.http.EventBuffer;
import com.galmeto.meshow.room.http.HttpManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

public class AreaSelectActivity extends Activity implements MessageDispatcher.AppMessageListener {

	/**
	 * Log tag for the DebugLog calls in onMsg.
	 */
	private final String tag = AreaSelectActivity.class.getSimpleName();

	/**
	 * Key from MessageDispatcher.register; onDestroy needs it to unregister.
	 */
	String subscriptionKey;

	CityAdapter adapter;

	private BangAnimProgress progressBar;

	ListView cityList;

	/**
	 * Holds the server tasks started by loadCities; onDestroy flushes it.
	 */
	private EventBuffer presenter = new EventBuffer();

	/**
	 * Weakly bound handler that applies onMsg results to the views.
	 */
	private AreaSelectActivity.SelectHandler handler = new SelectHandler(this);

	/**
	 * Created along with the instance, so it already exists when onCreate passes it to the
	 * adapter.
	 */
	public View.OnClickListener itemClickListener = new OpenDetailClickListener(this);

	/**
	 * Shows the progress view first. With no connection, the error view replaces it only when no
	 * cities are listed; otherwise a toast shows. A null task is not queued.
	 */
	final void loadCities() {

		progressBar.show();

		if (CommonUtil.getConnectionType(this) == 0) {
			if (adapter.getCount() <= 0) {
				this.showLoadError(R.string.kk_load_failed);
			}
			CommonUtil.showToastResId(this, R.string.kk_error_no_network);
		} else {
			Calendar queryDate = Calendar.getInstance();
			final ServerTask task = HttpManager.getInstance().getRecommendRooms(0, 0);
			if (task != null) {
				presenter.add(task);
			}
		}
	}

	/**
	 * Switches the progress view to its failed state and attaches ReloadClickListener, which runs
	 * loadCities again.
	 */
	public final void showLoadError(int rid) {
		progressBar.showLoadFailed(rid);
		progressBar.setRetryClickListener(new ReloadClickListener(this));
	}

	/**
	 * Finishes with a slide-out-to-the-right transition instead of the default back animation.
	 */
	public void onBackPressed() {
		this.finish();
		overridePendingTransition(R.anim.kk_stay_here, R.anim.kk_out_to_right);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered before loadCities runs at the end of onCreate, so the reply reaches onMsg.
		subscriptionKey = MessageDispatcher.getInstance().register(this);

		this.setContentView(R.layout.kk_hall_city_select);

		TextView textView = (TextView) this.findViewById(R.id.kk_title_text);
		textView.setText(R.string.areaselecttitle);

		ImageView img = (ImageView) findViewById(R.id.left_bt);
		img.setOnClickListener(new CloseClickListener(this));

		progressBar = (BangAnimProgress) findViewById(R.id.progressbar);

		adapter = new CityAdapter(this);
		adapter.setItemClickListener(this.itemClickListener);

		this.cityList = (ListView) findViewById(R.id.citylist);
		this.cityList.setAdapter(adapter);
		this.loadCities();
	}

	/** Called when the activity is about to be destroyed. */
	public void onDestroy() {
		// Unregisters first so no new results are posted, then detaches the adapter from the list
		// and flushes the pending tasks.
		if (subscriptionKey != null) {
			MessageDispatcher.getInstance().unregister(subscriptionKey);
		}

		if (this.cityList != null) {
			this.cityList.setAdapter(null);
		}
		super.onDestroy();
		this.presenter.flush();
	}

	@Override
	public void onMsg(AppMessage msg) {

		DebugLog.logVerbose(tag, "onMsg->" + msg.getMessageType());
		int rc = msg.getResultCode();
		int msgType = msg.getMessageType();
		DebugLog.logVerbose(tag, "rc->" + rc);
		switch (msgType) {
			// Only type 10002036 is handled. A result code of 0 posts the data as UPDATEAREA; any
			// other code posts ERROR.
			case 10002036: {
				if (rc == 0) {
					Message.obtain(handler, SelectHandler.UPDATEAREA, 0,0, msg.getData()).sendToTarget();
				} else {
					Message.obtain(handler, SelectHandler.ERROR).sendToTarget();
				}
				break;
			}
        }
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * Its what codes are local to this handler: 23 here means ERROR, unrelated to code 23 in
	 * AreaDetailActivity.
	 */
	private static final class SelectHandler extends Handler {

		public static final int UPDATEAREA = 22;

		public static final int ERROR = 23;

		WeakReference<AreaSelectActivity> activityRef;

		public SelectHandler(AreaSelectActivity activity) {

			activityRef = new WeakReference<AreaSelectActivity>(activity);
		}

		@SuppressWarnings("unchecked")
		public final void dispatchMessage(Message msg) {

			AreaSelectActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}

			switch (msg.what) {

				case UPDATEAREA:

					// Assumes the onMsg data is an ArrayList of QueryState; any other type fails
					// here with a ClassCastException.
					ArrayList<QueryState> _QueryStateList = (ArrayList<QueryState>) msg.obj;
					if (_QueryStateList.size() > 0) {
						// setItems copies the elements into the adapter's own list, so clearing
						// this list afterwards leaves the adapter's rows intact.
						activity.adapter.setItems(_QueryStateList);
						activity.progressBar.hide();
						_QueryStateList.clear();
					} else {
						activity.progressBar.showNoData(R.string.areaelectnone);
					}

				break;

				case ERROR:
					// With no cities listed, the error view with retry appears; otherwise only a
					// toast shows and the current list stays.
					if (activity.adapter.getCount() <= 0) {
						activity.showLoadError(R.string.areaselectfail);
					} else {
						CommonUtil.showToastResId(activity, R.string.areaselectfail);
					}
				break;

			}
		}
	}

}
