/*
 * A room member with profile strings, counters, an online flag, a score and timestamps. It can be
 * cloned, serialized and sorted. clone gives a field-by-field copy, and compareTo orders members
 * by the online flag first and then by score.
 */
package com.galmeto.meshow.room.model;

import java.io.Serializable;

/**
 * 房间成员信息
 */
public final class RoomUser implements Cloneable, Serializable, Comparable {

    private long userId;
    private String name;
    private String cover;
    private String avatar;
    private String tag;
    private String phone;
    private String email;
    private String note;
    
    private int gender;
    private int rank;
    private int level;
    private int count;
    private int status;
    /**
     * Defaults to false; within these methods only compareTo reads it.
     */
    private boolean online;
    
    /**
     * Orders users who share the same online flag; it has a setter but no getter.
     */
    private long score;
    private long joinTime;
    private long seq;
    private long time;
    
    

    public final void setRank(final int rank) {
        this.rank = rank;
    }


    public final void setTime(final long time) {
        this.time = time;
    }


    public final long getUserId() {
        return this.userId;
    }


    public final void setScore(final long score) {
        this.score = score;
    }


    public final String getCover() {
        return this.cover;
    }


    public final int getGender() {
        return this.gender;
    }


    public final void setCount(final int count) {
        this.count = count;
    }


    public final void setJoinTime(final long joinTime) {
        this.joinTime = joinTime;
    }


    public final void setTag(final String tag) {
        this.tag = tag;
    }


    public final void setStatus(final int status) {
        this.status = status;
    }


    public final void setSeq(final long seq) {
        this.seq = seq;
    }


    public final void setNote(final String note) {
        this.note = note;
    }


    public final void setUserId(final long userId) {
        this.userId = userId;
    }


    public final void setGender(final int gender) {
        this.gender = gender;
    }


    public final void setName(final String name) {
        this.name = name;
    }


    public final void setLevel(final int level) {
        this.level = level;
    }


    public final void setCover(final String cover) {
        this.cover = cover;
    }


    public final void setAvatar(final String avatar) {
        this.avatar = avatar;
    }

    public final String getAvatar() {
        return this.avatar;
    }


    public final String getTag() {
        return this.tag;
    }


    public final String getNote() {
        return this.note;
    }


    public final int getStatus() {
        return this.status;
    }


    public final String getPhone() {
        return this.phone;
    }


    public final void setPhone(final String phone) {
        this.phone = phone;
    }


    public final void setEmail(final String email) {
        this.email = email;
    }


    @Override
    public final Object clone() throws CloneNotSupportedException {
        Object object = null;

        try {
            // Object.clone copies each field. Every field is a primitive or an immutable String,
            // so the clone shares nothing mutable with the original.
            object = super.clone();

        } catch (CloneNotSupportedException e) {
            // Object.clone throws this only for classes that do not implement Cloneable, which
            // this one does. If it were thrown, the stack trace is printed and null is returned.
            e.printStackTrace();
        }
        return object;
    }


    public final int getLevel() {
        return this.level;
    }


    public final long getTime() {
        return this.time;
    }


    public final int getRank() {
        return this.rank;
    }


    @Override
    public final int compareTo(final Object object) {
        final RoomUser roomUser = (RoomUser) object;
        // An online user against an offline one returns 1, so an ascending sort puts offline users
        // before online ones. Within the same flag, the higher score comes first: this 90 against
        // other 40 gives Long.compare(40, 90) = -1.
        if (!roomUser.online && this.online) {
            return 1;
        } else if (roomUser.online && !this.online) {
            return -1;
        } else {
            // Equal scores return 0.
            return Long.compare(roomUser.score, this.score);
        }
    }


	public final long getJoinTime() {
		return this.joinTime;
	}


	public final String getName() {
		return this.name;
	}
	
}
