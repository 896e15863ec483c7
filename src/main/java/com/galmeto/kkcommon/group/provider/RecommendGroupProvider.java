/*
 * Reads a list of recommended groups into a RecommendGroupIQ. Each recommendGroup element becomes
 * a GroupInfo with an id, name and portrait link, added as soon as its opening tag is seen.
 * Reading starts with parser.next and ends at the closing recommendGroups tag.
 */
package com.galmeto.kkcommon.group.provider;

import com.galmeto.kkcommon.group.message.GroupInfo;
import com.galmeto.kkcommon.group.packet.RecommendGroupIQ;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public final class RecommendGroupProvider implements IQProvider {
    
    @Override
    public final IQ parseIQ(final XmlPullParser parser) throws Exception {
        boolean done = false;
        final RecommendGroupIQ result = new RecommendGroupIQ();
        GroupInfo info = null;
        while (!done) {
            final int eventType = parser.next();
            String name;
            if (eventType == XmlPullParser.START_TAG) {
                name = parser.getName();
                if ("recommendGroup".equals(name)) {
                    final String roomid = parser.getAttributeValue("", "room_id");
                    final String roomname = parser.getAttributeValue("", "room_name");
                    final String roomportrait = parser.getAttributeValue("", "room_portrait");
                    // Reset for every element, so a missing or non-numeric room_id gives id 0
                    // rather than the previous group's id. Long.parseLong throws
                    // NumberFormatException for null as well, which lands in the same catch.
                    long lRoomid = 0;
                    try{
                        lRoomid = Long.parseLong(roomid);
                    }catch(NumberFormatException e){
                        e.printStackTrace();
                    }
                    info = new GroupInfo();
                    info.setIconUrl(roomportrait);
                    info.setId(lRoomid);
                    info.setGroupName(roomname);
                    result.addGroup(info);
                }
                
            } else if (eventType == XmlPullParser.END_TAG) {
                name = parser.getName();
                if ("recommendGroups".equals(name)) {
                    done = true;
                }
            }
        }
        return result;
    }
}
