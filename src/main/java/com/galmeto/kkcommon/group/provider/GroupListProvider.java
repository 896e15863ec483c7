/*
 * Parses a group list reply into a DiscoverPageIQ. It first reads the query's node attribute, then
 * walks events until the query's end tag. Each item start tag loads its attributes into local
 * variables, and the matching item end tag turns them into a GroupInfo added to the IQ, so even an
 * empty item element yields one group. An info element sets the IQ's four counts: canCreate,
 * created, joined and canJoin.
 */
package com.galmeto.kkcommon.group.provider;

import android.text.TextUtils;

import com.galmeto.kkcommon.group.message.GroupInfo;
import com.galmeto.kkcommon.group.packet.DiscoverPageIQ;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * 直播间像服务器请求的素有群列表
 * 
 *
 */
public final class GroupListProvider implements IQProvider {

	/** 
	 * String 类型转int
	 */
	private static int parseIntOrZero(String str) {
		// A null, empty or non-numeric string yields 0, so "12" gives 12 and "x" gives 0.
		int result = 0;
		if (!TextUtils.isEmpty(str)) {
			try {
				result = Integer.parseInt(str);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	@Override
	public final IQ parseIQ(XmlPullParser parser) throws Exception {
		String tagName;
		String startItem = "item";
		String endQuery = "query";
		String startInfo = "info";
		final DiscoverPageIQ discoveryItemsIQ = new DiscoverPageIQ();
		boolean done = false;
		
		// The parser starts on the query start tag, so this reads the node attribute of the query
		// itself.
		discoveryItemsIQ.setNode(parser.getAttributeValue("", "node")); 
		
		String from = "";
		String node = "";
		String action = "";
		String portrait = null;
		String desc = null;
		String name = null;
		// These locals persist across items. id, createuserid and date are overwritten only by a
		// parsable value, so an item without one keeps the previous item's value. max and count
		// fall back to 0, and the string fields become null when their attribute is absent.
		int id = 0;
		long createuserid = 0;
		int max = 0;
		int count = 0;
		long date = 0;
		
		GroupInfo groupInfo = null;
		
		while (!done) {
            int eventType = parser.next();
            tagName = parser.getName();
            if (eventType == XmlPullParser.START_TAG && startItem.equals(tagName)) {
                desc = parser.getAttributeValue("", "desc");
                name = parser.getAttributeValue("", "name");
                portrait = parser.getAttributeValue("", "portrait");
                String idStr = parser.getAttributeValue("", "id");
            	if (!TextUtils.isEmpty(idStr)) {
            		try {
            			id = Integer.parseInt(idStr);
            		} catch (NumberFormatException e) {
            			e.printStackTrace();
            		}
            	}
                String userCreateId = parser.getAttributeValue("", "createuserid");
            	if(!TextUtils.isEmpty(userCreateId)){
            		try {
            			createuserid = Long.parseLong(userCreateId);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
            	}
            	String time = parser.getAttributeValue("", "date");
            	if(!TextUtils.isEmpty(time)){
            		try {
                		date = Long.parseLong(time);
            		} catch (NumberFormatException e) {
            			e.printStackTrace(); 
            		}
            	}
            	// 最大值
            	max = parseIntOrZero(parser.getAttributeValue("", "max"));
            	// 总数
            	count = parseIntOrZero(parser.getAttributeValue("", "count"));
                from = parser.getAttributeValue("", "jid");  
                node = parser.getAttributeValue("", "node");
                action = parser.getAttributeValue("", "action");
                
            } else if(eventType == XmlPullParser.START_TAG && startInfo.equals(tagName)) { // 可创建、已创建、已加入、可加入的群数量
            	// Each count defaults to 0 when missing or non-numeric.
            	int canCreateCount = parseIntOrZero(parser.getAttributeValue("", "canCreateCount"));
            	int createdCount = parseIntOrZero(parser.getAttributeValue("", "createdCount"));
            	int joinedCount = parseIntOrZero(parser.getAttributeValue("", "joinedCount"));
            	int canJoinCount = parseIntOrZero(parser.getAttributeValue("", "canJoinCount"));
            	discoveryItemsIQ.setCanCreateCount(canCreateCount);
            	discoveryItemsIQ.setCreatedCount(createdCount);
            	discoveryItemsIQ.setJoinedCount(joinedCount);
            	discoveryItemsIQ.setCanJoinCount(canJoinCount);
            } else if (eventType == XmlPullParser.END_TAG && startItem.equals(tagName)) {// 解析完一个item
            	// A fresh GroupInfo is made for each item, keyed by the item's jid attribute; name
            	// fills both the group name and the plain name.
            	groupInfo = new GroupInfo(from);
            	groupInfo.setGroupName(name);
            	groupInfo.setIconUrl(portrait);
            	groupInfo.setDesc(desc);
            	groupInfo.setId(id);
            	groupInfo.setCreateUserId(createuserid);
            	groupInfo.setTimestamp(date);
            	groupInfo.setMaxCount(max);
            	groupInfo.setNowCount(count);
            	groupInfo.setNode(node);
            	groupInfo.setAction(action);
            	groupInfo.setName(name);
            	discoveryItemsIQ.addItem(groupInfo);
            }

            // This check sits after the branches so the loop stops only at the closing query tag;
            // end tags of other elements are passed over.
            if (eventType == XmlPullParser.END_TAG && endQuery.equals(tagName))
                done = true;
        }

		return discoveryItemsIQ;
	}
}
