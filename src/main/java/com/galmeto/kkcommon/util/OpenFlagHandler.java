/*
 * Turns the owner's openFlag on only for the exact value "true"; any other value leaves it as
 * filter has just reset it, false.
 */
package com.galmeto.kkcommon.util;

final class OpenFlagHandler implements RoomFilterConfig.ValueHandler {
    final RoomFilterConfig owner;

    OpenFlagHandler(RoomFilterConfig owner) {
        this.owner = owner;
    }

    @Override
    public final void handle(String obj) {
        if ("true".equals(obj)) {
            owner.openFlag = true;
        }
    }
}
