/*
 * Models one entry in a room list: type, room id, name, gender, portrait, audience count and rank.
 * Identity rests on the room id alone, so entries with the same id collapse into one in hash-based
 * sets.
 */
package com.galmeto.meshow.game.mode;

public class RoomItem {
    private int type;
    private long roomId;
    private String nickName;
    private byte gender;
    private String portrait;
    private int onlineCount;
    private int rank;

    public final void setType(int type) {
        this.type = type;
    }

    public final void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public final void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    public final void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public final void setRank(int rank) {
        this.rank = rank;
    }

    public final void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public final void setGender(byte gender) {
        this.gender = gender;
    }

    public final int getType() {
        return type;
    }

    // items are equal when they share the same room id
    @Override
    public boolean equals(Object o) {
        // Both objects must be of exactly the same class, so a LiveRoomItem never equals a plain
        // RoomItem even with the same roomId. No other field takes part.
        if (this != o) {
            if (o == null) {
                return false;
            }

            if (getClass() != o.getClass())
                return false;

            RoomItem item = (RoomItem) o;

            if (roomId != item.roomId) {
                return false;
            }
        }

        return true;
    }

    public final long getRoomId() {
        return roomId;
    }

    public final String getNickName() {
        return nickName;
    }

    public final String getPortrait() {
        return portrait;
    }

    /**
     * Folds the 64-bit room id into an int and adds 31, which matches equals because only roomId
     * is used. E.g. roomId 5 gives 5 + 31 = 36, and roomId 4294967296 folds to 1 and gives 32.
     */
    @Override
    public int hashCode() {
        return (int) (roomId ^ (roomId >>> 32)) + 31;
    }

    public final int getOnlineCount() {
        return onlineCount;
    }

    public final int getRank() {
        return rank;
    }
}
