/*
 * Opens the name card of the friend whose row was tapped, reading the profile from the adapter's
 * friends list by position.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.galmeto.kkcommon.group.message.UserProfile;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

final class FriendItemClickListener implements AdapterView.OnItemClickListener {

    final ContactsFriendsView.FriendsAdapter adapter;
    final ContactsFriendsView owner;

    FriendItemClickListener(ContactsFriendsView.FriendsAdapter adapter, ContactsFriendsView owner) {
        this.adapter = adapter;
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        DebugLog.logVerbose(ContactsFriendsView.TAG, "onItemClick:" + position);

        // Positions outside the current friends list, e.g. 5 when the list holds 5 entries, are
        // ignored, so a click on a stale row does nothing.
        if (position >= 0 && position < adapter.friends.size()) {
            UserProfile profile = adapter.friends.get(position);

            CommonUtil.openNameCard(adapter.context, profile.getUserId(), false, false);
        }
    }

}
