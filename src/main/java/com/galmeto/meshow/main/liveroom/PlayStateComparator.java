/*
 * Orders rooms by play state. Nonzero states come before 0, state 1 comes before states above 1,
 * and 2 comes before 3; any other pair, including equal states, compares as equal.
 */
package com.galmeto.meshow.main.liveroom;

import com.galmeto.kkcommon.model.RoomNode;

import java.util.Comparator;

public final class PlayStateComparator implements Comparator {
    public final int compare(Object first, Object second) {
        RoomNode node1 = (RoomNode) first;
        RoomNode node2 =(RoomNode) second;
        if (node1.getPlayState() > 0 && node2.getPlayState() == 0) {
            return -1;
        }
        if (node1.getPlayState() == 0 && node2.getPlayState() > 0) {
            return 1;
        }
        if (node1.getPlayState() > 1 && node2.getPlayState() == 1) {
            return 1;
        }
        if (node1.getPlayState() == 1 && node2.getPlayState() > 1) {
            return -1;
        }
        // For example, states 3 and 2 return 1, so the room in state 2 sorts first.
        if (node1.getPlayState() == 3 && node2.getPlayState() == 2) {
            return 1;
        }
        if (node1.getPlayState() == 2 && node2.getPlayState() == 3) {
            return -1;
        }
        return 0;
    }
}
