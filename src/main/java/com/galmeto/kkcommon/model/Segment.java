/*
 * Serializable record of a url, an offset, and start and end times in ms, each stored as given.
 * VideoInfo keeps a list of these.
 */
package com.galmeto.kkcommon.model;

import java.io.Serializable;

public final class Segment implements Serializable {

    public final long getOffset() {
        return offset;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setOffset(long offset) {
        this.offset = offset;
    }

    public final String getUrl() {
        return url;
    }

    public final void setStartMs(long startMs) {
        this.startMs = startMs;
    }

    public final long getStartMs() {
        return startMs;
    }

    public final void setEndMs(long endMs) {
        this.endMs = endMs;
    }

    /**
     * endMs is not checked against startMs, so an end before the start is accepted.
     */
    private long startMs;
    private long endMs;
    private long offset;
    private String url;

}
