/*
 * Orders ChatItemListener entries by getDuration in ascending order and treats a null on either
 * side as equal; any other element type throws ClassCastException at the casts.
 */
package com.galmeto.meshow.room.util;

import java.util.Comparator;

import com.galmeto.kkcommon.room.chat.ChatItemListener;

public final class ChatEntryAscComparator implements Comparator {

    @Override
    public final int compare(Object lhs, Object rhs) {
        ChatItemListener l = (ChatItemListener) lhs;
        ChatItemListener r = (ChatItemListener) rhs;
        // For lhs duration 3 and rhs duration 5 this returns -1, so 3 sorts first.
        return l != null && r != null ? (r.getDuration() > l.getDuration() ? -1 : (r.getDuration() < l.getDuration() ? 1 : 0)) : 0;
    }
}
