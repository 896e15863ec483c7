/*
 * Shows the rooms the user has viewed before, fetched from the server using the comma-separated id
 * string stored in GameSettings. loadViewed puts the screen into its loading state and queues a
 * request. The room list then comes back asynchronously through onMsg, which switches between the
 * list, the empty view and the load-failed state. onCreate registers with MessageDispatcher before
 * its first loadViewed call, and onDestroy unregisters and releases the adapter. The clear button
 * opens a ViewedPopup; its first row leads to a confirm dialog that wipes both the stored ids and
 * the adapter.
 */
package com.galmeto.meshow.viewed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.room.http.RequestQueue;
import com.galmeto.game.room.widget.BangAnimProgress;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.popup.PopupController;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.EnterSourceHelper;
import com.galmeto.kkcommon.util.StatsEvents;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.meshow.main.game.GameCateListener;
import com.galmeto.meshow.main.game.GameRoomListAdapter;

import java.util.ArrayList;

public class ViewedActivity extends Activity implements MessageDispatcher.AppMessageListener {

	PopupController historyRoot;
	GameRoomListAdapter adapter;
	private RequestQueue roomLoader;
	ImageView clearButton;
	ListView listView;
	BangAnimProgress loadingView;
	LinearLayout noDataView;
	/**
	 * Number of ids counted from the stored string; a value above zero sends a request, otherwise
	 * the empty view is shown.
	 */
	private int viewedCount;
	/**
	 * Handle returned by MessageDispatcher.register, kept so onDestroy can unregister this
	 * listener.
	 */
	private String msgKey;

	/**
	 * Every view is reset to the loading state first, so a retry from the failed screen starts
	 * from the same layout as the first load.
	 */
	public final void loadViewed() {
		listView.setVisibility(View.GONE);
		clearButton.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		// 0 means no network connection
		if (CommonUtil.getConnectionType(this) == 0) {
			loadingView.showLoadFailed(R.string.kk_load_failed);
		} else {
			String viewedStr = GameSettings.getInstance().getViewedIds();
			if (!TextUtils.isEmpty(viewedStr)) {
				// For example, "12,34,56" gives a count of 3, but the request is sent the whole
				// string rather than the split array.
				String[] viewedIds = viewedStr.split(",");
				if (null != viewedIds) {
					viewedCount = viewedIds.length;
				}
			}
			
			if (viewedCount > 0) {
				loadingView.startLoading();
				final ServerTask task = HttpManager.getInstance().enqueueUserViewedRoomList(viewedStr);
				// Only a non-null task is queued; the room list it fetches is handled in onMsg.
				if (task != null) {
					roomLoader.enqueue(task);
				}
			} else {
				loadingView.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Asks before clearing. Confirming clears the stored ids and the adapter rows and switches
	 * straight to the empty view without a new request; cancelling only dismisses the dialog.
	 */
	@SuppressLint("ResourceAsColor") public final void showClearDialog() {
		KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(this);
		builder.setMessage(R.string.kk_clear_viewed_history_dialog);
		builder.setPositiveColor(R.color.kk_custom_dialog_btn_stake_color);
		builder.setPositiveButton(R.string.kk_news_delete_clear, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				GameSettings.getInstance().clearViewedIds();
				adapter.clear();
				dialog.dismiss();
				listView.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);
				clearButton.setVisibility(View.GONE);
			}
		});
		builder.setNegativeButton(R.string.kk_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(true);
		builder.create().show();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.kk_hall_histroy_layout);

		// Registered before loadViewed runs so the room-list reply can reach onMsg.
		msgKey = MessageDispatcher.getInstance().register(this);

		listView = (ListView) findViewById(R.id.popularity);
		clearButton = (ImageView) findViewById(R.id.clear_data);
		adapter = new GameRoomListAdapter(this, listView);
		listView.setAdapter(adapter);

		adapter.setListener(new GameCateListener() {
			@Override
			public final void onRoomClick(RoomNode room) {
				// A play state of 1 reports a stats event, tags the entry source and enters the
				// room; any other state opens the room owner's name card instead.
				if (room.getPlayState() == 1) {
					StatsEvents.reportRoomEvent(StatsEvents.eventCode14, StatsEvents.eventCode2207, room.getRoomId(), 3);
					EnterSourceHelper.getInstance().setSource("kk.My.History");
					CommonUtil.enterRoomChecked(ViewedActivity.this, room.getRoomId(), room.getRoomSource(), room.getStreamType(), null);
				} else {
					CommonUtil.openNameCard(ViewedActivity.this, room.getUserId(), false, false);
				}
			}
			
			@Override
			public final void onLoadMore(int i) {
		    }
		});
		// The call exists only from API 11. Disabling it stops touches on two rows from being sent
		// to different children at the same time.
		if (Build.VERSION.SDK_INT >= 11) {
			listView.setMotionEventSplittingEnabled(false);
		}

		// Must exist before the loadViewed call at the end of onCreate, which enqueues onto it.
		roomLoader = new RequestQueue();

		historyRoot = new PopupController(findViewById(R.id.hall_history_root));
		loadingView = (BangAnimProgress) findViewById(R.id.loading_progress);
		noDataView = (LinearLayout) findViewById(R.id.viewed_no_data);

		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				// A new popup is built on each tap. A click on the rootfirst row opens the clear
				// dialog, and a click on either row dismisses the popup.
				ViewedPopup popup = new ViewedPopup(ViewedActivity.this);
				popup.setClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View view) {
						if (view.getId() == R.id.rootfirst) {
							showClearDialog();
						} 
						historyRoot.dismiss();
					}
				});
				historyRoot.showContent(popup);
				historyRoot.showAtGravity(Gravity.BOTTOM);
			}
		});
		
		((TextView) findViewById(R.id.kk_title_text)).setText(R.string.me_history);
		findViewById(R.id.left_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				StatsEvents.reportPage(StatsEvents.eventCode14, StatsEvents.eventCode2232);
				ViewedActivity.this.finish();
			}
		});
		
		// The retry control shown by showLoadFailed simply runs the whole load again.
		loadingView.setRetryClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				loadViewed();
			}
		});
		loadViewed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (msgKey != null) {
			MessageDispatcher.getInstance().unregister(msgKey);
		}
		if (adapter != null) {
			adapter.release();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onMsg(AppMessage msg) {
		switch (msg.getResultCode()) {
		default:
			break;
		}
		switch (msg.getMessageType()) {
		case 10002033: // 获取房间列表回来
			// A result code of 0 is treated as success; any other code takes the failure branch.
			if (msg.getResultCode() == 0) {
				ArrayList<RoomNode> rooms = (ArrayList<RoomNode>) msg.getData();
				// The empty view is shown only when the reply is empty and the adapter holds no
				// rows; the clear button stays hidden in that case. If rows already exist, an
				// empty reply still falls through to the list branch.
				if (((rooms == null) || (rooms.size() == 0)) && this.adapter.getCount() == 0) {
					listView.setVisibility(View.GONE);
					noDataView.setVisibility(View.VISIBLE);
					loadingView.setVisibility(View.GONE);
					break;
				}
				clearButton.setVisibility(View.VISIBLE);
				adapter.appendRooms(rooms, false);
				listView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
			} else {
				// With no rows yet, the full load-failed screen and its retry are shown. Otherwise
				// the existing rows stay on screen and the adapter is only told that loading more
				// failed.
				if (this.adapter.getCount() == 0) {
					loadingView.showLoadFailed(R.string.kk_load_failed);
					listView.setVisibility(View.GONE);
					noDataView.setVisibility(View.GONE);
					loadingView.setVisibility(View.VISIBLE);
				} else {
					this.adapter.onLoadMoreFailed();
				}
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reported on every resume, not just on creation.
		StatsEvents.reportPage(StatsEvents.eventCode14, StatsEvents.eventCode1100);
	}
	
}
