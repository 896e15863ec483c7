/*
 * A Serializable record of a guest in a room: user id, nickname, gender, rank, room id, join time
 * and level, each with a plain getter and setter. No field is transient, so Java serialization
 * writes every one of them.
 */
package com.galmeto.meshow.room.model;

import java.io.Serializable;

public final class GuestInfo implements Serializable {
    
    
    /**
     * userId is a long here, while RoomSeat stores an int userId; moving an id from this class
     * into a RoomSeat needs an explicit narrowing.
     */
    private long userId;
    private String nickname;
    private int gender;
    private int rank;
    private long roomId;
    private long joinTime;
    private int level;
    
    public final void setGender(final int gender) {
        this.gender = gender;
    }
    
    
    public final void setUserId(final long userId) {
        this.userId = userId;
    }
    
    
    public final void setNickname(final String nickname) {
        this.nickname = nickname;
    }
    
    
    public final void setLevel(final int level) {
        this.level = level;
    }
    
    
    public final void setRoomId(final long roomId) {
        this.roomId = roomId;
    }
    
    
    public final void setRank(final int rank) {
        this.rank = rank;
    }
    
    
    /**
     * The join time is stored exactly as passed; the class does no unit conversion.
     */
    public final void setJoinTime(final long time) {
        this.joinTime = time;
    }

    public final long getUserId() {
        return userId;
    }

    public final String getNickname() {
        return nickname;
    }

    public final int getGender() {
        return gender;
    }

    public final int getRank() {
        return rank;
    }

    public final long getRoomId() {
        return roomId;
    }

    public final long getJoinTime() {
        return joinTime;
    }

    public final int getLevel() {
        return level;
    }
}
