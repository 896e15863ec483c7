/*
 * Callback that DanmakuManager registers on its view; when invoked it logs and calls the view's
 * l() method, so that call waits for this callback.
 */
package com.galmeto.game.room.namecard.personalvideo;

import com.galmeto.kkcommon.util.DebugLog;

final class PreparedListener implements master.flame.danmaku.a.d_2.a_2 {
    final DanmakuManager owner;

    PreparedListener(DanmakuManager owner) {
        this.owner = owner;
    }

    @Override
    public final void a() {
        DebugLog.logInfo(owner.tag, ">>>>>>>>>prepared");
        owner.danmakuView.l();
    }
}
