package com.galmeto.kkcommon.im.group;

import com.galmeto.kkcommon.util.DebugLog;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;

final class DenyJoinListener implements
        PacketListener {

    final GroupManager manager;
    final GroupManager.GroupCallback callback;
    final long groupId;
    final long userId;

    DenyJoinListener(GroupManager manager,
            GroupManager.GroupCallback callback, long groupId, long userId) {
        this.manager = manager;
        this.callback = callback;
        this.groupId = groupId;
        this.userId = userId;
    }

    @Override
    public final void processPacket(Packet packet) {
        DebugLog.logInfo(GroupManager.TAG, "denyGroupJoin processPacket: " + packet + "  "
                + packet.toXML());
        int rc = 0;
        XMPPError error = packet.getError();
        DebugLog.logInfo(GroupManager.TAG, "denyGroupJoin error:" + error);
        if (callback != null) {
            if (error != null) {
                rc = error.getCode();
            }
            callback.onResult(GroupAction.denyGroupJoin, rc, groupId,
                    userId);
        }
        manager.connection.removePacketListener(this);
    }
}
