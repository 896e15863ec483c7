/*
 * Waits for the server's answer to refusing one user's join request for one group. It reports the
 * answer once, as denyGroupJoin, and then detaches from the connection.
 */
package com.galmeto.kkcommon.im.group;

import com.galmeto.kkcommon.util.DebugLog;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;

final class DenyJoinListener implements
        PacketListener {

    final GroupManager manager;
    final GroupManager.GroupCallback callback;
    final long userId;
    final long groupId;

    DenyJoinListener(GroupManager manager,
            GroupManager.GroupCallback callback, long userId, long groupId) {
        this.manager = manager;
        this.callback = callback;
        this.userId = userId;
        this.groupId = groupId;
    }

    @Override
    public final void processPacket(Packet packet) {
        DebugLog.logInfo(GroupManager.TAG, "denyGroupJoin processPacket: " + packet + "  "
                + packet.toXML());
        int rc = 0;
        XMPPError error = packet.getError();
        DebugLog.logInfo(GroupManager.TAG, "denyGroupJoin error:" + error);
        // A reply without an error yields rc 0; an error reply yields its XMPPError code, together
        // with the constructor's userId and groupId.
        if (callback != null) {
            if (error != null) {
                rc = error.getCode();
            }
            callback.onResult(GroupAction.denyGroupJoin, rc, userId,
                    groupId);
        }
        // Runs whether or not a callback exists, so this listener handles at most the first packet
        // delivered to it.
        manager.connection.removePacketListener(this);
    }
}
