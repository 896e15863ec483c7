/*
 * Reacts to multi-user chat status changes of the local user. Every callback only logs, except the
 * three-argument kicked, which takes the room jid. For reason kick or quit with a numeric room
 * name, that method drops the group from the manager's chats and groupDao and lowers ImManager's
 * joined-group count by one. It then dispatches IM_GROUP_STATE_CHANGED carrying the reason, the
 * group id and the profile user id. Other reasons, empty jids and non-numeric names change
 * nothing.
 */
package com.galmeto.kkcommon.im.group;

import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.group.message.XmppMessage;
import com.galmeto.kkcommon.util.DebugLog;

import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.UserStatusListener;

final class UserStatusChangeListener implements UserStatusListener {

    final GroupManager manager;

    UserStatusChangeListener(GroupManager manager) {
        this.manager = manager;
    }

    @Override
    public final void adminGranted() {
        DebugLog.logInfo(GroupManager.TAG, ">>adminGranted");
    }

    @Override
    public final void adminRevoked() {
        DebugLog.logInfo(GroupManager.TAG, ">>adminRevoked");
    }

    @Override
    public final void banned(String jid, String actor) {
        DebugLog.logInfo(GroupManager.TAG, ">>banned" + jid + "," + actor);
    }

    /**
     * Smack names no room here; MultiUserChat (this package) calls the three-argument form.
     */
    @Override
    public final void kicked(String actor, String reason) {
    }

    /**
     * parseName takes the part before the at sign: a room jid built by mucJid for 1001 gives 1001.
     * A non-numeric name leaves groupId at 0, which the check below ignores.
     */
    public final void kicked(String jid, String actor, String reason) {
        DebugLog.logInfo(GroupManager.TAG, "kicked:" + jid + "," + actor + "," + reason);
        if (!TextUtils.isEmpty(jid)) {
            long groupId = 0;
            String tmpId = StringUtils.parseName(jid);
            try {
                groupId = Long.parseLong(tmpId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            DebugLog.logInfo(GroupManager.TAG, " groupId = " + groupId);
            if (groupId != 0) {
                if ("kick".equals(reason)) {
                    DebugLog.logInfo(GroupManager.TAG, " kicked");
                    manager.chats.remove(groupId);
                    manager.groupDao.removeGroup(groupId);
                    // Read, decrement and write back with no lower bound, so a count of 0 becomes
                    // -1.
                    int count = ImManager.getInstance().getJoinedGroupCount();
                    count --;
                    ImManager.getInstance().setJoinedGroupCount(count);
                    long up_id = CommonSetting.getInstance().getProfileUserId();
                    // Sent after the local removal, so receivers find the group already gone from
                    // chats and groupDao.
                    MessageDispatcher.getInstance().sendEvent(
                            new XmppMessage(GroupAction.IM_GROUP_STATE_CHANGED, 0, "kick", groupId, up_id));
                } else if ("quit".equals(reason)) {
                    DebugLog.logInfo(GroupManager.TAG, "quit");
                    manager.chats.remove(groupId);
                    manager.groupDao.removeGroup(groupId);
                    int count = ImManager.getInstance().getJoinedGroupCount();
                    count --;
                    ImManager.getInstance().setJoinedGroupCount(count);
                    long up_id = CommonSetting.getInstance().getProfileUserId();
                    MessageDispatcher.getInstance().sendEvent(
                            new XmppMessage(GroupAction.IM_GROUP_STATE_CHANGED, 0, "quit", groupId, up_id));
                }
            }
        }
    }

    @Override
    public final void membershipGranted() {
        DebugLog.logInfo(GroupManager.TAG, ">>membershipGranted");
    }

    @Override
    public final void membershipRevoked() {
        DebugLog.logInfo(GroupManager.TAG, ">>membershipRevoked");
    }

    @Override
    public final void moderatorGranted() {
        DebugLog.logInfo(GroupManager.TAG, ">>moderatorGranted");
    }

    @Override
    public final void moderatorRevoked() {
        DebugLog.logInfo(GroupManager.TAG, ">>moderatorRevoked");
    }

    @Override
    public final void ownershipGranted() {
        DebugLog.logInfo(GroupManager.TAG, "ownershipGranted");
    }

    @Override
    public final void ownershipRevoked() {
        DebugLog.logInfo(GroupManager.TAG, ">>ownershipRevoked");
    }

    @Override
    public final void voiceGranted() {
        DebugLog.logInfo(GroupManager.TAG, ">>voiceGranted");
    }

    @Override
    public final void voiceRevoked() {
        DebugLog.logInfo(GroupManager.TAG, ">>voiceRevoked");
    }
}
