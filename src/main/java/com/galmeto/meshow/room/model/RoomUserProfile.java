/*
 * A short profile of a room user: id, nickname, avatar and signature. Everything has a getter
 * except the id, which can only be set. Fields stay null, or 0 for the id, until their setters
 * run.
 */
package com.galmeto.meshow.room.model;

public final class RoomUserProfile {
    
    
    private long userId;
    private String nickname;
    private String avatar;
    private String signature;
    
    
    public final String getNickname() {
        return this.nickname;
    }


    public final void setUserId(final long userId) {
        this.userId = userId;
    }


    public final void setNickname(final String nickname) {
        this.nickname = nickname;
    }


    public final String getAvatar() {
        return this.avatar;
    }


    public final void setAvatar(final String avatar) {
        this.avatar = avatar;
    }


    public final String getSignature() {
        return this.signature;
    }


    public final void setSignature(final String signature) {
        this.signature = signature;
    }
    
}
