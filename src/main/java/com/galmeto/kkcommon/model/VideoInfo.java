/*
 * Serializable record for a video. It holds text fields for title, summary, cover, region,
 * location, website and author; int type, status and level; five long times; and a list of Segment
 * items.
 */
package com.galmeto.kkcommon.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class VideoInfo implements Serializable {

    public final String getTitle() {
        return title;
    }

    public final void setItems(ArrayList<Segment> items) {
        // Keeps the caller's list itself rather than a copy, so later changes to that list show
        // here, and getItems hands back the same list. items stays null until this is called.
        this.items = items;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final int getStatus() {
        return status;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public final void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public final String getCoverUrl() {
        return coverUrl;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public final String getLocation() {
        return location;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final void setSummary(String summary) {
        this.summary = summary;
    }

    public final long getUpdatedAt() {
        return updatedAt;
    }

    public final void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public final void setRegion(String region) {
        this.region = region;
    }

    public final int getType() {
        return type;
    }

    public final void setLocation(String location) {
        this.location = location;
    }

    public final int getLevel() {
        return level;
    }

    public final void setWebsite(String website) {
        this.website = website;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final ArrayList<Segment> getItems() {
        return items;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final long getExpireTime() {
        return expireTime;
    }

    /**
     * Serialization writes the items along with the other fields, which works because Segment is
     * Serializable too.
     */
    private ArrayList<Segment> items;
    private String title;
    private String summary;
    private String coverUrl;
    private String region;
    private String location;
    private String website;
    private String authorName;
    private int type;
    private int status;
    private int level;
    private long createdAt;
    private long updatedAt;
    /**
     * startTime, endTime and expireTime are independent. None is checked against another, so an
     * end before the start is accepted.
     */
    private long startTime;
    private long endTime;
    private long expireTime;

}
