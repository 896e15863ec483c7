/*
 * Builds the long-press option menu for a message-box row. The row's record and position come from
 * view tags, and the record type picks the menu items. Each item is handled by its own listener,
 * which gets this object (and through it the activity) plus the menu so it can dismiss it.
 */
package com.galmeto.meshow.news;

import android.view.View;

import com.galmeto.game.R;
import com.galmeto.kkcommon.model.BaseRecord;
import com.galmeto.kkcommon.model.MsgSheet;
import com.galmeto.kkcommon.widget.OptionDialog;

final class MessageBoxItemLongClickListener implements View.OnLongClickListener
{
	final NewsActivity activity;
	
	MessageBoxItemLongClickListener(NewsActivity activity)
	{
	    super();
	    this.activity = activity;
	}
	
	@Override
	public final boolean onLongClick(View v)
	{
		if(v.getTag(R.string.kk_news_idx_tag)==null)
			return false;
		BaseRecord record = (BaseRecord)v.getTag(R.string.kk_news_idx_tag);
		
		// This is parsed before the record null check, so the position tag must be present
		// whenever the record tag is.
		final int delPos =  Integer.parseInt(v.getTag(R.string.kk_news_position_tag).toString());
		if(record==null)
			return false;
		// The cast assumes every tagged record is a MsgSheet.
		final MsgSheet sheetRecord = (MsgSheet)record;
		switch(record.getType())
		{
			// room record
			case 1:
				final OptionDialog roomRecordDialog = new OptionDialog(activity);
				roomRecordDialog.addItem(R.string.kk_delete,R.color.kk_standard_orange,new RemoveItemClickListener(this, record, delPos, roomRecordDialog))
				.addItem(R.string.kk_delete_all_room,R.color.kk_standard_orange,new DeleteAllRoomsClickListener(this, roomRecordDialog))
				.show();		
				break;
			// group chat
			case 12:
				final OptionDialog groupChatDialog = new OptionDialog(activity);
				// Mark-read is offered only while getUnreadCount() reports unread items.
				if (sheetRecord.getUnreadCount() > 0){
					groupChatDialog.addItem(R.string.kk_marked_read, R.color.kk_standard_orange, new MarkReadClickListener(this, record, groupChatDialog));
				}
				groupChatDialog.addItem(R.string.kk_remove_from_list, R.color.kk_standard_orange, new RemoveChatClickListener(this, record, groupChatDialog))
				.show();	
				break;
				
			// group notice
			case 13:
				final OptionDialog groupNoticeDialog = new OptionDialog(activity);
				// As with group chats, mark-read appears only when there are unread items, while
				// the remove item is always added.
				if (sheetRecord.getUnreadCount() > 0){
					groupNoticeDialog.addItem(R.string.kk_marked_read, R.color.kk_standard_orange, new MarkAllReadListener(this, groupNoticeDialog));
				}
				groupNoticeDialog.addItem(R.string.kk_remove_from_list, R.color.kk_standard_orange, new RemoveListClickListener(this, groupNoticeDialog))
				.show();	
				break;
		}
		// Returns false in every case, even after showing a menu, so the long click is reported as
		// not consumed.
		return false;
	}
}
