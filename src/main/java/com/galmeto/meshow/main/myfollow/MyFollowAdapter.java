/*
 * Feeds a ListView with followed rooms, paging them in through the inherited FansAdapter
 * machinery. Each page is requested from HttpManager and queued on a private RequestQueue.
 * reloadFollows resets the paging state and starts again from page 1. release() drops the cached
 * follow ids and flushes the queue. The constructor installs the item click listener, so taps are
 * handled without further setup.
 */
package com.galmeto.meshow.main.myfollow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.main.FansOrFollows;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.room.http.RequestQueue;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;

public final class MyFollowAdapter extends FansOrFollows.FansAdapter {

    private final String TAG = "MyFollowAdapter";
    private ListView listView;
    private String followIds;
    private RequestQueue followsLoader = new RequestQueue();
	
	public MyFollowAdapter(ListView listView, Context context) {
		super(context);
		this.listView = listView;
		// Snapshot of the follow ids at construction. updateData refreshes it after each appended
		// page.
		followIds = GameSettings.getInstance().getFollowIds();
		DebugLog.logInfo(TAG , "mFollowIds=" + followIds );
		this.listView.setOnItemClickListener(new MyFollowItemClickListener(this, context));
	}
	 

	 public void updateData(ArrayList<RoomNode> fans){
		 super.appendFans(fans);
		 followIds = GameSettings.getInstance().getFollowIds(); 
	 } 
	
	 public void reloadFollows(int userId){
		DebugLog.logInfo(TAG , "===>reloadFollows");
		if(fans != null)
			fans.clear();
		loading = false;
		pageIndex = 0;
		maxPage = 0;
		count = 0;
		// The counters were just reset, so pageIndex + 1 is 1 and the reload always asks for the
		// first page. The user id comes from GameSettings.
		ServerTask request = HttpManager.getInstance().enqueueFollow(GameSettings.getInstance().getUserId(), pageIndex + 1, true);
		// enqueueFollow may return null, and in that case nothing is queued.
		if(request!=null)followsLoader.enqueue(request);
	}
	
	@Override
	  protected void requestNextPage(){
		// Asks for the page after the current pageIndex; for example, pageIndex 2 requests page 3.
		ServerTask request = HttpManager.getInstance().enqueueFollow(GameSettings.getInstance().getUserId(), pageIndex + 1, true);
		if(request!=null)followsLoader.enqueue(request);
	}
	
	@Override
	  public View getView(int position, View convertView, ViewGroup parent){
		View view = super.getView(position, convertView, parent);
		// super.getView may return null, so the white background is set only on a real view.
		if(view != null)
			view.setBackgroundResource(R.color.kk_background_white);
		return view;
	}
	
	@Override
	public void release() {
		super.release();
		followIds = null;
		// Pending follow requests are dropped so they do not run after release.
		followsLoader.flush();
	}
	
	public boolean hasMore() {
		return loading;
	}
	
}
