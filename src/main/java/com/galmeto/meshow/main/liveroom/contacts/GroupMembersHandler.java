/*
 * Applies member-list updates to a GroupMembers screen on the thread whose looper the handler was
 * created on. message.what selects the action: 2 shows a dialog from a resource id, 3 removes one
 * member by user id, and 4 redraws the list. Any other value is ignored.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.os.Handler;
import android.os.Message;

import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

final class GroupMembersHandler extends Handler
{
    final GroupMembers owner;

    GroupMembersHandler(GroupMembers groupMembers)
    {
        super();
        owner = groupMembers;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
        default:
            return;

        case 2:
            // arg1 carries the dialog's resource id, and a value of zero or below is ignored.
            if (message.arg1 > 0)
            {
                CommonUtil.createDialogFromRes(owner, message.arg1);
                return;
            }
            break;

        case 3:
            // obj must be a Long user id. Anything else, including null, is dropped.
            if (message.obj != null && (message.obj instanceof Long))
            {
                long userId = ((Long)message.obj).longValue();
                DebugLog.logVerbose(owner.TAG, (new StringBuilder("KickMem userId:")).append(userId).toString());
                owner.adapter.removeMember(userId);
                return;
            }
            break;

        case 4:
            // If the adapter is still null, this message does nothing.
            if (owner.adapter != null)
            {
                DebugLog.logInfo(owner.TAG, "GroupMembers Handler notifyDataSetChanged");
                owner.adapter.notifyDataSetChanged();
                return;
            }
            break;
        }
    }
}
