/*
 * Queued on the GL thread by release; calls uninitRender there if the view still exists when it
 * runs.
 */
package com.galmeto.kkcommon.room.gift;

import com.galmeto.kkcommon.util.DebugLog;

final class RenderReleaseTask implements Runnable {

    final CocosGiftPlayer owner;

    RenderReleaseTask(CocosGiftPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        DebugLog.logVerbose(CocosGiftPlayer.TAG, " >> runOnGLThread Runnable");
        if (owner.glView != null)
            owner.glView.uninitRender();
    }
}
