/*
 * Opens the screen for a tapped message-box row. The row view carries its MsgSheet and list
 * position as tags. The position, the sheet type and three child views are stored on NewsActivity,
 * then the type picks the activity to start, and a stats event is reported with that type.
 */
package com.galmeto.meshow.news;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.model.MsgSheet;
import com.galmeto.kkcommon.util.StatsEvents;
import com.galmeto.meshow.news.chat.MulChat;
import com.galmeto.meshow.news.chat.SingleChat;

final class MessageBoxItemClickListener implements View.OnClickListener
{
	final NewsActivity activity;
	
	MessageBoxItemClickListener(NewsActivity activity)
	{
	    super();
	    this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		Intent intent;
	    // Rows missing either tag are ignored, so Integer.parseInt below never sees a null tag.
	    if ((v.getTag(R.string.kk_news_idx_tag)==null )|| (v.getTag(R.string.kk_news_position_tag)==null))
	    {
	    	return;
	    }
	    MsgSheet sheet = (MsgSheet) v.getTag(R.string.kk_news_idx_tag);
	    // A type of 0 opens nothing and reports no stats event.
	    if (sheet==null || sheet.getType() == 0)
	    	return;
					
		// The activity keeps the position, type and child views of the last tapped row; each tap
		// overwrites them.
		activity.selectedPosition = Integer.parseInt(v.getTag(R.string.kk_news_position_tag).toString());	
		activity.refreshState = sheet.getType();
		
		activity.loadingView = v.findViewById(R.id.news_count);
		activity.emptyText = (TextView) v.findViewById(R.id.news_message);
		activity.timeText = (TextView)v.findViewById(R.id.news_msgtime);
		int type = sheet.getType();
		intent = new Intent(activity, NewsNotification.class);
	    // Types not listed here, such as 1 or 7, start nothing but still reach the stats report
	    // after the switch.
	    switch (type)
	    {
	    // Types 2 to 6 share one notification screen, told apart by "type"; getUnreadCount() is passed
	    // as "newcount".
	    case 2:
	    	intent.putExtra("type", 2);
	    	intent.putExtra("newcount", sheet.getUnreadCount());
	    	activity.startActivity(intent);
	    	break;
	    case 3:
	    	intent.putExtra("type", 3);
	    	intent.putExtra("newcount", sheet.getUnreadCount());
	    	activity.startActivity(intent);
	    	break;
	    case 4:
	    	intent.putExtra("type", 4);
	    	intent.putExtra("newcount", sheet.getUnreadCount());
	    	activity.startActivity(intent);
	    	break;
	    	
        case 5:
	    	intent.putExtra("type", 5);
	    	intent.putExtra("newcount", sheet.getUnreadCount());
	    	activity.startActivity(intent);
	    	break;
	    case 6:
	    	intent.putExtra("type", 6);
	    	intent.putExtra("newcount", sheet.getUnreadCount());
	    	activity.startActivity(intent);
	        break;
		// Type 11 opens SingleChat with no extras.
		case 11:
			Intent chatIntent = new Intent(activity, SingleChat.class);
			activity.startActivity(chatIntent);
			break;
        case 12:
			// A missing or empty group name tag falls back to the group id as text; for example,
			// id 42 gives the name "42".
			String displayName = (String) v.getTag(R.string.news_groupname_tag);
			if (TextUtils.isEmpty(displayName))
				displayName = String.valueOf(sheet.getGroupId());
            Intent groupChatIntent = new Intent(activity, MulChat.class);
            groupChatIntent.putExtra("id", sheet.getGroupId());
            groupChatIntent.putExtra("name", displayName);
            activity.startActivity(groupChatIntent);
            break;
        case 13:
			Intent groupNotifyIntent = new Intent(activity, NewsGroupNotify.class);
			activity.startActivity(groupNotifyIntent);
			break;        
		}
	    
	    //reportNews
	    StatsEvents.reportNews(StatsEvents.eventCode3, StatsEvents.eventCode2211, type);
	    
	}
}
