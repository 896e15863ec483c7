/*
 * Shows one gift category's rooms as a list, with pull-to-refresh, a loading/retry indicator and
 * an empty-data view. createView builds the views once, wires the adapter and the retry and
 * refresh listeners, and registers with MessageDispatcher. Room list requests go to HttpManager
 * with the category id, an offset and a count of 10. onMsg handles type 20010302 messages tagged
 * with this category's id, and either appends rooms or shows the empty or failed state. release
 * undoes the registration and detaches the adapter, so createView must have run before it.
 */
package com.galmeto.meshow.main.game;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.galmeto.game.R;
import com.galmeto.game.room.giftdata.GiftCategory;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.room.http.RequestQueue;
import com.galmeto.game.room.widget.BangAnimProgress;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.main.liveroom.PullToRefresh;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class GameRoomFragment implements MessageDispatcher.AppMessageListener {
	static final String TAG = GameRoomFragment.class.getSimpleName();
	GiftCategory category;
	Activity activity;
	GameRoomListAdapter adapter;
	private String subscriptionId;
	private View rootView;
	private ListView listView;
	private PullToRefresh pullToRefresh;
	BangAnimProgress loadingProgress;
	private View noDataView;

	RequestQueue roomLoader = new RequestQueue();// 加载房间队列
	private final int pageSize = 10;

	public GameRoomFragment(Activity activity, GiftCategory category) {
		this.category = category;
		this.activity = activity;
	}

	public final View createView() {
		DebugLog.logVerbose(TAG, "onCreateView");
		// The rootView guard makes repeated calls return the same view and register with the
		// dispatcher only once.
		if (rootView == null) {
			rootView = LayoutInflater.from(activity).inflate(
					R.layout.kk_section_fragment_layout, null);
			noDataView = rootView.findViewById(R.id.section_no_data);
			noDataView.setVisibility(View.GONE);
			pullToRefresh = (PullToRefresh) rootView
					.findViewById(R.id.pulltorefresh);
			loadingProgress = (BangAnimProgress) rootView
					.findViewById(R.id.loading_progress);
			// listview
			listView = (ListView) rootView.findViewById(R.id.popularity);
			
			adapter = new GameRoomListAdapter(activity, listView);
			listView.setAdapter(adapter);
			adapter.setListener(new RoomListListener(this));
			loadingProgress.setRetryClickListener(new RetryClickListener(this));
			pullToRefresh.setOnRefreshListener(new GameRoomRefreshListener(this));
			subscriptionId = MessageDispatcher.getInstance().register(this);
		}
		return rootView;
	}

	public final void refresh() {
		// With no rows loaded, it clears the list and requests the first page (offset 0, count 10)
		// behind the loading indicator. Otherwise it only redraws the existing rows and does not
		// refetch.
		if (adapter.getCount() <= 0) {
			adapter.clear();
			loadingProgress.showLoading();
			HttpManager.getInstance().enqueueHallPartRoomList(category.getId(), 0,
					10);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	public final void release() {
		if (subscriptionId != null) {
			MessageDispatcher.getInstance().unregister(subscriptionId);
		}
		if (adapter != null) {
			adapter.release();
		}
		listView.setAdapter(null);
		adapter.clear();
	}

	@Override
	public void onMsg(AppMessage msg) {
		switch (msg.getMessageType()) {
		case 20010302:
			if (category != null) {
				DebugLog.logVerbose(TAG,
						category.getId() + " - " + msg.getHParamStr());
			}
			// 该应该不是自己请求的roomId
			if (category == null
					|| !String.valueOf(category.getId())
							.equals(msg.getHParamStr())) {
				break;
			}
			final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
			final String dateString = dateFormat.format(System
					.currentTimeMillis());
			activity.getString(R.string.last_update, dateString);
			// The refresh spinner is stopped for success and failure alike, before the result code
			// is checked.
			pullToRefresh.finishRefresh();
			if (msg.getResultCode() == 0) {
				@SuppressWarnings("unchecked")
				ArrayList<RoomNode> rooms = (ArrayList<RoomNode>) msg.getData();
				DebugLog.logInfo(TAG, "rooms size=" + (rooms == null ? 0 : rooms.size()));
				// An empty reply switches to the no-data view only when the list holds no rows
				// yet.
				if ((rooms == null || rooms.size() == 0)
						&& adapter.getCount() == 0) {
					listView.setVisibility(View.GONE);
					noDataView.setVisibility(View.VISIBLE);
					loadingProgress.setVisibility(View.GONE);
					return;
				}
				// A full page of 10 may have more after it: the load-more row stays.
				adapter.appendRooms(rooms,
						rooms.size() == 10);
				listView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
				loadingProgress.setVisibility(View.GONE);
			} else {
				// A failure with no rows shows the full-page retry state; with rows already shown,
				// it only marks the load-more row as failed.
				if (adapter.getCount() == 0) {
					loadingProgress.showLoadFailed(R.string.kk_load_failed);
					listView.setVisibility(View.GONE);
					noDataView.setVisibility(View.GONE);
					loadingProgress.setVisibility(View.VISIBLE);
				} else {
					adapter.onLoadMoreFailed();
				}
			}

			break;

		}

	}
}
