/*
 * Groups a titled list of live room items with an owner entry and a total count. All four values
 * are set independently, so total need not equal the size of items.
 */
package com.galmeto.meshow.game.mode;

import java.util.List;

public final class RoomItemGroup {
    private int total;
    private RoomItem owner;
    /**
     * Null until setItems is called. The setter and getter share the caller's list rather than a
     * copy.
     */
    private List<LiveRoomItem> items;
    private String title;

    public final int getTotal() {
        return total;
    }

    public final void setTotal(int total) {
        this.total = total;
    }

    public final void setOwner(RoomItem owner) {
        this.owner = owner;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setItems(List<LiveRoomItem> items) {
        this.items = items;
    }

    public final RoomItem getOwner() {
        return owner;
    }

    public final List<LiveRoomItem> getItems() {
        return items;
    }

    public final String getTitle() {
        return title;
    }
}
