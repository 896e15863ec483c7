/*
 * Serializable record of one video work, holding its ids, descriptive text, media and image URLs,
 * view count, state and publish time. Identity rests on newId alone: equals and hashCode ignore
 * every other field, so two copies of the same video stay equal even after their view counts or
 * titles differ. The list adapter hands these nodes to AdapterListener, which copies their fields
 * onto the panel on a click.
 */
package com.galmeto.game.room.namecard.personalvideo;

import java.io.Serializable;

public class WorksNode implements Serializable {
    /**
     * Sole key for equals and hashCode; AdapterListener copies it onto the panel's videoNode, and
     * it then drives the detail, like and danmaku requests.
     */
    private int newId;
    private String title;
    private String mediaUrl;
    private String imageUrl272;
    /**
     * Incremented locally by AdapterListener on each click, without a server count.
     */
    private int viewTimes;
    private String content;
    private String reason;
    private int state;
    private long publicTime;
    private long workId;

    public final void setWorkId(long workId) {
        this.workId = workId;
    }

    public final void setPublicTime(long publicTime) {
        this.publicTime = publicTime;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setNewId(int newId) {
        this.newId = newId;
    }

    public final void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public final void setViewTimes(int viewTimes) {
        this.viewTimes = viewTimes;
    }

    public final void setImageUrl272(String imageUrl272) {
        this.imageUrl272 = imageUrl272;
    }

    public final long getWorkId() {
        return workId;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final void setReason(String reason) {
        this.reason = reason;
    }

    public final int getNewId() {
        return newId;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final String getTitle() {
        return title;
    }

    public final String getMediaUrl() {
        return mediaUrl;
    }

    public final String getImageUrl272() {
        return imageUrl272;
    }

    public final String getReason() {
        return reason;
    }

    public final int getViewTimes() {
        return viewTimes;
    }

    public final String getContent() {
        return content;
    }

    public final int getState() {
        return state;
    }

    public final long getPublicTime() {
        return publicTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        WorksNode node = (WorksNode) o;
        // Only newId is compared, so nodes with the same newId but different titles or URLs are
        // equal.
        return this.newId == node.newId;
    }

    @Override
    public int hashCode() {
        // newId alone, as in equals, so equal nodes hash alike.
        return newId;
    }

    @Override
    public String toString() {
        return "WorksNode{" +
                "newId=" + newId +
                ", title='" + title + '\'' +
                ", mediaUrl='" + mediaUrl + '\'' +
                ", imageUrl_272='" + imageUrl272 + '\'' +
                ", viewTimes=" + viewTimes +
                ", reason='" + reason + '\'' +
                ", content='" + content + '\'' +
                ", state=" + state +
                ", publicTime=" + publicTime +
                '}';
    }

}
