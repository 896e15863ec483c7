/*
 * Holds a gift pack's display text, time window and list of GuestInfo items. setItems stores a
 * private copy of the list it is given. getItems hands out that stored list itself, so changes
 * made through it, or through clear, reach the pack.
 */
package com.galmeto.meshow.room.model;

import java.util.ArrayList;

public final class GiftPack {

    
    private String title;
    private String subtitle;
    private String iconUrl;
    /**
     * sortIndex and maxCount start at -1 until a setter runs, which keeps them apart from a set
     * value of 0.
     */
    private int sortIndex = -1;
    private int maxCount = -1;
    private long startTime;
    private long endTime;
    private ArrayList<GuestInfo> items;


    public final void setSortIndex(final int sortIndex) {
        this.sortIndex = sortIndex;
    }


    public final void setStartTime(final long startTime) {
        this.startTime = startTime;
    }


    public final void setTitle(final String title) {
        this.title = title;
    }


    public final void setItems(final ArrayList<GuestInfo> items) {
        // The copy is taken before the old list is cleared, so passing back the list from getItems
        // keeps its contents. A null argument throws NullPointerException here, before any state
        // changes.
        final ArrayList<GuestInfo> copy = new ArrayList<GuestInfo>(items);
        if (this.items != null) {
            // Clearing the previous list also empties it for any caller still holding it from
            // getItems.
            this.items.clear();
            this.items = null;
        }

        this.items = copy;
    }


    public final void setMaxCount(final int maxCount) {
        this.maxCount = maxCount;
    }


    public final void setEndTime(final long endTime) {
        this.endTime = endTime;
    }


    public final void setSubtitle(final String subtitle) {
        this.subtitle = subtitle;
    }


    public final void setIconUrl(final String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final String getTitle() {
        return title;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public final int getSortIndex() {
        return sortIndex;
    }

    public final int getMaxCount() {
        return maxCount;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final ArrayList<GuestInfo> getItems() {
        return items;
    }

    /**
     * Empties the item list in place but keeps the list object; before any setItems call there is
     * nothing to clear.
     */
    public final void clear() {
        if (items != null) {
            items.clear();
        }
    }
}
