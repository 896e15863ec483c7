/*
 * A snapshot of one user's state at a room seat: identity and profile, role, media flags,
 * moderation flags, balance, levels, medal, privilege flags and line number. The seat number is
 * fixed when the object is built. equals compares every field but lets expireTime differ by up to
 * six hours, so snapshots whose expiry moved by less than that still compare equal.
 */
package com.galmeto.meshow.room.model;

/**
 * 房间用户状态信息
 */
public final class RoomStatus {
    
    
    /** 座位号 */
    private int seatIndex;
    /**
     * A long here, matching GuestInfo and RoomUser; the hash folds its two 32-bit halves together.
     */
    private long userId;
    private int state;
    private String nickname;
    private int gender;
    private int age;
    private String avatar;
    
    private long roomId;
    /** 过期时间 */
    private long expireTime;
    /** 身份 */
    private int role;
    /** 使用麦 */
    private int mic;
    /** 摄像 */
    private int camera;
    /** 禁麦 */
    private int muted;
    /** 踢人 */
    private int kicked;
    /** 踢到下线 */
    private int banned;
    /** 用户余额 */
    private long balance;
    /** 财富等级 */
    private int vipLevel;
    /** 座驾等级 */
    private int cardLevel;
    /** 用户徽章 */
    private int medal;
    /** 特权 */
    private int flags;
    
    /** 线路ID */
    private int lineNo;
    
    
    /**
     * The only constructor, so every instance needs a seat index; with no setter, seatIndex keeps
     * the value given here.
     */
    public RoomStatus(final int seatIndex) {
        this.seatIndex = seatIndex;
    }
    
    
    public final int getState() {
        return this.state;
    }
    
    
    public final void setMic(final int mic) {
        this.mic = mic;
    }
    
    
    public final void setUserId(final long userId) {
        this.userId = userId;
    }
    
    
    public final void setNickname(final String nickname) {
        this.nickname = nickname;
    }
    
    
    public final long getExpireTime() {
        return this.expireTime;
    }
    
    
    public final void setCamera(final int camera) {
        this.camera = camera;
    }
    
    
    /**
     * A new expiry within six hours of the previous one leaves equals with an unchanged snapshot
     * true.
     */
    public final void setExpireTime(final long expireTime) {
        this.expireTime = expireTime;
    }
    
    
    public final void setAvatar(final String avatar) {
        this.avatar = avatar;
    }
    
    
    public final void setMuted(final int muted) {
        this.muted = muted;
    }
    
    
    public final void setBalance(final long balance) {
        this.balance = balance;
    }
    
    
    public final void setCardLevel(final int cardLevel) {
        this.cardLevel = cardLevel;
    }
    
    
    public final void setRoomId(final long roomId) {
        this.roomId = roomId;
    }
    
    
    public final void setVipLevel(final int vipLevel) {
        this.vipLevel = vipLevel;
    }
    
    
    public final void setState(final int state) {
        this.state = state;
    }


    public final void setAge(final int age) {
        this.age = age;
    }


    public final void setGender(final int gender) {
        this.gender = gender;
    }


    @Override
    public final boolean equals(final Object object) {
        if (this == object) return true;
        if (object == null) return false;
        // Requires the exact same class; with the class final, only another RoomStatus passes.
        if (getClass() != object.getClass()) return false;
        
        final RoomStatus other = (RoomStatus) object;
        // Any single differing field returns false; the order of the checks only changes how early
        // a mismatch is found.
        if (this.vipLevel != other.vipLevel) return false;
        if (this.roomId != other.roomId) return false;
        if (this.role != other.role) return false;
        if (this.flags != other.flags) return false;
        if (this.lineNo != other.lineNo) return false;
        // The limit is 60*60*1000*6 = 21,600,000 in expireTime's units, which is six hours if they
        // are milliseconds, and the product fits in an int. For example, expiries 1,000 and
        // 21,601,000 differ by exactly 21,600,000 and still pass; one more unit fails.
        if (Math.abs(this.expireTime - other.expireTime) > (60 * 60 * 1000 * 6)) {
            return false;
        }
        if (this.state != other.state) return false;
        if (this.kicked != other.kicked) return false;
        if (this.mic != other.mic) return false;
        if (this.muted != other.muted) return false;
        if (this.camera != other.camera) return false;
        if (this.balance != other.balance) return false;
        if (medal != other.medal) return false;
        if (this.banned != other.banned) return false;
        // Null-safe: two null nicknames match, while a null and a non-null do not; avatar is
        // checked the same way below.
        if (this.nickname == null) {
            if (other.nickname != null) return false;
        } else if (!this.nickname.equals(other.nickname)) return false;
        if (this.gender != other.gender) return false;
        if (this.age != other.age) return false;
        if (this.userId != other.userId) return false;
        if (avatar == null) {
            if (other.avatar != null) return false;
        } else if (!this.avatar.equals(other.avatar)) {return false;}
        if (this.cardLevel != other.cardLevel) return false;
        // seatIndex is compared too, so the same user at two different seats gives unequal
        // snapshots.
        if (this.seatIndex != other.seatIndex) return false;
        
        return true;
    }


    public final void setFlags(final int flags) {
        this.flags = flags;
    }


    public final void setRole(final int role) {
        this.role = role;
    }


    public final void setKicked(final int kicked) {
        this.kicked = kicked;
    }


    public final void setBanned(final int banned) {
        this.banned = banned;
    }


    public final void setMedal(final int medal) {
        this.medal = medal;
    }

    
    
    /**
     * Standard 31-multiplier hash over the fields that equals compares exactly; null strings
     * contribute 0. expireTime, which equals lets differ, is left out.
     */
    @Override
    public final int hashCode() {
        final int prime = 31;

        int result = 1;
        result = prime * result + vipLevel;
        // Folds the 64-bit roomId into 32 bits by XOR of its halves, the same result as
        // Long.hashCode; roomId 5 contributes 5. balance and userId are folded the same way.
        result = prime * result + (int) (roomId ^ (roomId >>> 32));
        result = prime * result + role;
        result = prime * result + flags;
        result = prime * result + lineNo;
        result = prime * result + state;
        result = prime * result + kicked;
        result = prime * result + this.mic;
        result = prime * result + muted;
        result = prime * result + camera;
        result = prime * result + (int) (balance ^ (balance >>> 32));
        result = prime * result + medal;
        result = prime * result + banned;
        result = prime * result + ((nickname == null) ? 0 : nickname.hashCode());
        result = prime * result + gender;
        result = prime * result + age;
        result = prime * result + (int) (userId ^ (userId >>> 32));
        result = prime * result + ((avatar == null) ? 0 : avatar.hashCode());
        result = prime * result + cardLevel;
        result = prime * result + seatIndex;
        
        return result;
    }

}
