/*
 * Opens the name card of the user in the tapped row of the fans list. It reads that user straight
 * from the adapter's backing list, because the adapter's getItem returns no data.
 * CommonUtil.openNameCard is given the adapter's context and the user's id.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

final class AdapterItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
    final com.galmeto.meshow.main.liveroom.contacts.ContactsListView.UserListAdapter adapter;
    final ContactsListView owner;

    AdapterItemClickListener(com.galmeto.meshow.main.liveroom.contacts.ContactsListView.UserListAdapter userlistadapter, ContactsListView contactslistview)
    {
        adapter = userlistadapter;
        owner = contactslistview;
    }

    @Override
	public final void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        DebugLog.logVerbose(ContactsListView.TAG, (new StringBuilder("onItemClick:")).append(position).toString());
        // The footer row sits at position users.size() while more pages remain. That fails this
        // bounds check, so a tap on the footer opens nothing instead of throwing.
        if (position >= 0 && position < adapter.users.size())
        {
            RoomNode roomnode = adapter.users.get(position);
            CommonUtil.openNameCard(adapter.context, roomnode.getUserId(), false, false);
        }
    }
}
