/*
 * Builds a MucAdminExtension whose content is the action attribute of the element the parser
 * stands on. No further events are read, and a missing attribute gives null content.
 */
package com.galmeto.kkcommon.group.provider;

import com.galmeto.kkcommon.group.packet.MucAdminExtension;
import com.galmeto.kkcommon.util.DebugLog;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Provider for group remove chat admin.
 */
public class GroupRemoveAdminProvider implements PacketExtensionProvider {

	private static final String TAG = GroupRemoveAdminProvider.class.getSimpleName();
	
	@Override
	public PacketExtension parseExtension(XmlPullParser parser)
			throws Exception {
		String actionName = parser.getAttributeValue("", "action");
		
		DebugLog.logInfo(TAG,"GroupRemoveAdminProvider actionName --->" + actionName);
		MucAdminExtension ext = new MucAdminExtension();
		ext.setContent(actionName);
		
		return ext;
	}

}
