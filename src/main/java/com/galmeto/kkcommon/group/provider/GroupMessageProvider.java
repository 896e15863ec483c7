/*
 * Parses a group chat history reply into a GroupSearchPageIQ of ChatMessage items. Each message
 * start tag reads numeric ids from its from and to JIDs, plus its body and timestamp. The matching
 * end tag hands the body to GroupMessageParser.parseGroupMessage along with the stored Context. A
 * message whose body is empty or cannot be parsed is skipped, and the loop ends at the query end
 * tag.
 */
package com.galmeto.kkcommon.group.provider;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.group.message.ChatMessage;
import com.galmeto.kkcommon.group.packet.GroupSearchPageIQ;
import com.galmeto.kkcommon.im.group.GroupMessageParser;
import com.galmeto.kkcommon.util.DebugLog;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * 获取群聊天记录的xml解析类
 * 
 *
 */
public class GroupMessageProvider implements IQProvider {

	private final static String TAG = GroupMessageProvider.class.getSimpleName();
	/**
	 * Used only to pass to GroupMessageParser.parseGroupMessage for each message body.
	 */
	private Context context;

	public GroupMessageProvider(Context context) {
		this.context = context;
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		String tagName;
		boolean done = false;
		GroupSearchPageIQ groupSearchPageIQ = new GroupSearchPageIQ();
		// The ids and time persist across messages and change only on a parsable value, so a
		// message without one inherits the previous message's value. body is reread each time and
		// becomes null when absent.
		long mFrom = 0;
		long mTo = 0;
		String body = null;
		long time = 0;
		while (!done) {
			int eventType = parser.next();
			tagName = parser.getName();
			DebugLog.logInfo(TAG, "tagName:"+tagName);
			if (eventType == XmlPullParser.START_TAG && "message".equals(tagName)) {
				String from = parser.getAttributeValue("", "from");
				if (!TextUtils.isEmpty(from)){
					// The local part of the JID is the numeric id, so 2001@host gives 2001.
					String userid = StringUtils.parseName(from);
					if (userid != null) {
						try {
							mFrom = Long.parseLong(userid);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
				String to = parser.getAttributeValue("", "to");
				if (!TextUtils.isEmpty(to)) {
					String jid = StringUtils.parseName(to);
					if (jid != null) {
						try {
							mTo = Long.parseLong(jid);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
				parser.getAttributeValue("", "nickname");

				body = parser.getAttributeValue("", "body");
				String timestamp = parser.getAttributeValue("", "timestamp");
				if(!TextUtils.isEmpty(timestamp)){
					try {
						time = Long.parseLong(timestamp);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}

			} else if (eventType == XmlPullParser.END_TAG && "message".equals(tagName)) {// 解析完一个message
				if (!TextUtils.isEmpty(body)) {
					ChatMessage chatMessage = GroupMessageParser.parseGroupMessage(context, body);
					DebugLog.logInfo(TAG, "from = " + mTo +" , to = " + mFrom);
					if (chatMessage != null){
						// The to id is stored as the user id and the from id as the group id.
						chatMessage.setUserId(mTo);
						chatMessage.setGroupId(mFrom);
						chatMessage.setSortTime(time);
						groupSearchPageIQ.addItem(chatMessage);
					}
				}
			}

			if (eventType == XmlPullParser.END_TAG && "query".equals(tagName))
				done = true;
		}

		return groupSearchPageIQ;
	}

}
