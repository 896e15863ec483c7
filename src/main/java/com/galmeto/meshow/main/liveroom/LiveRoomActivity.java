/*
 * Lists the live rooms of one part, whose id and title arrive in the launching intent. loadRooms
 * shows the loading state and asks the adapter to refresh. Results come back as 10002032 or
 * 20010302 events, filtered by part id in onMessage, which feeds the adapter and moves
 * LiveRoomHandler between its loading, list and error states. Pulling down reloads without the
 * loading screen, tapping a room enters it, and onDestroy unregisters the listener and clears
 * pending messages.
 */
package com.galmeto.meshow.main.liveroom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.meshow.request.ErrorCodes;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.Logger;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.StatKeys;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.statistics.Statistics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class LiveRoomActivity extends Activity implements MessageListener {

	final String tag = LiveRoomActivity.class.getSimpleName();

	private String listenerId;

	ListView listView;
	RoomListAdapter adapter;

	private PullToRefresh refresh;

	AnimProgressBar progress;
	private Handler handler;

	/**
	 * what codes matched by LiveRoomHandler's cases 1, 2 and 3.
	 */
	private final int msgLoading = 1;
	private final int msgDone = 2;
	private final int msgError = 3;
	
	/**
	 * Part id read from the intent, -1 when none was passed; onMessage ignores events for other
	 * parts.
	 */
	int partId = 0;
	private String title = null;

	/**
	 * Used for the first load and for the error view's retry. It hides the list, queues the
	 * loading message and starts the adapter's refresh; because the message is queued, the loading
	 * view appears when the handler next runs.
	 */
	final void loadRooms() {
		listView.setVisibility(View.GONE);

		Message msg = handler.obtainMessage(msgLoading);
		msg.arg1 = R.string.getting_rooms;
		handler.sendMessage(msg);

		adapter.refresh();
	}
	/**
	 * Both event types carry one part's room list: the extra holds the part id as a string, rc the
	 * result code, data the rooms and count the total passed to setTotalRoomCount.
	 */
	@SuppressLint("SimpleDateFormat") @Override
	public final void onMessage(MessageEvent event) {
		Logger.verbose(tag, "onMsg->" + event.getMsgType());
		switch (event.getMsgType()) {
		// room list loaded
		case 10002032:
		case 20010302: {
			// An extra that parses to another part id drops the event, but a null or non-numeric
			// extra does not filter it, so it is handled as this part's.
			if (null != event.getExtra()) {
				try {
					if (Integer.valueOf(event.getExtra()).intValue() != partId) {
						return;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

			int rc = event.getRc();
			if (rc == 0) {
				if (adapter.isRefreshing()) {
					String lastUpdate = new SimpleDateFormat("HH:mm")
							.format(Long.valueOf(System.currentTimeMillis()));
					refresh.setLastUpdateText(getString(R.string.last_update, lastUpdate));
				}

				// msgDone is queued here rather than run, so the handler shows the list after this
				// method returns.
				handler.sendEmptyMessage(msgDone);

				
				ArrayList list = (ArrayList) event.getData();
				Logger.debug(tag, "get room list size = " + list.size());

				int page = event.getCount();

				adapter.setTotalRoomCount(page);
				adapter.appendRooms(list);
				list.clear();
				
			} else {
				Logger.error(tag, "load room list error->" + rc);

				int errMsg = ErrorCodes.getMessageId(rc);
				// Failure handling depends on what the adapter was doing. A failed load-more shows
				// the mapped error text. A failed pull shows a toast. A first load shows the error
				// view with a retry through an immediate dispatch to the handler.
				if (adapter.isLoadingMore()) {
					adapter.onLoadMoreFailed();
					AppUtils.showMessage(LiveRoomActivity.this, getString(errMsg));
				} else if (adapter.isRefreshing()) {
					AppUtils.showToast(LiveRoomActivity.this, R.string.kk_load_failed);
				}else {
					
					Message message = handler.obtainMessage(msgError);
					message.what = msgError;
					message.arg1 = R.string.kk_load_failed;
					
					
					handler.dispatchMessage(message);

				}
				// appendRooms(null) runs on every failure path before the last-update text is set;
				// exceptions there are only printed.
				adapter.appendRooms(null);
				try {
					String lastUpdate = new SimpleDateFormat("HH:mm")
							.format(Long.valueOf(System.currentTimeMillis()));
					refresh.setLastUpdateText(getString(R.string.last_update, lastUpdate));
				} catch (NullPointerException npe) {
					npe.printStackTrace();
				} catch (IllegalArgumentException iae) {
					iae.printStackTrace();
				}
			}
			break;
		}
		}
	}

	/**
	 * Leaves with the kk_stay_here and kk_out_to_right transition; the title back button calls
	 * this too.
	 */
	@Override
	public void onBackPressed() {
		this.finish();
		this.overridePendingTransition(R.anim.kk_stay_here,
				R.anim.kk_out_to_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_liveroom_acty);
		
		// Accepts partId as either a long or an int extra. When the long is missing or stored as
		// an int, getLongExtra returns its default, which reads the int extra. Example: an int
		// extra 7 gives 7; no extra gives -1.
		partId = (int) getIntent().getLongExtra("partId", getIntent().getIntExtra("partId", -1));
		title = getIntent().getStringExtra("title");
		Logger.info(tag, "mPartId is "+ partId);
		Logger.info(tag, "mTitle is "+ title);
		if (partId == -1) {
			AppUtils.showToast(this, R.string.kk_load_failed);
			this.finish();
			this.overridePendingTransition(R.anim.kk_stay_here,
					R.anim.kk_out_to_right);
		}
		
		// A missing title becomes an empty string for the title bar.
		if (title == null) {
			title = "";
		}

	    TextView mTitle = (TextView) findViewById(R.id.kk_title_text);
		mTitle.setText(title);
		
		//title
		ImageView backButton = (ImageView) findViewById(R.id.left_bt);
		backButton.setImageResource(R.drawable.kk_title_back);
		backButton.setOnClickListener(new LiveRoomBackListener(this));
		findViewById(R.id.right_bt).setVisibility(View.GONE);

		listView = (ListView) findViewById(R.id.listview);
		listView.setVisibility(View.GONE);
		adapter = new RoomListAdapter(LiveRoomActivity.this, listView, partId, 1);
		// Room taps go to RoomListListener, which reads the room from the tapped view's tag.
		adapter.setItemClickListener(new RoomListListener(this));
		listView.setAdapter(adapter);

		refresh = (PullToRefresh) findViewById(R.id.pulltotefresh);
		refresh.setOnRefreshListener(new LiveRoomRefreshListener(this));

		progress = (AnimProgressBar) findViewById(R.id.progress);

		// The listener and handler are set up before loadRooms, which sends to the handler.
		listenerId = MessageCenter.getInstance().addListener(this);
		handler = new LiveRoomHandler(this);

		loadRooms();
	}

	/**
	 * Detaches and releases the adapter before super.onDestroy, then unregisters from the message
	 * center and removes pending messages. Setting listView to null makes any message still
	 * handled return without touching views.
	 */
	@Override
	public void onDestroy() {
		if (null != listView) {
			listView.setAdapter(null);
		}
		listView = null;
		if (null != adapter) {
			adapter.release();
		}
		adapter = null;

		super.onDestroy();

		MessageCenter.getInstance().removeListener(listenerId);
		listenerId = null;

		listView = null;
		if (null != adapter) {
			adapter.release();
		}
		adapter = null;
		progress = null;

		if (null != handler) {
			handler.removeMessages(msgLoading);
			handler.removeMessages(msgDone);
			handler.removeMessages(msgError);

			handler = null;
		}
	}

	/**
	 * The adapter is told the screen is showing again on each resume.
	 */
	@Override
	public void onResume() {
		Logger.debug(tag, "==>onResume");
		super.onResume();

		// Only while the adapter exists.
		if (null != adapter) {
			adapter.onShow();
		}

		/**
		 * Statistics tool
		 */
		Statistics.onEvent(StatKeys.PAGE_LIVE_ROOM, StatKeys.EVENT_RESUME);
	}

	/** 1 shows the loading view (arg1: its text), 2 the loaded list, 3 the failure (arg1) with a retry. */
	static final class LiveRoomHandler extends Handler {
		private final LiveRoomActivity activity;

		LiveRoomHandler(LiveRoomActivity activity) {
			this.activity = activity;
		}

		/**
		 * Returns at once once onDestroy has cleared listView. Cases 2 and 3 both end the pull
		 * animation, whether or not the load came from a pull.
		 */
		@Override
		public void handleMessage(Message msg) {
			if (activity.listView == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				activity.listView.setVisibility(View.GONE);
				activity.progress.setVisibility(View.VISIBLE);
				activity.progress.showLoading();
				break;
			case 2:
				activity.progress.hideAll();
				activity.progress.setVisibility(View.GONE);
				activity.listView.setVisibility(View.VISIBLE);
				// Ends the pull animation; case 3 does the same on failure.
				activity.refresh.finishRefresh();
				break;
			case 3:
				activity.listView.setVisibility(View.GONE);
				activity.progress.setVisibility(View.VISIBLE);
				activity.progress.showError(msg.arg1);
				activity.progress.setRetryListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.loadRooms();
					}
				});
				activity.refresh.finishRefresh();
				break;
			default:
				break;
			}
		}
	}

	/** The back button does what the back key does. */
	static final class LiveRoomBackListener implements View.OnClickListener {
		private final LiveRoomActivity activity;

		LiveRoomBackListener(LiveRoomActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onBackPressed();
		}
	}

	/** A room tapped in the list is entered. */
	static final class RoomListListener implements View.OnClickListener {
		private final LiveRoomActivity activity;

		RoomListListener(LiveRoomActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			// The room is read from the tapped view's tag under the room_node_tag key; a view
			// without one, or a room id of 0 or less, is ignored.
			RoomNode room = (RoomNode) view.getTag(R.string.room_node_tag);
			if (room != null && room.getRoomId() > 0) {
				CommonUtil.enterRoomChecked(activity, room.getRoomId(), room.getRoomSource(), room.getStreamType(), null);
			}
		}
	}

	/** A pull reloads the list from its first page. */
	static final class LiveRoomRefreshListener implements PullToRefresh.OnRefreshListener {
		private final LiveRoomActivity activity;

		LiveRoomRefreshListener(LiveRoomActivity activity) {
			this.activity = activity;
		}

		/**
		 * Calls adapter.refresh directly rather than loadRooms, so the list stays visible during a
		 * pull instead of switching to the loading view.
		 */
		@Override
		public void onRefresh() {
			activity.adapter.refresh();
		}
	}
}
