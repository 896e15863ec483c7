/*
 * Video record extending WorksNode with its own url, avatar url, type, count and status. The
 * status drives the zan button: ControlHandler picks its image from 0 or 1, and ZanClickListener
 * treats 1 as already done and sends a request for anything else.
 */
package com.galmeto.game.room.namecard.personalvideo;

public final class VideoInfo extends WorksNode {
    private String url;
    private String title2;
    private int type;
    private int count;
    private int status = 0;

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    /**
     * Copies nine inherited WorksNode fields from another node. A null input is ignored, and this
     * class's own fields are left untouched.
     */
    public final void copyFrom(WorksNode wn) {
        if (wn != null) {
            setNewId(wn.getNewId());
            setTitle(wn.getTitle());
            setMediaUrl(wn.getMediaUrl());
            setImageUrl272(wn.getImageUrl272());
            setViewTimes(wn.getViewTimes());
            setReason(wn.getReason());
            setContent(wn.getContent());
            setState(wn.getState());
            setPublicTime(wn.getPublicTime());

        }

    }

    /**
     * Stored in the field title2, which getAvatarUrl returns.
     */
    public final void setAvatarUrl(String title2) {
        this.title2 = title2;
    }

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getAvatarUrl() {
        return title2;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final String getUrl() {
        return url;
    }

    public final int getCount() {
        return count;
    }

}
