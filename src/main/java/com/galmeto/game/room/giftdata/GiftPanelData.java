/*
 * Holds a type, id, title and a RoomNode list. setItems copies the given nodes into the object's
 * own list, and getItems returns that live list rather than the caller's.
 */
package com.galmeto.game.room.giftdata;

import com.galmeto.kkcommon.model.RoomNode;

import java.util.ArrayList;

public final class GiftPanelData {

    private int type;
    private long id;
    private String title;

    private ArrayList<RoomNode> items = new ArrayList<RoomNode>();

    public ArrayList<RoomNode> getItems() {
        return items;
    }
    public void setType(int type) {
        this.type = type;
    }
    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public void setItems(ArrayList<RoomNode> items) {
        if (this.items != null)
            this.items.clear();
        this.items.addAll(items);
    }
}
