package com.galmeto.kkplugin.room;

import android.view.View;
import android.widget.AdapterView;

final class QuickChatItemClickListener implements AdapterView.OnItemClickListener{
	final RoomQuickChatView quickChatView;

    QuickChatItemClickListener(RoomQuickChatView quickChatView){
        this.quickChatView = quickChatView;
    }
	
	@Override
	public final void onItemClick(AdapterView<?> arg0, View arg1, int po, long arg3) {
		if(quickChatView.listener != null)
        {
            quickChatView.listener.onChatSelected((String) quickChatView.quickChats.get(po));
        }
	}
}
