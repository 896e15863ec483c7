package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

final class AdapterItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
    final com.galmeto.meshow.main.liveroom.contacts.ContactsListView.UserListAdapter holder;
    final ContactsListView owner;

    AdapterItemClickListener(com.galmeto.meshow.main.liveroom.contacts.ContactsListView.UserListAdapter userlistadapter, ContactsListView contactslistview)
    {
        holder = userlistadapter;
        owner = contactslistview;
    }

    @Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        DebugLog.logVerbose(ContactsListView.TAG, (new StringBuilder("onItemClick:")).append(i).toString());
        // The load-more footer sits at index users.size(). This check ignores taps on it and on
        // any other out-of-range position.
        if (i >= 0 && i < holder.users.size())
        {
            RoomNode roomnode = holder.users.get(i);
            // Opens the name card for the tapped user's id, with both flags false.
            CommonUtil.openNameCard(holder.context, roomnode.getUserId(), false, false);
        }
    }
}
