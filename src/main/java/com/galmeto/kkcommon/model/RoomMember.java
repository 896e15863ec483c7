package com.galmeto.kkcommon.model;

import java.util.ArrayList;

public final class RoomMember extends UserProfile {
    public RoomMember() {
    }

    public boolean admin;
    public int platform;
    public ArrayList<Integer> badges;
    public int identity;
    /**
     * Starts at -1 rather than 0.
     */
    public int state = -1;
    public int sortIndex;
    public long originalId;

    /**
     * The id and the name are the profile's user id and nickname, as the parsers set them.
     */
    public RoomMember(long userId, String userName) {
        setUserId(userId);
        setNickName(userName);
    }

    private boolean selected;
    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean isSelected() {
        return selected;
    }

    /**
     * copy and clone both go through copyProfile, so they return the same kind of copy.
     */
    public final RoomMember copy() {
        return (RoomMember) this.copyProfile();
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return (RoomMember) this.copyProfile();
    }

    /**
     * Members with the same user id are always equal. Otherwise the inherited equality decides.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == null || !(obj instanceof RoomMember)) {
            return false;
        }
        RoomMember rm = (RoomMember) obj;

        if (rm.getUserId() == this.getUserId()) {
            return true;
        }

        return super.equals(obj);
    }

    @Override
    public final String toString() {
        return new StringBuilder("RoomMember:[userid")
                .append("=").append(this.getUserId()).append(",")
                .append("luckId").append(" = ").append(this.followingCount).append(",")
                .append("userName").append("=").append(this.getNickName()).append(",")
                .append("identity").append("=").append(this.identity).append(",")
                .append("avatarUrl").append("=").append(this.avatar).append(",")
                .append("gender").append("=").append(this.status).append(",")
                .append("actorLevel").append("=").append(this.roomLevel).append(",")
                .append("richLevel").append("=").append(this.wealthLevel).append(",")
                .append("vipId").append("=").append(this.vipLevel).append(",")
                .append("portrait").append("=").append(this.avatar).append(",")
                .append("state").append("=").append(this.state).append(",")
                .append("sortIndex").append("=").append(this.sortIndex)
                .append("]").toString();
    }

    private boolean mys;

    public final boolean isAdmin() {
        return admin;
    }

    public final void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public final void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    /**
     * A mystery member hides who they are.
     */
    public final boolean isMys() {
        return mys;
    }

    public final void setMys(boolean mys) {
        this.mys = mys;
    }

    /** Whether the member is live in their own room now. */
    public boolean onLive;
    /** Kind of the member's entry tag (the car shown on entering). */
    public int tagType;

    /** Mystery, anonymous and stealth all name the same hidden state. */
    public final boolean isMystery() {
        return mys;
    }

    public final boolean isMysterious() {
        return mys;
    }

    public final boolean isAnonymous() {
        return mys;
    }

    public final void setAnonymous(boolean anonymous) {
        this.mys = anonymous;
    }

    public final boolean isStealth() {
        return mys;
    }

    public final long getUserIdLong() {
        return getUserId();
    }

    public final long getSenderId() {
        return getUserId();
    }

    public final void setSenderId(long senderId) {
        setUserId(senderId);
    }

    /** The medals (badges) are the profile's tags. */
    public final ArrayList<CategoryItem> getBadges() {
        return getTags();
    }

    public final void setBadges(ArrayList<CategoryItem> badges) {
        setTags(badges);
    }

    public final void setMedals(ArrayList<CategoryItem> medals) {
        setTags(medals);
    }

    /** The id of the member's first medal, 0 without one. */
    public final int getMedalId() {
        ArrayList<CategoryItem> medals = getTags();
        return medals != null && medals.size() > 0 ? (int) medals.get(0).getId() : 0;
    }

    public final ArrayList<CategoryItem> getCategoryList() {
        return getTags();
    }
}
