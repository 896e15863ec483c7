/*
 * Holds one category's id, name, reported room total and the rooms collected for it. Rooms only
 * accumulate through addRoomList, and roomTotal is stored as given rather than computed from the
 * list size.
 */
package com.galmeto.meshow.game.mode;

import java.util.ArrayList;
import java.util.List;

public final class GameCategory {
    private int cateId;
    private String cateName;
    private int roomTotal;
    /**
     * Starts empty and is never replaced, so getRoomList returns this same live list, which
     * callers may modify.
     */
    private List<GameRoomNode> roomList = new ArrayList<>();

    public final List<GameRoomNode> getRoomList() {
        return roomList;
    }

    public final void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public final void setCateName(String cateName) {
        this.cateName = cateName;
    }

    /**
     * Appends in order, keeps duplicates, and treats a null list as nothing to add.
     */
    public final void addRoomList(List<GameRoomNode> list) {
        if (list != null) {
            roomList.addAll(list);
        }
    }

    public final int getCateId() {
        return cateId;
    }

    public final void setRoomTotal(int roomTotal) {
        this.roomTotal = roomTotal;
    }

    public final String getCateName() {
        return cateName;
    }

    public final int getRoomTotal() {
        return roomTotal;
    }
}
