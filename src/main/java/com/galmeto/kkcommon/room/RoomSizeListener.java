/*
 * Copies the room source and screen type reported by a matched filter config onto the room's
 * override fields, storing the boxed Integers as given.
 */
package com.galmeto.kkcommon.room;

import com.galmeto.kkcommon.util.RoomFilterConfig;

final class RoomSizeListener implements RoomFilterConfig.FilterCallback {

    final BaseKKRoom room;

    RoomSizeListener(BaseKKRoom room) {
        super();
        this.room = room;
    }

    @Override
    public final void onFilterMatched(Integer roomSource, Integer screenType) {
        room.roomSourceOverride = roomSource;
        room.screenTypeOverride = screenType;
    }
}
