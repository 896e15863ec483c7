/*
 * Logs each Smack roster callback at verbose level under FriendRoster.logTag: entries added,
 * updated or deleted and presence changes. None of the callbacks changes any state.
 */
package com.galmeto.kkcommon.im.group;

import com.galmeto.kkcommon.util.DebugLog;

import java.util.Collection;

import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.packet.Presence;

/**
 * @description 获取软件中所有好友的更新信息
 **/

final class RosterChangeListener implements RosterListener {

    final FriendRoster owner;

    RosterChangeListener(FriendRoster owner) {
        this.owner = owner;
    }

    @Override
    public final void entriesAdded(Collection<String> addresses) {
        // The address collection is logged through its toString, so each batch appears on one
        // line.
        DebugLog.logVerbose(FriendRoster.logTag, "entriesAdded > " + addresses);
    }

    @Override
    public final void entriesUpdated(Collection<String> addresses) {
        DebugLog.logVerbose(FriendRoster.logTag, "entriesUpdated > " + addresses);
    }

    @Override
    public final void entriesDeleted(Collection<String> addresses) {
        DebugLog.logVerbose(FriendRoster.logTag, "entriesDeleted > " + addresses);
    }

    @Override
    public final void presenceChanged(Presence presence) {
        // Serializes the whole presence stanza into the log line.
        DebugLog.logVerbose(FriendRoster.logTag, "presenceChanged > " + presence.toXML());
    }
}
