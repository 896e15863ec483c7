/*
 * Shows one section of rooms in a pull-to-refresh list and fills it from results that arrive
 * through MessageDispatcher rather than from a direct callback. onCreate builds the adapter over
 * the items list, asks it to reload and registers this activity as a listener. onMsg then appends
 * each accepted page, hides the progress view and ends the pull gesture. The key taken at
 * registration is what onDestroy uses to unregister, so the two stay paired.
 */
package com.galmeto.meshow.main.liveroom;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.game.room.http.RequestQueue;
import com.galmeto.game.room.widget.BangAnimProgress;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.meshow.main.liveroom.section.SectionRoomAdapter;
import com.galmeto.meshow.room.model.RoomInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PopularStarsAreaActivity extends Activity implements MessageDispatcher.AppMessageListener{
	
	/**
	 * Page size that an incoming result's string parameter must equal before its rooms are
	 * accepted.
	 */
	private static final int LOAD_SIZE = 20;
	/**
	 * Key returned by MessageDispatcher.register, needed later to unregister.
	 */
	private String listenerKey;
	
	private int sectionType = 17;
	private RequestQueue updater = new RequestQueue();
	
	private PullToRefresh pullToRefresh;
	private BangAnimProgress progressBar;
	private ListView listView;
	private List<RoomNode> items;
	SectionRoomAdapter adapter;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_liveroom_acty);
		
		((TextView)this.findViewById(R.id.kk_title_text)).setText(R.string.tab_pop_zhubo);
		((ImageView)findViewById(R.id.left_bt)).setOnClickListener(new BackClickListener(this));

		pullToRefresh = (PullToRefresh)findViewById(R.id.pulltotefresh);
		progressBar = (BangAnimProgress)findViewById(R.id.progress);
		listView = (ListView)findViewById(R.id.listview);
		items = new ArrayList<RoomNode>();
		// The adapter is built over items, so it works on the same list this activity created.
		adapter = new SectionRoomAdapter(this, items, sectionType, RoomInfo.LineType.CDN_NEED_GET, true, 0);
		listView.setAdapter(adapter);
		adapter.reload();
		adapter.setOnItemClickListener(new RoomItemClickListener(this));
		// Retry on the progress view and the pull gesture each go through a listener object that
		// receives this activity.
		progressBar.setRetryListener(new ReloadClickListener(this));
		pullToRefresh.setOnRefreshListener(new PullRefreshListener(this));
		
		listenerKey = MessageDispatcher.getInstance().register(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// Unregistering takes this activity off the dispatcher before the adapter below releases
		// its resources.
		MessageDispatcher.getInstance().unregister(listenerKey);
		listenerKey = null;
		if (updater != null){
			updater.flush();
		}
		if (adapter != null){
			adapter.releaseResources();
		}
	}

	@Override
	public void onMsg(AppMessage msg) {
		switch (msg.getMessageType()) {
		case 10002002:
			int resultCode = msg.getResultCode();
			switch (resultCode) {
			case 0:
				String sectionTypeStr = msg.getLParamStr();
				// Integer.valueOf throws NumberFormatException if the string is not numeric; a
				// result whose parameter is not 20 is ignored without touching the views.
				if (!TextUtils.isEmpty(sectionTypeStr) && LOAD_SIZE == Integer
						.valueOf(sectionTypeStr)) {
					List<RoomNode> roomNodes = (List<RoomNode>) msg
							.getData();
					if (roomNodes != null) {
						adapter.appendRooms(roomNodes);
						progressBar.setVisibility(View.GONE);
						SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.US);
						String date = formatter.format(System.currentTimeMillis());
						this.getString(R.string.last_update, date);
						pullToRefresh.finishRefresh();
					} else {
						// A success code that carries no room list is shown as a load failure.
						progressBar.showError(R.string.kk_load_failed);
					}
				}
				break;
			default:
				progressBar.showError(R.string.kk_load_failed);
				break;
			}
			break;
		}
	}

}
