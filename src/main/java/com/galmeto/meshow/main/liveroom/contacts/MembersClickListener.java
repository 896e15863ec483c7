/*
 * Opens the GroupMembers screen for the owner's group, passing the group id as id and the owner's
 * isOwner flag as isOwner, started from the owning GroupCard activity.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.content.Intent;
import android.view.View;

import com.galmeto.kkcommon.util.DebugLog;

final class MembersClickListener implements View.OnClickListener {

    final GroupCard owner;

    MembersClickListener(GroupCard owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        DebugLog.logVerbose(owner.TAG, "onMembersClick");
        Intent intent = new Intent(owner, GroupMembers.class);
        intent.putExtra("id", owner.groupId);
        intent.putExtra("isOwner", owner.isOwner);
        owner.startActivity(intent);
    }

}
