/*
 * IQ that accumulates recommended GroupInfo entries through addGroup. getGroups returns that
 * internal list, and the child element is only the fixed text [RecommendGroupRc].
 */
package com.galmeto.kkcommon.group.packet;

import com.galmeto.kkcommon.group.message.GroupInfo;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public final class RecommendGroupIQ extends IQ {

	private List<GroupInfo> groups;

	/**
	 * 构造函数
	 */
	public RecommendGroupIQ() {
		super();
		groups = new ArrayList<GroupInfo>();
	}

	public final List<GroupInfo> getGroups() {
		return groups;
	}

	public final void addGroup(GroupInfo group) {
		groups.add(group);
	}

	@Override
	public final String getChildElementXML() {
		return "[RecommendGroupRc]";
	}

}
