/*
 * Stores the roomSource value passed on to the filter callback: blank sets it to null, anything
 * else is parsed as an int, with NumberFormatException for non-numeric text.
 */
package com.galmeto.kkcommon.util;

import android.text.TextUtils;

final class RoomSourceHandler implements RoomFilterConfig.ValueHandler {
    final RoomFilterConfig owner;

    RoomSourceHandler(RoomFilterConfig owner) {
        this.owner = owner;
    }

    @Override
    public final void handle(String obj) {
        if (TextUtils.isEmpty(obj)) {
            owner.roomSource = null;
        } else {
            owner.roomSource = Integer.parseInt(obj);
        }
    }
}
