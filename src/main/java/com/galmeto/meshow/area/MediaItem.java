package com.galmeto.meshow.area;

import java.io.Serializable;

public final class MediaItem implements Serializable {

    private long timestamp;
    private String title;
    private String url;
    private int type, level, count, total;

    public MediaItem() {
    }

    public MediaItem(MediaItem item) {
        if (null != item) {
            timestamp = item.timestamp;
            title = item.title;
            url = item.url;
            type = item.type;
            level = item.level;
            count = item.count;
            total = item.total;
        }
    }

    /**
     * @return the timestamp
     */
    public final long getTimestamp() {
        return timestamp;
    }

    /**
     * @param type
     *            the type to set
     */
    public final void setType(int type) {
        this.type = type;
    }

    /**
     * @param timestamp
     *            the timestamp to set
     */
    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * @param title
     *            the title to set
     */
    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the title
     */
    public final String getTitle() {
        return title;
    }

    /**
     * @param level
     *            the level to set
     */
    public final void setLevel(int level) {
        this.level = level;
    }

    /**
     * @param url
     *            the url to set
     */
    public final void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return the url
     */
    public final String getUrl() {
        return url;
    }

    /**
     * @param count
     *            the count to set
     */
    public final void setCount(int count) {
        this.count = count;
    }

    /**
     * @return the type
     */
    public final int getType() {
        return type;
    }

    /**
     * @param total
     *            the total to set
     */
    public final void setTotal(int total) {
        this.total = total;
    }

    /**
     * @return the level
     */
    public final int getLevel() {
        return level;
    }

}
