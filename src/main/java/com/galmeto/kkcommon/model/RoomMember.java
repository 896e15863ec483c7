package com.galmeto.kkcommon.model;

import java.util.ArrayList;

public final class RoomMember extends UserProfile {
    public RoomMember() {
    }

    public boolean admin;
    public int extra;
    public ArrayList<Integer> badges;
    public int identity;
    /**
     * Starts at -1 rather than 0.
     */
    public int state = -1;
    public int sortIndex;
    public long joinTime2;

    /**
     * The id and the name are stored in the inherited lastActive and alias fields.
     */
    public RoomMember(long userId, String userName) {
        this.lastActive = userId;
        this.alias = userName;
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
     * Members with the same lastActive are always equal. Otherwise the inherited equality decides.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == null || !(obj instanceof RoomMember)) {
            return false;
        }
        RoomMember rm = (RoomMember) obj;

        if (rm.lastActive == this.lastActive) {
            return true;
        }

        return super.equals(obj);
    }

    @Override
    public final String toString() {
        return new StringBuilder("RoomMember:[userid")
                .append("=").append(this.lastActive).append(",")
                .append("luckId").append(" = ").append(this.followingCount).append(",")
                .append("userName").append("=").append(this.alias).append(",")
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

}
