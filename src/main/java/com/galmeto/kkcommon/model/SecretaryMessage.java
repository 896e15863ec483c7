package com.galmeto.kkcommon.model;

/**
 * A secretary message's sender id and gender. Both are 0 until set.
 */
public final class SecretaryMessage extends BaseRecord {
    public final void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public final void setGender(int gender) {
        this.gender = gender;
    }

    public final int getGender() {
        return gender;
    }

    public final long getSenderId() {
        return senderId;
    }

    private long senderId;
    private int gender;
}
