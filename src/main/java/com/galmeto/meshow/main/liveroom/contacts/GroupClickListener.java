/*
 * Opens GroupCard for one group when its row is clicked, passing the group's id as the groupid
 * extra and starting the activity from the adapter's context.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.content.Intent;
import android.view.View;

import com.galmeto.kkcommon.group.message.GroupInfo;

final class GroupClickListener implements View.OnClickListener {

    final GroupsAdapter adapter;
    final GroupInfo group;

    GroupClickListener(GroupsAdapter adapter, GroupInfo group) {
        this.adapter = adapter;
        this.group = group;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(adapter.context, GroupCard.class);
        intent.putExtra("groupid", group.getId());
        adapter.context.startActivity(intent);
    }

}
