/*
 * Holds one join request carried in a jabber:x:muc#groupjoin x element: the applicant id,
 * description, nickname and time. GroupJoinExtensionProvider fills it through the setters when a
 * received extension has no ok or deny result. toXML writes the same fields back out as
 * attributes. compareTo orders requests by date, so a sorted list puts the oldest first.
 */
package com.galmeto.kkcommon.group.packet;

import com.galmeto.kkcommon.im.group.GroupMessageParser;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 申请加入群扩展内容
 *
 *
 */
public final class GroupJoinInfoExtension implements PacketExtension, Comparable {

	private String desc;// 申请描述
	private String nick;// 昵称
	/**
	 * Numeric user id; it is turned into a JID only in toXML.
	 */
	private int application;// 申请人

	private int state=0;// 状态
	private long date;// 时间

	/**
	 * 返回申请描述
	 */
	public String getDesc() {
		return desc;
	}

	public void setApplication(int application) {
		this.application = application;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getApplication() {
		return application;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getNick() {
		return nick;
	}

	@Override
	public int compareTo(Object obj) {
		GroupJoinInfoExtension o = (GroupJoinInfoExtension) obj;
		// Orders by ascending date: dates 5 and 9 give -1, so 5 sorts first, and equal dates give
		// 0.
		return this.date < o.date ? -1 : (this.date == o.date ? 0 : 1);
	}

	public long getDate() {
		return date;
	}

	public int getState() {
		return state;
	}

	@Override
	public String getElementName() {
		return "x";
	}

	@Override
	public String getNamespace() {
		return "jabber:x:muc#groupjoin";
	}

	@Override
	public String toXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<").append(getElementName()).append(" xmlns=\"").append(getNamespace()).append("\"").append(" application=\"").append(GroupMessageParser.userJid(application)).append("\"").append(" desc=\"").append(StringUtils.escapeForXML(desc)).append("\"").append(" nick=\"").append(StringUtils.escapeForXML(nick)).append("\"").append(" date=\"").append(date).append("\"").append("/>");
		return buf.toString();
	}


}
