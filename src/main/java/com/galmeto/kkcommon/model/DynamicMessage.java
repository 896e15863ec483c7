package com.galmeto.kkcommon.model;

/**
 * A BaseRecord holding a dynamic id, a sender id, a target user id and a gender, each stored as given.
 */
public final class DynamicMessage extends BaseRecord {

    public DynamicMessage() {
        super();
    }

    public final void setTargetUserId(long targetUserId) {
        this.targetUserId = targetUserId;
    }

    public final long getTargetUserId() {
        return targetUserId;
    }

    public final void setDynamicId(long dynamicId) {
        this.dynamicId = dynamicId;
    }

    public final long getDynamicId() {
        return dynamicId;
    }

    public final void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public final long getSenderId() {
        return senderId;
    }

    public final void setGender(int gender) {
        this.gender = gender;
    }

    public final int getGender() {
        return gender;
    }

    private long targetUserId;
    private long dynamicId;
    private long senderId;
    private int gender;

}
