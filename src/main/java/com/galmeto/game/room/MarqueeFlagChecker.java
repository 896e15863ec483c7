/*
 * Decides marquee visibility from application state alone: shouldShow is true when the application
 * reports itself stopped or suspended, and the room is not consulted.
 */
package com.galmeto.game.room;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.flyway.MarqueeView;

final class MarqueeFlagChecker implements MarqueeView.VisibilityChecker {
    final GameRoomBase room;

    MarqueeFlagChecker(GameRoomBase room) {
        this.room = room;
    }

    @Override
    public final boolean shouldShow() {
        return KKCommonApplication.getInstance().isStopped() || KKCommonApplication.getInstance().isSuspended();
    }
}
