/*
 * Sorts a group's members with the owner's MemberComparator and gives the sorted list to the
 * adapter. When there is only one member, the right header text is hidden.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;

import java.util.Collections;
import java.util.List;

import com.galmeto.kkcommon.util.DebugLog;

final class SortMembersTask
    implements Runnable
{
    final GroupMembers owner;
    final Object data[];

    SortMembersTask(GroupMembers groupMembers, Object params[])
    {
        owner = groupMembers;
        data = params;
    }

    @Override
    public final void run()
    {
        // data[0] must be a List. It is sorted in place, so the caller's list changes order as
        // well.
        List list = (List)data[0];
        DebugLog.logVerbose(owner.TAG, (new StringBuilder("GroupMembers getGroupMembers size = ")).append(list.size()).toString());
        if (list.size() == 1)
        {
            owner.rightText.setVisibility(View.GONE);
        }
        Collections.sort(list, owner.new MemberComparator());
        owner.adapter.setMembers(list);
    }
}
