package com.galmeto.kkcommon.model;

/**
 * A BaseRecord holding a start time, an end time, a duration and a gender, each stored as given.
 */
public final class Timing extends BaseRecord {

    public Timing() {
        super();
    }

    /**
     * duration is not derived from dynamicId and endTime, so callers must keep the three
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

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final void setGender(int gender) {
        this.gender = gender;
    }

    public final int getGender() {
        return gender;
    }

    private long duration;
    private long dynamicId;
    private long endTime;
    private int gender;

}
