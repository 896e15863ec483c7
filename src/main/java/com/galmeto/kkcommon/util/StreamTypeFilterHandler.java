/*
 * Sets whether the stream type matches: the configured integer must equal ctype, and non-numeric
 * text throws NumberFormatException.
 */
package com.galmeto.kkcommon.util;

import android.text.TextUtils;

final class StreamTypeFilterHandler implements RoomFilterConfig.ValueHandler {
    final RoomFilterConfig owner;
    final int ctype;

    StreamTypeFilterHandler(RoomFilterConfig owner, int ctype) {
        this.owner = owner;
        this.ctype = ctype;
    }

    @Override
    public final void handle(String obj) {
        if (TextUtils.isEmpty(obj)) {
            // A blank value copies andMode, which leaves the result to the room id check in both
            // modes.
            owner.streamTypeMatched = owner.andMode;
        } else {
            owner.streamTypeMatched = (ctype == Integer.parseInt(obj));
        }
    }
}
