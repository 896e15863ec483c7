/*
 * Mutable holder of a channel's id, a status code and an update time, with the status kept within
 * 0 to 2.
 */
package com.galmeto.kkcommon.group.message;

public final class ChannelStatus {

    public final long getChannelId() {
        return channelId;
    }

    public final void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    /**
     * Values outside 0 to 2 are dropped silently and the previous status stays, so setStatus(3)
     * after setStatus(1) leaves 1; getStatus widens the int to long.
     */
    public final void setStatus(int status) {
        if (status > 2 || status < 0) {
            return;
        }
        this.status = status;
    }

    public final long getUpdateTime() {
        return updateTime;
    }

    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public final long getStatus() {
        return status;
    }

    private long channelId;
    private int status;
    private long updateTime;
}
