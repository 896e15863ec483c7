/*
 * Sets the owner's andMode to true only for the exact value "and"; a blank or any other value
 * selects or-mode.
 */
package com.galmeto.kkcommon.util;

final class AndOrHandler implements RoomFilterConfig.ValueHandler {
    final RoomFilterConfig owner;

    AndOrHandler(RoomFilterConfig owner) {
        this.owner = owner;
    }

    @Override
    public final void handle(String obj) {
        owner.andMode = "and".equals(obj);
    }
}
