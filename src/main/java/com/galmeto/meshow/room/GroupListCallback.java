/*
 * Receives the user's groups from GroupManager, keeps only the ones the user created, and reports
 * to RoomGroups through its handler: what 3 with the list, 2 when none match, and 1 with a string
 * id on failure. It also installs the item-click listener with the same filtered list that message
 * 3 carries, so taps index the entries shown.
 */
package com.galmeto.meshow.room;

import android.os.Message;

import com.galmeto.kkcommon.im.group.GroupAction;
import com.galmeto.kkcommon.im.group.GroupManager;
import com.galmeto.kkcommon.group.message.GroupInfo;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

final class GroupListCallback implements GroupManager.GroupCallback {
    final RoomGroups groups;

    GroupListCallback(RoomGroups owner) {
        this.groups = owner;
    }

    @Override
    public final void onResult(GroupAction actionType, int resultCode, Object... params) {
        DebugLog.logInfo(groups.tag, actionType + " : " + resultCode);
        if (resultCode == 0) {
            // params[0] must be a List of GroupInfo. The loop reads a private copy of it.
            List<GroupInfo> allGroupList = new ArrayList<>((List<GroupInfo>) params[0]);

            final List<GroupInfo> groupList = new ArrayList<>();
            for (GroupInfo gi : allGroupList) {
                // Compares against RoomGroups.userId; with userId 42, only groups whose creator id
                // is 42 stay.
                if (gi.getCreateUserId() == groups.userId) {
                    groupList.add(gi);
                }
            }

            // This branch tests the filtered list. If the user belongs to groups but created
            // none, message 2 is posted.
            if (groupList.size() > 0) {
                groups.listView.setOnItemClickListener(new GroupItemClickListener(this, groupList));
                Message message = groups.handler.obtainMessage(3);
                message.obj = groupList;
                groups.handler.sendMessage(message);
            } else {
                Message message = groups.handler.obtainMessage(2);
                groups.handler.sendMessage(message);
            }
        } else {
            Message message = groups.handler.obtainMessage(1);
            message.arg1 = R.string.kk_name_ensure;
            groups.handler.sendMessage(message);
        }
    }
}
