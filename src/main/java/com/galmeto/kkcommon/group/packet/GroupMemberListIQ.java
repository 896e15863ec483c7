/*
 * IQ that holds a list of group member profiles; its child element text is only the fixed marker
 * GetGroupMemberRc.
 */
package com.galmeto.kkcommon.group.packet;

import com.galmeto.kkcommon.group.message.UserProfile;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public final class GroupMemberListIQ extends IQ {

	private List<UserProfile> members;

	/**
	 * 构造函数
	 */
	public GroupMemberListIQ() {
		super();
		members = new ArrayList<UserProfile>();
	}

	/**
	 * Returns the internal list itself, not a copy.
	 */
	public final List<UserProfile> getMembers() {
		return members;
	}

	public final void addMember(UserProfile member) {
		members.add(member);
	}

	@Override
	public final String getChildElementXML() {
		return "GetGroupMemberRc";
	}

}
