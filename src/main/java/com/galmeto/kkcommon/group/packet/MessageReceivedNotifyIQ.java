/*
 * IQ whose child element is just the fixed text MessageReceivedNotifyRc.
 */
package com.galmeto.kkcommon.group.packet;

import org.jivesoftware.smack.packet.IQ;

public final class MessageReceivedNotifyIQ extends IQ {
	@Override
	public final String getChildElementXML() {
		return "MessageReceivedNotifyRc";
	}
}
