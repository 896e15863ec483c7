/*
 * Maps a tapped row to the string at the same index in quickChats and passes it to the view's
 * listener. With no listener, the tap is ignored. position must be a valid index into quickChats.
 */
package com.galmeto.kkplugin.room;

import android.view.View;
import android.widget.AdapterView;

final class QuickChatItemClickListener implements AdapterView.OnItemClickListener{
	final RoomQuickChatView quickChatView;

    QuickChatItemClickListener(RoomQuickChatView quickChatView){
        this.quickChatView = quickChatView;
    }
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(quickChatView.listener != null)
        {
            quickChatView.listener.onChatSelected(quickChatView.quickChats.get(position));
        }
	}
}
