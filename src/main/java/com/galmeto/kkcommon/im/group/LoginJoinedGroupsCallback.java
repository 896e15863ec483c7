/*
 * Handles the joined-groups query result during IM login. On success it copies group quota counts
 * from the returned DiscoverPageIQ onto the login task's manager. It then joins each non-null
 * group stored in the local group DAO, with limited retries, and fetches pending join requests for
 * groups the profile user created or administers. After that it marks the connection LOGINED and
 * dispatches the logged-in event. On failure it records ERROR, waits five seconds and re-enqueues
 * a new LoginTask with the same credentials unless the connection was closed.
 */
package com.galmeto.kkcommon.im.group;

import android.os.SystemClock;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.group.message.GroupInfo;
import com.galmeto.kkcommon.group.message.XmppMessage;
import com.galmeto.kkcommon.group.packet.DiscoverPageIQ;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.List;

/**
 * @description 查询已经加入的所有群结果回调
 **/
final class LoginJoinedGroupsCallback implements
        GroupManager.GroupCallback {

    final ImManager.LoginTask owner;

    /**
     * Counts joinGroup calls per group, including the first: failures raise attempts to 1, 2, then
     * 3 and break, so a group gets at most three calls and two 5-second sleeps (10 s worst case).
     */
    private static final int JOIN_GROUP_MAX_ATTEMPTS = 3;

    LoginJoinedGroupsCallback(ImManager.LoginTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(GroupAction action, int rc, Object... data) {
        if (rc == 0 && data != null) {
            owner.manager.logger.write("loging. getJoinedGroups ok");
            DiscoverPageIQ page = (DiscoverPageIQ) data[0];
            owner.manager.canCreateCount = page.getCanCreateCount();
            owner.manager.createdGroupCount = page.getCreatedCount();
            owner.manager.canJoinCount = page.getCanJoinCount();
            owner.manager.joinedGroupCount = page.getJoinedCount();
            // The groups joined come from the local database, not from the page result.
            List<GroupInfo> list = owner.manager.groupManager.getGroupDao().getGroups();
            DebugLog.logVerbose(ImManager.tag, "===================>getJoinedGroups:" +
                    list.toString());
            for (int i = 0, size = list.size(); i < size; i++) {
                GroupInfo g = list.get(i);
                if (g != null) {
                    long groupId = g.getId();
                    // The second argument given to joinGroup is this group's last unread time from
                    // its message database.
                    long userId = ImManager.getInstance().
                            getDbHelper().getGroupMessageDatabase(groupId).getLastUnreadTime();
                    // 进群失败时间隔重试，次数有限
                    int attempts = 0;
                    do {
                        rc = owner.manager.
                                groupManager.joinGroup(groupId, userId);
                        if (rc != 0) {
                            DebugLog.logError(ImManager.tag, "enterGroup " + groupId + "failed rc:" +
                                    rc + " and retry");
                            owner.manager.logger.write("enterGroup " + groupId + "failed rc:" +
                                    rc + " and retry");
                            if (++attempts >= JOIN_GROUP_MAX_ATTEMPTS) {
                                break;
                            }
                            SystemClock.sleep(5000);
                        }
                    } while (rc != 0);
                    DebugLog.logVerbose(ImManager.tag, "enterGroup rc:" + rc);
                    DebugLog.logInfo(ImManager.tag, "getAffiliation()===>" + g.getExtra());
                    // Pending join requests are fetched only when the profile user created the
                    // group or the group's extra field is "admin".
                    if (g.getCreateUserId() ==
                            CommonSetting.getInstance().getProfileUserId()
                            || "admin".equals(g.getExtra())) {
                        ImManager.getUndoGroupJoinRequest(owner.manager, groupId);
                    }

                }
            }
            owner.manager.logger.write("xmpp login complete ");
            DebugLog.logVerbose(ImManager.tag, "xmpp login complete ");
            // Set only after every group has been attempted, whether or not each join succeeded.
            owner.manager.state = ImManager.ConnectionState.LOGINED;
            MessageDispatcher.getInstance().sendEvent(
                    new XmppMessage(GroupAction.IM_LONGINED_MSG, 0));
        } else {
            DebugLog.logError(ImManager.tag, "getJoinedGroups failed:" + rc);
            DebugLog.logError(ImManager.tag, "getJoinedGroups failed: data" + data);
            owner.manager.logger.write("loging. getJoinedGroups failed :" + rc);
            // Leaves CLOSED untouched so a deliberate close is not turned into an error.
            if (owner.manager.state != ImManager.ConnectionState.CLOSED) {
                owner.manager.state = ImManager.ConnectionState.ERROR;
            }
            SystemClock.sleep(5000);
            // Rechecked after the sleep because the connection may be closed during the wait; in
            // that case no retry is queued.
            if (owner.manager.state != ImManager.ConnectionState.CLOSED) {
                ImManager.LoginTask loginTask = owner.manager.
                        new LoginTask(owner.account, owner.password);
                owner.manager.taskQueue.enqueue(loginTask);
            }
        }
    }
}
