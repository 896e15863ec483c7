/*
 * Turns a raw joined-groups result into a list of GroupInfo for a downstream callback. On rc 0 it
 * walks the DiscoverPageIQ in data[0] and forwards the collected list under getJoinedGroups with
 * the same rc. On any other rc it forwards an empty list, so the downstream callback always gets a
 * non-null list.
 */
package com.galmeto.kkcommon.im.group;

import com.galmeto.kkcommon.group.message.GroupInfo;
import com.galmeto.kkcommon.group.packet.DiscoverPageIQ;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smackx.packet.DiscoverItems;

final class DiscoveredGroupsListener implements GroupManager.GroupCallback {
    final GroupManager manager;
    final GroupManager.GroupCallback callback;

    DiscoveredGroupsListener(GroupManager manager,
            GroupManager.GroupCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void onResult(GroupAction action, int rc, Object... data) {
        if (rc == 0) {
            List<GroupInfo> list = new ArrayList<GroupInfo>();
            // data[0] must be a DiscoverPageIQ, the shape JoinedGroupsPacketListener hands to its
            // callback; every item must also be a GroupInfo for the cast below.
            Iterator<DiscoverItems.Item> it = ((DiscoverPageIQ) data[0]).getItems();
            while (it.hasNext()) {
                GroupInfo g = (GroupInfo) it.next();
                DebugLog.logInfo(GroupManager.TAG, "getJoinedGroup:" + g.toString());
                list.add(g);
            }
            // The page is walked and logged even when no callback was given.
            if (callback != null) {
                callback.onResult(GroupAction.getJoinedGroups, rc, list);
            }
        } else {
            if (callback != null) {
                List<GroupInfo> list = new ArrayList<GroupInfo>();
                callback.onResult(GroupAction.getJoinedGroups, rc, list);
            }
        }
    }
}
