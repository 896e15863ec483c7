package com.galmeto.meshow.area;

import java.util.ArrayList;
import java.util.List;

public final class NewsInfo {
    private int id, state, total, count;
    private long startTime, endTime, duration;
    private String title, subtitle, summary, author, note, tag, link, thumbnail, label;
    private List<PageRange> items = new ArrayList<PageRange>();

    /**
     * @return the id
     */
    public final int getId() {
        return id;
    }

    /**
     * @param id
     *            the id to set
     */
    public final void setId(int id) {
        this.id = id;
    }

    /**
     * @param startTime
     *            the startTime to set
     */
    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final long getStartTime() {
        return startTime;
    }

    /**
     * @param title
     *            the title to set
     */
    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * @param items
     *            the items to set
     */
    public final void setItems(List<PageRange> items) {
        this.items = items;
    }

    /**
     * @return the title
     */
    public final String getTitle() {
        return title;
    }

    /**
     * @param total
     *            the total to set
     */
    public final void setTotal(int total) {
        this.total = total;
    }

    /**
     * @param endTime
     *            the endTime to set
     */
    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * @param subtitle
     *            the subtitle to set
     */
    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * @return the total
     */
    public final int getTotal() {
        return total;
    }

    /**
     * @param count
     *            the count to set
     */
    public final void setCount(int count) {
        this.count = count;
    }

    /**
     * @param duration
     *            the duration to set
     */
    public final void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * @param author
     *            the author to set
     */
    public final void setAuthor(String author) {
        this.author = author;
    }

    /**
     * @return the subtitle
     */
    public final String getSubtitle() {
        return subtitle;
    }

    /**
     * @param state
     *            the state to set
     */
    public final void setState(int state) {
        this.state = state;
    }

    /**
     * @param summary
     *            the summary to set
     */
    public final void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * @return the items
     */
    public final List<PageRange> getItems() {
        return items;
    }

    /**
     * @param thumbnail
     *            the thumbnail to set
     */
    public final void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * @return the thumbnail
     */
    public final String getThumbnail() {
        return thumbnail;
    }

    /**
     * @param tag
     *            the tag to set
     */
    public final void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * @return the label
     */
    public final String getLabel() {
        return label;
    }

    /**
     * @param label
     *            the label to set
     */
    public final void setLabel(String label) {
        this.label = label;
    }

    /**
     * @return the endTime
     */
    public final long getEndTime() {
        return endTime;
    }

    /**
     * @param note
     *            the note to set
     */
    public final void setNote(String note) {
        this.note = note;
    }

    /**
     * @return the state
     */
    public final int getState() {
        return state;
    }

    /**
     * @param link
     *            the link to set
     */
    public final void setLink(String link) {
        this.link = link;
    }

    /**
     * @return the link
     */
    public final String getLink() {
        return link;
    }

    /**
     * @return the duration
     */
    public final long getDuration() {
        return duration;
    }

}
