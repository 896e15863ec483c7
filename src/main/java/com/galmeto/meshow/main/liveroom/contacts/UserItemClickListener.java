/*
 * Opens the name card of the user in the tapped row of the ContactsPanel list. It reads that user
 * from the adapter's items list and passes the adapter's context and the user's id to
 * CommonUtil.openNameCard.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

final class UserItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final com.galmeto.meshow.main.liveroom.contacts.ContactsPanel.ContactsAdapter adapter;
    final ContactsPanel panel;

    UserItemClickListener(com.galmeto.meshow.main.liveroom.contacts.ContactsPanel.ContactsAdapter contactsadapter, ContactsPanel contactspanel)
    {
        adapter = contactsadapter;
        panel = contactspanel;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        DebugLog.logVerbose(ContactsPanel.TAG, (new StringBuilder("onItemClick:")).append(position).toString());
        // Positions outside items are ignored, so a row with no matching entry opens nothing
        // instead of throwing.
        if (position >= 0 && position < adapter.items.size())
        {
            RoomNode roomnode = adapter.items.get(position);
            CommonUtil.openNameCard(adapter.context, roomnode.getUserId(), false, false);
        }
    }
}
