/*
 * Passes the index chosen on the top bar for video level or decode mode to the room controller.
 */
package com.galmeto.game.room;

import com.galmeto.kkcommon.util.DebugLog;

final class SwitchCallback implements TopBarManager.TopBarListener {
    final GameRoomFragment owner;

    SwitchCallback(GameRoomFragment gameroomfragment) {
        owner = gameroomfragment;
    }

    @Override
    public final boolean onLevelSelected(int index) {
        DebugLog.logVerbose(GameRoomFragment.TAG, "onTrySwitch :" + index);
        // The controller's boolean result is handed back to the top bar unchanged.
        return owner.controller.switchVideoLevel(index);
    }

    @Override
    public final boolean onDecodeSelected(int index) {
        return owner.controller.switchVideoDecode(index);
    }
}
