/*
 * Describes one group as a Smack disco item: name, id, icon URL, description, creator, several
 * counts, a member list and flags, filled through setters after construction. An instance can be
 * built from a jid, empty with a blank jid, or as a copy of another GroupInfo. Each instance owns
 * its own member list: addMember appends to it and getMembers hands out that same list, so edits
 * made by callers change the group.
 */
package com.galmeto.kkcommon.group.message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smackx.packet.DiscoverItems;

public final class GroupInfo extends DiscoverItems.Item implements Serializable{

    /**
     * The jid goes to the disco item unchanged; every other field keeps its default.
     */
    public GroupInfo(String jid) {
		super(jid);
	}
    
    /**
     * Copies every field except pinned, which stays false, and uses a blank jid rather than g's.
     * The member list is a new ArrayList holding the same UserProfile objects: adding to the copy
     * leaves g's list alone, but editing a shared profile shows in both. A null g gives an empty
     * instance.
     */
    public GroupInfo(GroupInfo g) {
    	super("");
    	if (g != null) {
    		this.groupName = g.groupName;
    		this.id = g.id;
    		this.iconUrl = g.iconUrl;
    		this.desc = g.desc;
    		this.createUserId = g.createUserId;
    		this.timestamp = g.timestamp;
    		this.members = new ArrayList<UserProfile>(g.members);
    		this.nowCount = g.nowCount;
    		this.maxCount = g.maxCount;
    		this.extra = g.extra;
    		this.count = g.count;
    		this.state = g.state;
    	}
    }
    
	public GroupInfo() {
		super("");
	}
    
    public final void setState(int state) {
		this.state = state;
	}

	public final void setId(long id) {
        this.id = id;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    public final void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public final boolean isPinned() {
        return pinned;
    }

    /**
     * Appends without a duplicate check; ArrayList.add always returns true.
     */
    public final boolean addMember(UserProfile member) {
        return this.members.add(member);
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setCreateUserId(long createUserId) {
        this.createUserId = createUserId;
    }

    public final void setDesc(String desc) {
        this.desc = desc;
    }

    public final String getExtra() {
        return extra;
    }

    public final void setNowCount(int nowCount) {
        this.nowCount = nowCount;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public final int getNowCount() {
        return nowCount;
    }

    public final void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final int getMaxCount() {
        return maxCount;
    }

    public final String getGroupName() {
        return groupName;
    }

    public final long getId() {
        return id;
    }

    /**
     * Returns the live list, not a copy, so changes made through it change this group.
     */
    public final List<UserProfile> getMembers() {
        return members;
    }

    public final String getDesc() {
        return desc;
    }

    public final long getCreateUserId() {
        return createUserId;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    /**
     * Lists only the name, id, icon URL, description, creator and the max and current counts.
     * Timestamp, extra, count, state, pinned and members are left out.
     */
    @Override
    public final String toString() {
        return new StringBuilder("GroupInfo:[")
                .append("groupName")
                .append("=")
                .append(groupName)
                .append(",")
                .append("id")
                .append("=")
                .append(id)
                .append(",")
                .append("iconUrl")
                .append("=")
                .append(iconUrl)
                .append(",")
                .append("desc")
                .append("=")
                .append(desc)
                .append(",")
                .append("createUserid")
                .append("=")
                .append(createUserId)
                .append(",")
                .append("maxCount")
                .append("=")
                .append(maxCount)
                .append(" , nowCount = ")
                .append(nowCount)
                .append("]")
                .toString();
    }

    private String groupName;
    /**
     * Starts empty so addMember works right after any constructor; the copy constructor replaces
     * it with its own list.
     */
    private List<UserProfile> members = new ArrayList<UserProfile>();
    private String iconUrl;
    private long id;
    private int maxCount;
    private int nowCount;
    private String desc;
    private long createUserId;
    private long timestamp;
    private String extra;
    private int count;
    private boolean pinned;
    private int state;
}
