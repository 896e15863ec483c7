/*
 * Visitor over the shared FlywayQueue that writes each queued item's string form to the info log,
 * prefixed with a bar.
 */
package com.galmeto.kkcommon.room.flyway;

import com.galmeto.kkcommon.util.DebugLog;

final class ItemLogCallback implements FlywayQueue.Visitor {
    final MarqueeRenderer owner;
    ItemLogCallback(MarqueeRenderer owner) {
        this.owner = owner;
    }


    @Override
    public final void visit(MarqueeItem item) {
        DebugLog.logInfo(MarqueeRenderer.TAG, "|" + item.toString());
    }
}
