/*
 * IQ whose child content is the fixed text GroupJoinCheckRc, not an element.
 */
package com.galmeto.kkcommon.group.packet;

import org.jivesoftware.smack.packet.IQ;

/**
 *用户添加群请求
 *
 *
 */
public final class GroupJoinCheckIQ extends IQ {

	@Override
	public final String getChildElementXML() {
		return "GroupJoinCheckRc";
	}

}
