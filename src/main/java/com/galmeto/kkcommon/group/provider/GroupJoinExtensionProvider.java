/*
 * Parses a jabber:x:muc#groupjoin x element into one of three extensions, chosen by its result
 * attribute. A result of ok gives GroupJoinAgreedExtension and deny gives
 * GroupJoinDeniedExtension. Any other value, including a missing one, gives a
 * GroupJoinInfoExtension filled from the application, desc, nick and date attributes. Only
 * attributes of the start tag are read, so the parser is never advanced.
 */
package com.galmeto.kkcommon.group.provider;

import android.text.TextUtils;

import com.galmeto.kkcommon.group.packet.GroupJoinAgreedExtension;
import com.galmeto.kkcommon.group.packet.GroupJoinDeniedExtension;
import com.galmeto.kkcommon.group.packet.GroupJoinInfoExtension;
import com.galmeto.kkcommon.util.DebugLog;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * 申请加入群返回xml包解析类
 * <br>
{@link com.galmeto.kkcommon.group.packet.GroupJoinInfoExtension}
 * 申请加入群
<x xmlns="jabber:x:muc#groupjoin" application="applicationJid" desc="desc" nick="nickname" date="" />
申请结果
<x xmlns="jabber:x:muc#groupjoin" result="ok/deny"/>

 */
public class GroupJoinExtensionProvider implements PacketExtensionProvider {

    private static final String TAG = GroupJoinExtensionProvider.class.getSimpleName();
	
	@Override
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
		
		String reuslt = parser.getAttributeValue("", "result");
		
		DebugLog.logVerbose(TAG, "result = " + reuslt);
		
		if ("ok".equals(reuslt)) {
			return new GroupJoinAgreedExtension();
		} else if ("deny".equals(reuslt)) {
			return new GroupJoinDeniedExtension();
		} else {
			GroupJoinInfoExtension info = new GroupJoinInfoExtension();
			
			String applicationStr = parser.getAttributeValue("", "application");
			String desc = parser.getAttributeValue("", "desc");
			String nick = parser.getAttributeValue("", "nick");
        	String date = parser.getAttributeValue("", "date");
			
        	// The local part of the applicant JID becomes the id, so 12345@host gives 12345. An
        	// empty or non-numeric local part leaves the id at 0.
        	int application = 0;
        	String userid = StringUtils.parseName(applicationStr);
			if (!TextUtils.isEmpty(userid)){
				try {
					application = Integer.parseInt(userid);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			
			// A missing or non-numeric date leaves time at 0.
			long time = 0;
        	if(!TextUtils.isEmpty(date)){
        		try {
        			time = Long.parseLong(date);
        		} catch (NumberFormatException e) {
        			e.printStackTrace(); 
        		}
        	}
        	
			info.setApplication(application);
			info.setDesc(desc);
			info.setNick(nick);
			info.setDate(time);
			
			return info;
		}
	}

}
