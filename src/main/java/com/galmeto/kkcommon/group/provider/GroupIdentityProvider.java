/*
 * Collects the identity elements of a group search reply into a GroupSearchResultIQ. Each becomes
 * a GroupInfo with a name, portrait link and numeric room id, filed under its section attribute.
 * Attributes are read at the opening tag and the GroupInfo is added at the closing one, and the
 * loop ends at the closing query tag.
 */
package com.galmeto.kkcommon.group.provider;

import com.galmeto.kkcommon.group.message.GroupInfo;
import com.galmeto.kkcommon.group.packet.GroupSearchResultIQ;
import com.galmeto.kkcommon.util.DebugLog;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * IQProvider for Group package
 */
public class GroupIdentityProvider implements IQProvider {

	private static final String TAG = GroupIdentityProvider.class.getSimpleName();
	
	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		boolean done = false;
		GroupSearchResultIQ resultIQ = new GroupSearchResultIQ();
		// Kept across elements, so a missing or non-numeric roomid repeats the previous group's
		// id, or 0 for the first. Integer.parseInt throws NumberFormatException for null too,
		// which lands in the same catch.
		int groupId = 0;
		String portrait = null;
		String groupName = null;
		String section = null;
		GroupInfo groupInfo = null;
		while (!done) {
			int eventType = parser.next();
			// Every parser event is logged at verbose level, along with each start and end tag
			// name.
			DebugLog.logVerbose(TAG, "eventType =>> " + eventType);
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				DebugLog.logVerbose(TAG, "start:" + name);
				if ("identity".equals(name)) {
					groupInfo = new GroupInfo();
					portrait = parser.getAttributeValue("", "portrait");
					groupName = parser.getAttributeValue("", "roomname");
					String gId = parser.getAttributeValue("", "roomid");
					section = parser.getAttributeValue("", "section");
					try {
						groupId = Integer.parseInt(gId);
					}catch(NumberFormatException e) {
						e.printStackTrace();
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				String name = parser.getName();
				DebugLog.logVerbose(TAG, "end:" + name);
				if ("identity".equals(name)) {
					groupInfo.setGroupName(groupName);
					groupInfo.setIconUrl(portrait);
					groupInfo.setId(groupId);
					resultIQ.addGroupInfo(groupInfo, section);
				} else if ("query".equals(name)) {
					done = true;
				}
			}
		}
		return resultIQ;
	}

}
