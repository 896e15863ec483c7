/*
 * Handles an incoming request from another user to join a group. It reads the group id from the
 * sender's address and the applicant's details from the groupjoin extension. It then decides
 * whether the request is new by comparing it with the unread group notifications already stored,
 * and raises the global IM message count by one if it is. Finally it stores the applicant, writes
 * a message-sheet row of type 13 for the current profile user, and posts an IM_APPLY_JOIN_GROUP
 * event through MessageDispatcher; packets without the extension are ignored.
 */
package com.galmeto.kkcommon.im.group;

import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.db.message.MessageSheetDatabase;
import com.galmeto.kkcommon.chat.db.GroupNotificationDb;
import com.galmeto.kkcommon.group.message.MessageInfo;
import com.galmeto.kkcommon.group.message.XmppMessage;
import com.galmeto.kkcommon.group.packet.GroupJoinInfoExtension;
import com.galmeto.kkcommon.model.BaseRecord;
import com.galmeto.kkcommon.model.MsgSheet;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

final class GroupApplyListener implements PacketListener {
	final ImManager manager;

	GroupApplyListener(ImManager manager) {
		this.manager = manager;
	}

	@Override
	public final void processPacket(Packet packet) {
		DebugLog.logVerbose(ImManager.tag, "groupApplyListener:" + packet.toXML());
		// Only packets carrying this extension are processed; the element and namespace match the
		// ones ImManager registers GroupJoinExtensionProvider under, so the cast receives the
		// provider's object.
		GroupJoinInfoExtension gjext = (GroupJoinInfoExtension) packet.getExtension("x", "jabber:x:muc#groupjoin");
		if (gjext != null) {
			String mucGroup = packet.getFrom();
			int groupid = 0;
			int fromUserid = 0;
			String name = null;
			String reason = null;
			long time = 0L;

			DebugLog.logInfo(ImManager.tag, (new StringBuilder()).append("fromStr = ").append(mucGroup).toString());
			if (!TextUtils.isEmpty(mucGroup)) {
				try {
					groupid = Integer.parseInt(StringUtils.parseName(mucGroup));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			fromUserid = gjext.getApplication();
			reason = gjext.getDesc();
			name = gjext.getNick();
			time = gjext.getDate();
			DebugLog.logVerbose(ImManager.tag, (new StringBuilder()).append("groupid = ").append(groupid).toString());
			DebugLog.logVerbose(ImManager.tag, (new StringBuilder()).append("fromUserid = ").append(fromUserid).toString());
			DebugLog.logVerbose(ImManager.tag, (new StringBuilder()).append("name = ").append(name).toString());
			DebugLog.logVerbose(ImManager.tag, (new StringBuilder()).append("reason = ").append(reason).toString());
			DebugLog.logVerbose(ImManager.tag, (new StringBuilder()).append("time = ").append(time).toString());
			GroupNotificationDb gnotifydb = manager.dbHelper.getGroupNotificationDatabase();
			// Counts the stored unread sheet entries of type 13 for the current user; that number
			// also limits how many recent notifications are scanned below.
			int msgReadCount = MessageSheetDatabase.getInstance(manager.context).getNewCount(CommonSetting.getInstance().getProfileUserId(), 13);
			int i = 0;
			// the request counts as new unless an unread one from the same user for the same group is already stored
			if (msgReadCount > 0) {
				i = 1;
				// Loads at most msgReadCount of the latest notifications. A match on both the
				// group id, which is stored as the message id, and the applicant id means this
				// request was already counted, so i drops back to 0.
				List<MessageInfo> list = gnotifydb.loadLatestMessages(922337203685477580L, msgReadCount, -1L);
				for (Iterator<MessageInfo> iterator = list.iterator(); iterator.hasNext();) {
					MessageInfo msginfo = iterator.next();
					if (msginfo.getMsgId() != groupid || msginfo.getUserId() != gjext.getApplication()) {
						continue;
					}
					i = 0;
					break;
				}
				list.clear();
			} else {
				i = 1;
			}
			// i is only 0 or 1, so each packet raises the global count by at most one; for
			// example, a count of 5 becomes 6 for a new request and stays 5 for a repeat.
			if (i > 0) {
				int k = CommonSetting.getInstance().getImMessageCount();
				CommonSetting.getInstance().setMessageCount(k + i, true);
			}
			List<GroupJoinInfoExtension> applicants = new ArrayList<GroupJoinInfoExtension>();
			applicants.add(gjext);
			gnotifydb.saveApplicantsAsync(applicants, groupid, null);
			applicants.clear();

			MsgSheet msgSheet = new MsgSheet();
			msgSheet.setTargetId(Long.valueOf(CommonSetting.getInstance().getProfileUserId()));
			msgSheet.setSignature(gjext.getDesc());
			msgSheet.setUserId(Long.valueOf(groupid));
			// The sheet row's unread count follows the same new-or-repeat decision, so a repeated
			// request is saved with 0 unread.
			msgSheet.setUnreadCount(i);
			msgSheet.setCreateTime(Long.valueOf(gjext.getDate()));
			msgSheet.setType(13);
			msgSheet.setTimestamp(gjext.getApplication());
			msgSheet.setContent(gjext.getNick());
			ArrayList<BaseRecord> msgSheets = new ArrayList<BaseRecord>();
			msgSheets.add(msgSheet);
			MessageSheetDatabase messageDatabase = MessageSheetDatabase.getInstance(manager.context);
			messageDatabase.saveMessages(null, msgSheets);
			msgSheets.clear();

			// Listeners receive the request with its message id set to the group id, the same key
			// that stored notifications are compared on above.
			MessageInfo msgInfo = new MessageInfo(gjext);
			msgInfo.setMsgId(groupid);
			MessageDispatcher.getInstance().sendEvent(
					new XmppMessage(GroupAction.IM_APPLY_JOIN_GROUP, 0,
							new Object[] { msgInfo }));
		}

	}
}
