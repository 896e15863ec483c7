/*
 * Handles the reply to a joined-groups query. It takes rc from the packet's error (0 when there is
 * none) and passes the packet, as a DiscoverPageIQ, to the callback under getJoinedGroups. It then
 * unregisters from the connection after that first packet.
 */
package com.galmeto.kkcommon.im.group;

import com.galmeto.kkcommon.group.packet.DiscoverPageIQ;
import com.galmeto.kkcommon.util.DebugLog;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;

final class JoinedGroupsPacketListener implements PacketListener {

    final GroupManager manager;
    final GroupManager.GroupCallback callback;

    JoinedGroupsPacketListener(GroupManager manager,
            GroupManager.GroupCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void processPacket(Packet packet) {
        DebugLog.logInfo(GroupManager.TAG, "getUserJoinedGroups processPacket: "
                + packet.toXML());
        XMPPError error = packet.getError();
        DebugLog.logInfo(GroupManager.TAG, "getUserJoinedGroups error:" + error);
        int rc = 0;
        if (error != null) {
            rc = error.getCode();
        }
        // The cast requires every packet reaching this listener to be a DiscoverPageIQ, error
        // replies included. The callback gets the page even when rc is nonzero.
        DiscoverPageIQ discoverPage = (DiscoverPageIQ)packet;
        if (discoverPage.getError() != null) {
            rc = discoverPage.getError().getCode();
        }
        if (callback != null) {
            callback.onResult(GroupAction.getJoinedGroups, rc, discoverPage);
        }
        manager.connection.removePacketListener(this);
    }
}
