/*
 * Room details such as id, notice, viewer count, status, title, type, url and mode, written
 * through setters; only lineType has a getter. Extending BaseRoomInfo also gives each room the
 * inherited payload slot.
 */
package com.galmeto.meshow.room.model;

public final class RoomInfo extends BaseRoomInfo {

    private long roomId;
    private String notice;
    private long viewerCount;
    private int status;
    private String title;
    private int roomType;
    private String url;
    private int mode;
    
    
    /** 直播线路类型 */
    private LineType lineType;


    /**
     * Returns null until setLineType has been called.
     */
    public final LineType getLineType() {
        return this.lineType;
    }


    public final void setRoomType(final int roomType) {
        this.roomType = roomType;
    }


    public final void setRoomId(final long roomId) {
        this.roomId = roomId;
    }


    public final void setLineType(final LineType lineType) {
        this.lineType = lineType;
    }


    public final void setTitle(final String title) {
        this.title = title;
    }


    public final void setStatus(final int status) {
        this.status = status;
    }


    public final void setViewerCount(final long viewerCount) {
        this.viewerCount = viewerCount;
    }


    public final void setNotice(final String notice) {
        this.notice = notice;
    }


    public final void setMode(final int mode) {
        this.mode = mode;
    }


    public final void setUrl(final String url) {
        this.url = url;
    }
    
    
    
    /** 直播线路类型 */
    public enum LineType {
        /**
         * Three kinds of live line. LineInfo also stores one of these, so adding or renaming a
         * constant affects both classes.
         */
        CDN_NEED_GET,
        CDN_HAVE,
        API
    }
    
    
}
