/*
 * Stores the streamType value passed on to the filter callback: blank sets it to null, anything
 * else is parsed as an int, with NumberFormatException for non-numeric text.
 */
package com.galmeto.kkcommon.util;

import android.text.TextUtils;

final class StreamTypeHandler implements RoomFilterConfig.ValueHandler {
    final RoomFilterConfig owner;

    StreamTypeHandler(RoomFilterConfig owner) {
        this.owner = owner;
    }

    @Override
    public final void handle(String obj) {
        if (TextUtils.isEmpty(obj)) {
            owner.streamType = null;
        } else {
            owner.streamType = Integer.parseInt(obj);
        }
    }
}
