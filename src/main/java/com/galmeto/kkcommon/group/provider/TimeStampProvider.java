/*
 * Parses a reply into a RoomCreateIQ from a query that carries a stamp attribute and a room JID as
 * text. The stamp is stored as the owner id and the local part of the JID as the room id. A parse
 * failure in either step leaves that field unset, and the IQ is still returned.
 */
package com.galmeto.kkcommon.group.provider;

import com.galmeto.kkcommon.group.packet.RoomCreateIQ;
import com.galmeto.kkcommon.util.DebugLog;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * 解析stamp属性和房间jid的xml解析类
 * 
 *
 */
public class TimeStampProvider implements IQProvider {

	private final static String TAG = TimeStampProvider.class.getSimpleName();
	
	public TimeStampProvider() {
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		RoomCreateIQ roomCreateIQ = new RoomCreateIQ();
		String timeStamp = parser.getAttributeValue("", "stamp");
		DebugLog.logInfo(TAG, "timeStr..:" + timeStamp);
		try {
			roomCreateIQ.setOwnerId(Long.parseLong(timeStamp));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		String txt;
		try {
			String getText = parser.nextText();
			DebugLog.logInfo(TAG, "getText:" + getText);

			txt = StringUtils.escapeForXML(getText);
			DebugLog.logInfo(TAG, "txt:" + txt);
			// Text such as 1001@host becomes 1001 here before it is parsed as an int.
			txt = StringUtils.parseName(txt);
			roomCreateIQ.setRoomId(Integer.parseInt(txt));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return roomCreateIQ;
	}

}
