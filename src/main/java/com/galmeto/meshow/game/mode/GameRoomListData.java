/*
 * Collects a titled page of rooms plus a separate list of recommended rooms. Both lists start
 * empty and only grow through the add methods, and the getters hand out the live lists.
 */
package com.galmeto.meshow.game.mode;

import java.util.ArrayList;
import java.util.List;

public final class GameRoomListData {
    private String title;
    private List<GameRoomNode> roomList = new ArrayList<>();
    private List<RecommentRoomNode> recommendRooms = new ArrayList<>();

    public final List<GameRoomNode> getRoomList() {
        return roomList;
    }

    /**
     * Null nodes are dropped, so this method never puts a null entry into the recommended list.
     */
    public final void addRecommendRoom(RecommentRoomNode node) {
        if (node != null) {
            recommendRooms.add(node);
        }
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void addRoomList(List<GameRoomNode> list) {
        if (list != null) {
            roomList.addAll(list);
        }
    }

    public final List<RecommentRoomNode> getRecommendRooms() {
        return recommendRooms;
    }
}
