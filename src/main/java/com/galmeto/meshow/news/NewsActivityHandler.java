/*
 * Applies results posted to NewsActivity's handler. A what of 3 shows a network error, 2 appends a
 * loaded page of records, and 4 removes one row. Cases 2 and 3 first finish any pull-to-refresh in
 * progress.
 */
package com.galmeto.meshow.news;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.model.BaseRecord;
import com.galmeto.kkcommon.model.MsgSheet;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;

final class NewsActivityHandler extends Handler
{
	final NewsActivity activity;
	
	NewsActivityHandler(NewsActivity activity)
	{
	    super();
	    this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		DebugLog.logVerbose(activity.tag, "handleMessage");
		String lastUpdateText = activity.timeFormat.format(System.currentTimeMillis());
		switch(msg.what)
		{	
			// network error
			case 3:

				if(activity.pullToRefresh != null)
				{
					activity.getString(R.string.last_update,lastUpdateText);
					activity.pullToRefresh.finishRefresh();
				}
				// msg.arg1 must hold a string resource id for the error text.
				CommonUtil.showToast(activity, activity.getString(msg.arg1));

				
				break;
			// show list
			case 2:
				
				if(activity.pullToRefresh != null)
				{
					activity.getString(R.string.last_update,lastUpdateText);
					activity.pullToRefresh.finishRefresh();
				}
			
				ArrayList<BaseRecord> list = (ArrayList<BaseRecord>) msg.obj;
				if (activity.adapter != null && list != null){
					// A page with fewer than 20 records is treated as the last one; for example,
					// 12 records sets no-more-data to true, while 20 leaves it false.
					activity.adapter.setNoMoreData((list.size() < 20));
					DebugLog.logInfo(activity.tag, "News UI_SHOW_LIST setIsEnd = "+(list.size() >= 20? false : true));
					activity.listView.setVisibility(View.VISIBLE);
					activity.adapter.appendItems(list);
					// When the adapter reports it needs a refresh after appending, the first page
					// is requested again.
					if(activity.adapter.needsRefresh()){
						DebugLog.logInfo(activity.tag, "News UI_SHOW_LIST isRefresh, so getDataFromServer");
						activity.adapter.loadFirstPage();					
					}
				}
				
				break;
			// remove item
			case 4:
				DebugLog.logInfo(activity.tag, "News EnterRoom removeItem pos = "+msg.arg1);
				// msg.arg1 is the list position. msg.obj, when set, is a Long key passed to
				// deleteRoomMessage, the same kind of value RemoveItemConfirmListener passes from
				// a record's timestamp.
				int removedCount = activity.adapter.removeItemAt(msg.arg1);
				if(msg.obj!=null){
					activity.dbManager.deleteRoomMessage(null, GameSettings.getInstance().getUserId(), ((Long) msg.obj).longValue());
				}
				// The new-message count is set to the total count minus the rows removed; for
				// example, 10 minus 1 gives 9.
				CommonSetting.getInstance().setNewMessageCount(CommonSetting.getInstance().getTotalMessageCount() - removedCount);
				break;

		}
	}
}
