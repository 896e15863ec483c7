package com.galmeto.kkcommon.model;

/**
 * A BaseRecord that adds the sender's user id, stored as given.
 */
public final class RoomMessage extends BaseRecord {

    public RoomMessage() {
        super();
    }

    public final void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    private long senderId;

}
