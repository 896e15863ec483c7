package com.galmeto.meshow.room.UI;

import com.galmeto.kkcommon.model.RoomMember;

import java.util.Comparator;

/**
 * Orders members by ascending sortIndex. It returns 0 when the sortIndex values are equal.
 */
final class MemOrderComparator implements Comparator {
    final MeShowRoomMemLayout layout;
    
    MemOrderComparator(MeShowRoomMemLayout host) {
        this.layout = host;
    }

    @Override
    public final int compare(Object object1, Object object2) {
        RoomMember mem1 = (RoomMember) object1;
        RoomMember mem2 = (RoomMember) object2;
        return mem1.sortIndex > mem2.sortIndex ? 1 : (mem1.sortIndex < mem2.sortIndex ? -1 : 0);
    }
}
