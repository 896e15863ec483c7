/*
 * Parses a room information reply into a RoomInfoIQ holding one GroupInfo. The identity element
 * supplies name, icon, description, affiliation, creator, counts and admin limit, and each member
 * element adds a UserProfile. The pushtype and hasnewnick elements set further fields on the
 * group. Any other start tag is parsed as a packet extension and attached to the IQ. At the query
 * end tag the group is set on the IQ and parsing stops.
 */
package com.galmeto.kkcommon.group.provider;

import com.galmeto.kkcommon.group.message.GroupInfo;
import com.galmeto.kkcommon.group.message.UserProfile;
import com.galmeto.kkcommon.group.packet.RoomInfoIQ;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * 获取房间信息协议的xml解析类
 * 
 *
 */
public final class RoomInfoProvider implements IQProvider {

	@Override
    public final IQ parseIQ(XmlPullParser parser) throws Exception {
        String startMember = "member";
		String startQuery = "query";
		String startIdentity = "identity";
        String startPushType = "pushtype";
        String hasnewnick = "hasnewnick";

		final RoomInfoIQ infoIQ = new RoomInfoIQ();
		
		GroupInfo group = new GroupInfo();
		boolean done = false;
	
		String var = null;
		String name = null;
		String portrait = null;
		String desc = null;
		String affiliation = null;
		long createuserid = 0;
		int count = 0;
		int max = 0;
		int adminLimit = 0;
		
		while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
            	if(startIdentity.equals(parser.getName())){ // 标识
            		portrait = parser.getAttributeValue("", "portrait");
            		desc = parser.getAttributeValue("", "desc");
            		affiliation = parser.getAttributeValue("", "affiliation");
            		name = parser.getAttributeValue("", "name");
            		// Integer.parseInt throws NumberFormatException for null, so a missing or
            		// non-numeric max or count keeps its previous value, which is 0 for the first
            		// identity.
            		String maxStr = parser.getAttributeValue("", "max");
            		
            		try {
            			max = Integer.parseInt(maxStr);
            		} catch (NumberFormatException e) {
            			e.printStackTrace();
            		}
            		
            		String countStr = parser.getAttributeValue("", "count");
            		try {
            			count = Integer.parseInt(countStr);
            		} catch (NumberFormatException e) {
            			e.printStackTrace();
            		}
            		
                	String userCreateId = parser.getAttributeValue("", "createuserid");
                	String adminStr = parser.getAttributeValue("","adminlimit");
                	// Both values share one try, so if createuserid fails to parse, adminlimit is
                	// left unchanged as well.
                	try {
                		createuserid = Long.parseLong(userCreateId);
                		adminLimit = Integer.valueOf(adminStr);
					} catch (Exception e) {
						e.printStackTrace();
					}
            	} else if (startMember.equals(parser.getName())) { // 群成员
            		UserProfile user = new UserProfile();
                    var = parser.getAttributeValue("", "var");
                    // A missing or non-numeric var leaves the id at 0, and the member is still
                    // added.
                    Long userId = (long) 0;
                    try{
                    	userId = Long.parseLong(var);
                    }catch(NumberFormatException ex){
                    	ex.printStackTrace();
                    }
                    user.setUserId(userId);
                    group.addMember(user);
                } else if(startPushType.equals(parser.getName())){ // 获取当前推送类型
                    var = parser.getAttributeValue("","var");
                    try {
                        // The push type value is stored through setCount on the group.
                        group.setCount(Integer.parseInt(var));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else if (hasnewnick.equals(parser.getName())) {// 有新昵称的标识
                	var = parser.getAttributeValue("","var");
                	// Any value other than "0", including a missing attribute, sets pinned to
                	// true; "1" gives true and "0" gives false.
                	group.setPinned(!"0".equals(var));
				}else {
                    // The unknown element is consumed through its end tag, so this loop never sees
                    // its children.
                    infoIQ.addExtension(PacketParserUtils.parsePacketExtension(parser
                            .getName(), parser.getNamespace(), parser));
                }
            } else if (eventType == XmlPullParser.END_TAG){
                final String tagName = parser.getName();
                if (startIdentity.equals(tagName)) {// 解析完一个identity
                	// Values are copied into the group only at the identity end tag; adminLimit
                	// goes into the state field and affiliation into extra.
                	group.setGroupName(name);
                	group.setIconUrl(portrait);
                	group.setDesc(desc);
                	group.setCreateUserId(createuserid);
                	group.setNowCount(count);
                	group.setMaxCount(max);
                	group.setExtra(affiliation);
                	group.setState(adminLimit);
                } else if (startQuery.equals(tagName)) { 
                	infoIQ.setRoom(group);
                	done = true;
                }
            }
        }
		return infoIQ;
	}
}
