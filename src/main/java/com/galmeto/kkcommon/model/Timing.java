package com.galmeto.kkcommon.model;

/**
 * A BaseRecord holding a start time, an end time, a duration and a gender, each stored as given.
 */
public final class Timing extends BaseRecord {

    public Timing() {
        super();
    }

    /**
     * duration is not derived from dynamicId and senderId, so callers must keep the three
     * consistent.
     */
    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final long getDuration() {
        return duration;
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

    private long duration;
    private long dynamicId;
    private long senderId;
    private int gender;

}
