/*
 * Holds a tab's type, title, count and RoomNode list. setItems keeps the caller's list itself, so
 * later changes to that list show through getItems. items stays null until it is set.
 */
package com.galmeto.game.room.giftdata;

import com.galmeto.kkcommon.model.RoomNode;

import java.util.ArrayList;

public final class GiftTabInfo {
    private int type;

    private String title;

    /**
     * Set on its own and not derived from the size of items.
     */
    private int count;

    private ArrayList<RoomNode> items;


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    /**
     * 子项
     * */
    public void setItems(ArrayList<RoomNode> items) {
        this.items = items;
    }
    public String getTitle() {
        return title;
    }
    public void setCount(int count) {
        this.count = count;
    }
    public int getCount() {
        return count;
    }
    public ArrayList<RoomNode> getItems() {
        return items;
    }

}
