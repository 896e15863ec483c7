package com.galmeto.kkcommon.util;

import android.text.TextUtils;

final class RoomIdFilterHandler implements RoomFilterConfig.ValueHandler {
    final RoomFilterConfig owner;
    final Long roomId;

    RoomIdFilterHandler(RoomFilterConfig owner, Long roomId) {
        this.owner = owner;
        this.roomId = roomId;
    }

    @Override
    public final void handle(String obj) {
        if (TextUtils.isEmpty(obj)) {
            owner.roomIdMatched = owner.andMode;
        } else if ("*".equals(obj)) {
            owner.roomIdMatched = true;
        } else {
            // Comma-separated ids without spaces; e.g. "10,20" matches roomId 20. A non-numeric
            // entry, or " 20", throws NumberFormatException.
            owner.roomIds = obj.split(",");
            for (int j = 0; j < owner.roomIds.length; j++) {
                // roomId is unboxed here, so a null roomId throws NullPointerException.
                if (Long.parseLong(owner.roomIds[j]) == roomId) {
                    owner.roomIdMatched = true;
                }
            }
        }
    }
}
