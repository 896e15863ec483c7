package com.galmeto.kkcommon.model;

/**
 * Room totals: the time sum is a long and the count is an int. Both are 0 until set.
 */
public final class RoomStats extends BaseRecord {
    public final void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public final void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public final int getTotalCount() {
        return totalCount;
    }

    public final long getSenderId() {
        return senderId;
    }

    private long senderId;
    private int totalCount;
}
