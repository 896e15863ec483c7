package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

final class UserItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final com.galmeto.meshow.main.liveroom.contacts.ContactsPanel.ContactsAdapter holder;
    final ContactsPanel adapter;

    UserItemClickListener(com.galmeto.meshow.main.liveroom.contacts.ContactsPanel.ContactsAdapter contactsadapter, ContactsPanel contactspanel)
    {
        holder = contactsadapter;
        adapter = contactspanel;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        DebugLog.logVerbose(ContactsPanel.TAG, (new StringBuilder("onItemClick:")).append(i).toString());
        // Positions outside items, such as footer rows, are ignored instead of throwing.
        if (i >= 0 && i < holder.items.size())
        {
            RoomNode roomnode = holder.items.get(i);
            // Opens the name card for the tapped user's id, with both flags false.
            CommonUtil.openNameCard(holder.context, roomnode.getUserId(), false, false);
        }
    }
}
