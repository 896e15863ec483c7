/*
 * Describes one video stream: frame width, cover, name, id, live flag, bitrate, size, url, frame
 * rate, duration and a time value. Only id has a getter; every other field can only be written
 * through this class's methods.
 */
package com.galmeto.meshow.room.model;

public final class StreamInfo {
    
    
    private int width;
    private String cover;
    private String name;
    private long id;
    private boolean live;
    /**
     * bitrate, width and fps are int, while size, duration and time are long; setters store values
     * unchanged, with no unit conversion.
     */
    private int bitrate;
    private long size;
    private String url;
    private int fps;
    private long duration;

    private long time;


    public final long getId() {
        return this.id;
    }


    public final void setWidth(final int width) {
        this.width = width;
    }


    public final void setId(final long id) {
        this.id = id;
    }


    public final void setName(final String name) {
        this.name = name;
    }


    public final void setLive(final boolean live) {
        this.live = live;
    }


    public final void setBitrate(final int bitrate) {
        this.bitrate = bitrate;
    }


    public final void setSize(final long size) {
        this.size = size;
    }


    public final void setUrl(final String url) {
        this.url = url;
    }


    public final void setFps(final int fps) {
        this.fps = fps;
    }


    public final void setDuration(final long duration) {
        this.duration = duration;
    }


    public final void setCover(final String cover) {
        this.cover = cover;
    }


    public final void setTime(final long time) {
        this.time = time;
    }

}
